/*
 * Loads a 50-dp Facebook banner into the given container, replacing what it held. Old AdView
 * children are destroyed and removed, and a new AdView is added before loading starts. Only a load
 * error reaches the optional BannerListener; success, clicks and impressions produce no callback.
 */
package com.simple.ads_pro.handle.facebook;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.simple.ads_pro.AppClass;
import com.simple.ads_pro.handle.listener.BannerListener;

public class FacebookBanner {


    private static String TAG="FacebookBanner";

    public static void show(Context context, String adId, final RelativeLayout llAdContainer, BannerListener listener) {

        // AdView children from an earlier call are destroyed before removeAllViews so each call
        // leaves one banner in the container.
        if (llAdContainer.getChildCount() > 0) {
            for (int i = 0; i < llAdContainer.getChildCount(); i++) {
                if (llAdContainer.getChildAt(i) instanceof AdView) {
                    ((AdView) llAdContainer.getChildAt(i)).destroy();
                }
            }
            llAdContainer.removeAllViews();
        }

        AdView adView = new AdView(context, adId, AdSize.BANNER_HEIGHT_50);

        // Add the ad view to your activity layout
        llAdContainer.addView(adView);
        // Registers the device id from AppClass as a test device before the request is made.
        AdSettings.addTestDevice(AppClass.TESTDEVICEID);

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "onError: "+adError.getErrorMessage() );
                if(listener!=null)
                    listener.onAdFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback

            }
        };

        // The load is asynchronous: show returns at once, and any failure arrives later through
        // onError.
        AdView.AdViewLoadConfig loadAdConfig = adView.buildLoadAdConfig()
                .withAdListener(adListener)
                .build();
        adView.loadAd(loadAdConfig);
    }

}
