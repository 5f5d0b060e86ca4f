package com.simple.ads_pro.handle.admob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.simple.ads_pro.handle.listener.RewardListener;

/**
 * AdMob rewarded ad without the AdMob SDK: there is never an ad, so show reports the failure on
 * the main looper.
 */
public class AdmobReward {
    private Activity context;
    private String adId;

    public AdmobReward(Activity context, String adId) {
        this.context = context;
        this.adId = adId;
    }

    public void show(final RewardListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed();
            }
        });
    }
}
