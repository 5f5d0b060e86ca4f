/*
 * Full-screen interstitial that promotes one app taken from the AppItem cached in TinyDB under
 * AppClass.DATAOBJECT. onCreate finishes at once when that object is missing, its ad status is
 * null or OFF, or it has no apps. Otherwise it picks a random app and one of two random layouts,
 * and init binds the views of whichever layout was set. Clicks on the close icon, install button
 * or close button, and the back key, all finish the activity and call onAdClosed on a listener if
 * one is set. Install opens the store page first.
 */
package com.simple.ads_pro.handle.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRatingBar;

import com.simple.ads_pro.AppClass;
import com.simple.ads_pro.R;
import com.simple.ads_pro.handle.TinyDB;
import com.simple.ads_pro.handle.aaniads.AaniInterstitial;
import com.simple.ads_pro.handle.listener.InterstitialListener;
import com.simple.ads_pro.model.AppItem;
import com.simple.ads_pro.model.AppsListItem;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.Random;

public class AaniInterstialActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout root;
    /**
     * Stays null unless setonInterstialListner is called; each close path checks for null before
     * calling onAdClosed.
     */
    InterstitialListener interstialListner;
    private AppCompatRatingBar appstart;
    private ImageView ivicon;
    private ImageView ivbanner;
    private TextView tvtitle;
    private TextView tvsubtitle;
    private TextView tvsubdescription;
    private LinearLayout layrating;
    private ImageView ivclose;
    private AppCompatButton btninstall;
    private LinearLayout laybutton;
    private AppCompatButton btnclose;
    /**
     * The app picked in onCreate; both layout methods and the install click read it, so it must be
     * set before either layout method runs.
     */
    AppsListItem adsResponce;

    /**
     * Dismissed in onPause if showing, so a dialog is not left attached to a window that is going
     * away.
     */
    AlertDialog alertDialog;
    TinyDB tinyDB;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    // Hide the nav bar and status bar
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    // Hide the bars again after the user swipes them in.
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fades in instead of using the default activity transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        tinyDB = new TinyDB(AaniInterstialActivity.this);
        // Registers this instance with AaniInterstitial before anything else in onCreate.
        AaniInterstitial.updateActivity(this);
        // requestWindowFeature must run before any setContentView, or Android throws; here it also
        // runs before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //this code for enable full screen

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide the nav bar and status bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                // Hide the bars again after the user swipes them in.
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);


        // super.onCreate runs after the window flags and features are set, and before any layout
        // is chosen.
        super.onCreate(savedInstanceState);

        // A fresh TinyDB reads the cached config. If nothing is stored it returns null, and the
        // activity closes before any layout is set.
        AppItem appItem = new TinyDB(AaniInterstialActivity.this).getObject(AppClass.DATAOBJECT, AppItem.class);
        if (appItem == null) {
            finish();
            return;
        }
        // A missing status closes the activity, as OFF does.
        if (appItem.getAdStatus() == null || appItem.getAdStatus().equals("OFF")) {
            // No return is needed here because the else branch holds the rest of the setup.
            finish();
        } else {
            int lower = 0;
            // With 3 apps, upper is 2 and nextInt(3) gives an index from 0 to 2. With 0 apps,
            // upper is -1 and nextInt(0) throws; the catch leaves the index at 0.
            int upper = appItem.getAppsListItems().size() - 1;
            int loactionvalue = 0;
            try {
                loactionvalue = lower + new Random().nextInt((upper - lower) + 1);
            } catch (Exception e) {

            }


            // The empty-list case is settled here: the index from above is used only when at least
            // one app exists.
            if (appItem.getAppsListItems().size() > 0) {

                adsResponce = appItem.getAppsListItems().get(loactionvalue);
            } else {
                finish();
                return;
            }

            // Pick one of the two layouts at random
            int a = new Random().nextInt(2);

            if (a == 0) {
                setInterstial1();
            } else {
                setInterstial2();
            }
        }


    }

    /**
     * Binds the views common to both layouts and must run after setContentView. btn_close is
     * null-checked because a layout may not contain it.
     */
    void init() {

        root = findViewById(R.id.root);
        btninstall = findViewById(R.id.btn_install);
        layrating = findViewById(R.id.lay_rating);
        ivclose = findViewById(R.id.iv_close);
        laybutton = findViewById(R.id.lay_button);
        tvsubdescription = findViewById(R.id.tv_subdescription);
        tvsubtitle = findViewById(R.id.tv_subtitle);
        appstart = findViewById(R.id.app_start);
        tvtitle = findViewById(R.id.tv_title);
        ivicon = findViewById(R.id.iv_icon);
        ivbanner = findViewById(R.id.iv_banner);
        btnclose = findViewById(R.id.btn_close);

        ivclose.setOnClickListener(this);
        btninstall.setOnClickListener(this);
        if (btnclose != null) {
            btnclose.setOnClickListener(this);
        }
    }

    /**
     * Images load before the text. Their failures are caught, so the name, description and rating
     * are still set.
     */
    private void setInterstial1() {
        setContentView(R.layout.interstial_1);
        init();

        try {
            Picasso.get().load(adsResponce.getAppBanner()).memoryPolicy(MemoryPolicy.NO_STORE).placeholder(R.drawable.defautplaceholder).into(ivbanner);
            Picasso.get().load(adsResponce.getAppIcon()).memoryPolicy(MemoryPolicy.NO_STORE).placeholder(R.drawable.defautplaceholder).into(ivicon);
        } catch (Exception e) {
        }

        tvtitle.setText(adsResponce.getAppName());
        tvsubtitle.setText(adsResponce.getAppName());
        tvsubdescription.setText(adsResponce.getAppDescription());
        appstart.setRating(adsResponce.getAppRating());
        ivclose.setOnClickListener(this);
        btninstall.setOnClickListener(this);
        btnclose.setOnClickListener(this);
    }

    /**
     * The second layout sets text first, then loads the images inside the same catch.
     */
    private void setInterstial2() {
        setContentView(R.layout.interstial_2);
        init();

        tvtitle.setText(adsResponce.getAppName());
        tvsubtitle.setText(adsResponce.getAppName());
        tvsubdescription.setText(adsResponce.getAppDescription());
        appstart.setRating(adsResponce.getAppRating());
        btninstall.setOnClickListener(this);

        try {
            Picasso.get().load(adsResponce.getAppBanner()).memoryPolicy(MemoryPolicy.NO_STORE).placeholder(R.drawable.defautplaceholder).into(ivbanner);
            Picasso.get().load(adsResponce.getAppIcon()).memoryPolicy(MemoryPolicy.NO_STORE).placeholder(R.drawable.defautplaceholder).into(ivicon);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // Closing from the icon calls the listener first and then finishes; the other two buttons
        // finish first and then call the listener.
        if (view.getId() == R.id.iv_close) {
            if (interstialListner != null) {
                interstialListner.onAdClosed();
            }
            finish();
        } else if (view.getId() == R.id.btn_install) {
            String pkgname = adsResponce.getAppPackagename();
            try {
                // Called on the activity itself, so no NEW_TASK flag is needed. If no app handles
                // the market scheme, the web URL is tried.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgname)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgname)));
            }
            // The activity closes after the store opens, and the caller goes on.
            finish();
            if (interstialListner != null) {
                interstialListner.onAdClosed();
            }

        } else if (view.getId() == R.id.btn_close) {
            finish();
            if (interstialListner != null) {
                interstialListner.onAdClosed();
            }
        }
    }

    /**
     * Sets the listener that every close path notifies; passing null turns notification off.
     */
    public void setonInterstialListner(InterstitialListener interstialListner) {
        this.interstialListner = interstialListner;
    }

    @Override
    public void onBackPressed() {
        // By default super.onBackPressed finishes the activity; the listener is then told the ad
        // closed.
        super.onBackPressed();
        if (interstialListner != null) {
            interstialListner.onAdClosed();
        }
    }

}
