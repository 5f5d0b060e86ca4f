/*
 * Exit confirmation screen: it fills a native ad slot and a three-column grid of promoted apps
 * from RemoteData, then waits for one of three buttons. "More" opens an external link through
 * ACTION_VIEW. "Yes" and "no" each show an interstitial and, in its close callback, start
 * ThankyouActivity or HomeActivity and finish this screen. The shared intent field carries the
 * chosen target from onClick into that callback, and back never leaves the screen.
 */
package com.lorvatra.esfilemanager.filemanager.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.Utils;
import com.simple.ads_pro.handle.Utils.InterstitialAdUtil;
import com.simple.ads_pro.handle.Utils.NativeUtil;
import com.simple.ads_pro.handle.Utils.RemoteData;
import com.simple.ads_pro.handle.view.AaniAdsAdapter2;
import com.simple.ads_pro.model.AppsListItem2;

import java.util.List;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener {
    FrameLayout exitdialog;
    FrameLayout more;
    TextView yes;
    TextView no;
    RemoteData remoteData;
    RecyclerView adRecyler;
    /**
     * Written in onClick before the interstitial is requested and read later inside the ad
     * callback, so the most recent button tap decides where the callback navigates.
     */
    Intent intent;
    RelativeLayout smallnative;
    InterstitialAdUtil interstitial;

    @Override
    protected void onCreate( Bundle savedInstanceState) {

        super.onCreate( savedInstanceState);
        setContentView(R.layout.activity_exit);
        // Applied right after the layout is set, before any view lookup or ad loading.
        Utils.toggleMode();

        interstitial = new InterstitialAdUtil(this);
        remoteData = new RemoteData(this);
        exitdialog=findViewById(R.id.exit_dialog);
        more=findViewById(R.id.id_more);
        yes=findViewById(R.id.id_yes);
        no=findViewById(R.id.id_no);
        adRecyler=findViewById(R.id.rvApplist);
        smallnative=findViewById(R.id.id_native);

        // The native ad is drawn into the id_native container.
        NativeUtil.loadNative(this, smallnative);

        // Three columns, so promoted apps wrap every third item.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        adRecyler.setLayoutManager(layoutManager);

        // The promo list comes straight from RemoteData and is handed unchanged to the adapter.
        List<AppsListItem2> promoApps2 = remoteData.getPromoApps2();
        AaniAdsAdapter2 aaniAdsAdapter = new AaniAdsAdapter2(this, promoApps2);
        adRecyler.setAdapter(aaniAdsAdapter);



        more.setOnClickListener(this);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_more:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.developer_link)));
                startActivity(intent);
                break;

            case R.id.id_yes:
                intent = new Intent(this, ThankyouActivity.class);
                // CLEAR_TOP removes any activities above the target if it is already in the task,
                // rather than stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Navigation happens only when the ad reports closed; isFailed is not checked, so
                // a failed ad leads to the same screen as a shown one.
                interstitial.showInterstitial(new InterstitialAdUtil.Callback() {
                    @Override
                    public void OnClose(boolean isFailed) {
                        startActivity(intent);
                        finish();
                    }
                });

                break;
            case R.id.id_no:
                intent = new Intent(this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                interstitial.showInterstitial(new InterstitialAdUtil.Callback() {
                    @Override
                    public void OnClose(boolean isFailed) {
                        startActivity(intent);
                        finish();
                    }
                });

                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Back does not call super, so it never closes this screen; it only slides the exit dialog
        // in when hidden and does nothing once it is visible.
        if(exitdialog.getVisibility()== View. GONE) {
            exitdialog.setAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_animation));
            exitdialog.setVisibility(View. VISIBLE);
        }
    }
}
