package com.simple.ads_pro.handle.admob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.simple.ads_pro.handle.listener.InterstitialListener;

/**
 * AdMob interstitial without the AdMob SDK: there is never an ad, so showAd reports the failure on
 * the main looper and the caller goes on.
 */
public class AdmobInterstitial {
    private Context context;
    private String adId;

    public AdmobInterstitial(Context context, String adId) {
        this.context = context;
        this.adId = adId;
    }

    public void showAd(final InterstitialListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed();
            }
        });
    }
}
