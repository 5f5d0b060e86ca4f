/*
 * Manages one Facebook interstitial for the caller, and show() takes one of two paths. The
 * constructor starts a preload. If the current ad is loaded, show() shows it and starts a reload
 * on the same object, whose dismiss callback reports onAdClosed. Otherwise a progress dialog
 * appears and a fresh InterstitialAd replaces the field; it is shown as soon as it loads, and a
 * 10-second timeout reports onAdClosed unless the load ends first. The dialog, the interstitialAd
 * field and adListener are shared between show() calls and the callbacks.
 */
package com.simple.ads_pro.handle.facebook;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.simple.ads_pro.AppClass;
import com.simple.ads_pro.handle.listener.InterstitialListener;
import com.simple.ads_pro.handle.view.ProgressDialog;

public class FacebookInterstitial {
    public static String TAG="FacebookInterstitial";
    private String adId ="";
    /**
     * Each instance keeps its own Context, which show() also uses.
     */
    public Context context;
    private Dialog dialog;
    /**
     * Set by the constructor's listener when the preload succeeds; show() decides by
     * interstitialAd.isAdLoaded() instead.
     */
    boolean loaded=false;
    public InterstitialListener interstitialListener;
    public InterstitialAd interstitialAd;
    private InterstitialAdListener adListener;
    /**
     * The preload starts here, so the object must be created early enough for the ad to load
     * before show() is called. A failed preload is reported nowhere and sends show() down the
     * waiting path.
     */
    public FacebookInterstitial(Context c, String adId) {
        context=c;
        this.adId = adId;
        interstitialAd = new InterstitialAd(context, adId);
        AdSettings.addTestDevice(AppClass.TESTDEVICEID);
        adListener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

                // onAdLoaded is checked against isAdLoaded(); when the SDK reports no ad, the flag
                // stays false.
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {

                } else {
                    // Ad loaded callback
                    Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                    loaded=true;
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e(TAG, "Interstitial ad displayed.");

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");

            }
        };

        AdSettings.addTestDevice(AppClass.TESTDEVICEID);
        InterstitialAd.InterstitialAdLoadConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                .withAdListener(adListener)
                .build();
        interstitialAd.loadAd(loadAdConfig);
    }
    public void show(final InterstitialListener interstitialListener) {
        // The anonymous listeners below capture the final parameter, which shadows this field, so
        // each show() call's callbacks report to the listener passed in that call.
        this.interstitialListener = interstitialListener;
        if (interstitialAd.isAdLoaded()) {
            // The loaded ad is shown immediately, with no dialog and no timeout.
            interstitialAd.show();
            // This replaces adListener for the reload below. The reload's outcome is only logged;
            // the caller hears onAdClosed when the shown ad is dismissed.
            adListener=new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {

                    if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                        Log.d(TAG, "Interstitial ad reload returned no ad.");
                    } else {
                        // Ad loaded callback
                        // Check if interstitialAd has been invalidated
                        if (interstitialAd.isAdInvalidated()) {
                            Log.d(TAG, "Reloaded interstitial ad is invalidated.");
                        } else {
                            Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");

                        }
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d(TAG, "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d(TAG, "Interstitial ad impression logged!");
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Log.e(TAG, "Interstitial ad displayed.");

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    interstitialListener.onAdClosed();
                    Log.e(TAG, "Interstitial ad dismissed.");

                }
            };
            InterstitialAd.InterstitialAdLoadConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                    .withAdListener(adListener)
                    .build();
            interstitialAd.loadAd(loadAdConfig);
        }else {

            // A one-element array lets the Runnable and the listener share a mutable flag held in
            // an effectively final local. True means the caller has not yet been given the
            // timeout's onAdClosed.
            final boolean [] isShown={true};
            dialog = ProgressDialog.show(context);

            final Handler handler=new Handler();
            // Fires after 10000 ms (10 s). It marks the wait as ended, closes the dialog and
            // reports onAdClosed, so a slow load cannot hold the caller forever.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isShown[0]=false;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    interstitialListener.onAdClosed();
                }
            },10000);


            // A new ad object is created and loaded rather than reloading the preloaded one. The
            // field now points to it, so later show() calls check this object.
            interstitialAd=new InterstitialAd(context, adId);
            adListener = new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Cancelling the timeout first stops a later onAdClosed from following this
                    // onAdFailed.
                    handler.removeCallbacksAndMessages(null);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // After a timeout the caller already has onAdClosed, so the failure is only
                    // logged.
                    if (isShown[0])
                    interstitialListener.onAdFailed();
                    Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The load finished in time, so the timeout is cancelled and cannot close the
                    // dialog or report onAdClosed later.
                    handler.removeCallbacksAndMessages(null);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The timeout has already reported onAdClosed.
                    if (!isShown[0]) return;
                    // Ad loaded callback
                    if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                        interstitialListener.onAdFailed();
                    } else {
                        // Check if interstitialAd has been invalidated
                        if (interstitialAd.isAdInvalidated()) {
                            interstitialListener.onAdFailed();
                        } else {
                            if(isShown[0]&&interstitialAd.isAdLoaded())
                            interstitialAd.show();
                            Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                        }
                    }

                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d(TAG, "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d(TAG, "Interstitial ad impression logged!");
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                    handler.removeCallbacksAndMessages(null);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Log.e(TAG, "Interstitial ad displayed.");

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // On the waiting path the caller's onAdClosed comes from here or from the
                    // timeout; failures come from onError or onAdLoaded.
                    handler.removeCallbacksAndMessages(null);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    interstitialListener.onAdClosed();
                    Log.e(TAG, "Interstitial ad dismissed.");

                }
            };
            // The load runs while the dialog is up; show() returns before any of the callbacks
            // above run.
            InterstitialAd.InterstitialAdLoadConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                    .withAdListener(adListener)
                    .build();
            interstitialAd.loadAd(loadAdConfig);
        }

    }
}
