/*
 * Hosts the crop screen. It inflates the layout, sets up a toolbar with an up arrow, adds one
 * CropFragment into the container and loads a banner ad. The system back key and the toolbar up
 * arrow both go to a confirmation dialog rather than closing the screen directly. Confirming shows
 * an interstitial ad, and the activity is finished only when that ad's close callback runs. This
 * path sets no result here; a result is set only when the fragment finishes a crop.
 */
package com.pritelor.developers.library.crop;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.simple.ads_pro.handle.Utils.BannerUtil;
import com.simple.ads_pro.handle.Utils.InterstitialAdUtil;
import com.pritelor.developers.library.R;

public class CropActivity extends AppCompatActivity {


    private Toolbar toolbar;

    private FrameLayout container;
    RelativeLayout  banner;
    InterstitialAdUtil interstitialAdUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_crop);


        interstitialAdUtil = new InterstitialAdUtil(CropActivity.this);
        initView();

        toolbar.setTitle("Crop");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Add the fragment only on a fresh start. After recreation the fragment manager restores
        // the existing one, and adding again would stack a second CropFragment in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, CropFragment.getInstance()).commit();
        }
        BannerUtil.loadBanner(this,banner);

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {

        // Leaving is always confirmed first; the real back handling runs later, from the dialog's
        // save button.
        openDiscardDilog();

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }



    private void openDiscardDilog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dilog_discard);

        TextView btn_save = dialog.findViewById(R.id.btn_save);
        RelativeLayout frame_native = dialog.findViewById(R.id.frame_native);
        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The isFailed flag is ignored, so the screen closes once the callback fires,
                // whether or not the ad was shown.
                interstitialAdUtil.showInterstitial(new InterstitialAdUtil.Callback() {
                    @Override
                    public void OnClose(boolean isFailed) {
                        // Calls the superclass handler directly, because this class's
                        // onBackPressed would only reopen the dialog.
                        CropActivity.super.onBackPressed();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                });
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Showing a dialog on a finishing activity can throw a bad window token error, so in that
        // case the dialog is skipped.
        if (!isFinishing()) {
            dialog.show();
        }



    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        container = findViewById(R.id.container);
        banner = findViewById(R.id.adBanner);

    }

}
