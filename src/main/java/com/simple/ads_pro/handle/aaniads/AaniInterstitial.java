package com.simple.ads_pro.handle.aaniads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.simple.ads_pro.AppClass;
import com.simple.ads_pro.handle.TinyDB;
import com.simple.ads_pro.handle.listener.InterstitialListener;
import com.simple.ads_pro.handle.view.AaniInterstialActivity;
import com.simple.ads_pro.model.AppItem;

/**
 * House interstitial: opens AaniInterstialActivity with a promo app from the stored settings and
 * hands it the listener. With no settings, ads OFF or no promo app it reports the failure at once,
 * since the activity would close without a word.
 */
public class AaniInterstitial {
    private static InterstitialListener pendingListener;

    public static void ShowInterstial(Context context, InterstitialListener listener) {
        AppItem appItem = new TinyDB(context).getObject(AppClass.DATAOBJECT, AppItem.class);
        if (appItem == null || appItem.getAdStatus() == null || appItem.getAdStatus().equals("OFF") || appItem.getAppsListItems().isEmpty()) {
            listener.onAdFailed();
            return;
        }
        pendingListener = listener;
        Intent intent = new Intent(context, AaniInterstialActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void updateActivity(AaniInterstialActivity activity) {
        activity.setonInterstialListner(pendingListener);
        pendingListener = null;
    }
}
