/*
 * Shows full-screen interstitial ads from the network named in the stored settings, on every
 * second request. The constructor reads the settings once and builds the AdMob or Facebook
 * interstitial. showInterstitial then picks a branch by that type and reports back through
 * Callback. A static counter shared by all instances decides whether a call shows an ad or is
 * skipped, so the alternation holds across screens.
 */
package com.simple.ads_pro.handle.Utils;

import android.content.Context;
import android.util.Log;

import com.simple.ads_pro.AppClass;
import com.simple.ads_pro.handle.TinyDB;
import com.simple.ads_pro.handle.aaniads.AaniInterstitial;
import com.simple.ads_pro.handle.admob.AdmobInterstitial;
import com.simple.ads_pro.handle.facebook.FacebookInterstitial;
import com.simple.ads_pro.handle.listener.InterstitialListener;
import com.simple.ads_pro.model.AppItem;

public class InterstitialAdUtil {
    private Context context;
    private AdmobInterstitial admobInterstitial;
    private FacebookInterstitial facebookInterstitial;
    AaniInterstitial aaniInterstitial;
    /**
     * Ad type read in the constructor. It stays null when the settings are missing or ads are OFF,
     * and showInterstitial returns before reading it in those cases.
     */
    String type;
    AppItem appItem;

    public InterstitialAdUtil(Context context) {
        this.context = context;
        appItem = new TinyDB(context).getObject(AppClass.DATAOBJECT, AppItem.class);
        if (appItem == null) {
            return;
        }

        if (appItem.getAdStatus() == null || appItem.getAdStatus().equals("OFF")) {
            return;
        }

        type = appItem.getAdType();

        // Only ADMOB and FACEBOOK get an instance prepared up front; for ABADS or any other type
        // both fields stay null.
        if (type.equals("ADMOB")) {
            admobInterstitial = new AdmobInterstitial(context, appItem.getAdmobInter());
        }
        if (type.equals("FACEBOOK")) {
            facebookInterstitial = new FacebookInterstitial(context, appItem.getFbInter());
        }
    }

    /**
     * A call shows an ad only when this is 2. Example: starting at 2, call one shows and its close
     * or failure sets it to 1; call two finds 1, bumps it to 2 and skips; call three shows again.
     */
    public static int adshow = 2;

    public void showInterstitial(final Callback callback) {

        // Missing settings report isFailed true, while ads switched OFF below report false.
        if (appItem == null) {
            if (callback != null) {
                callback.OnClose(true);
            }
            return;
        }

        if (appItem.getAdStatus() == null || appItem.getAdStatus().equals("OFF")) {
            if (callback != null) {
                callback.OnClose(false);
            }
            return;
        }

        if (adshow == 2) {
            Log.e("hfdhfdhfdhj", String.valueOf(type));
            if (type.equals("ADMOB")) {
                if (admobInterstitial != null) {
                    admobInterstitial.showAd(new InterstitialListener() {
                        @Override
                        public void onAdClosed() {
                            adshow = 1;
                            if (callback != null) {
                                callback.OnClose(false);
                            }
                            // Replaces the used interstitial with a new one for the same stored
                            // unit, so the next eligible call has an instance; on failure the old
                            // instance is kept.
                            admobInterstitial = new AdmobInterstitial(context, appItem.getAdmobInter());
                        }

                        @Override
                        public void onAdFailed() {
                            adshow = 1;
                            if (callback != null) {
                                callback.OnClose(true);
                            }
                        }
                    });
                } else {
                    // With no prepared instance the call reports failure but leaves the counter at
                    // 2, so the next call tries again.
                    if (callback != null) {
                        callback.OnClose(true);
                    }
                }
            } else if (type.equals("FACEBOOK")) {
                if (facebookInterstitial != null) {
                    facebookInterstitial.show(new InterstitialListener() {
                        @Override
                        public void onAdClosed() {
                            adshow = 1;
                            if (callback != null) {
                                callback.OnClose(false);
                            }
                            facebookInterstitial = new FacebookInterstitial(context, appItem.getFbInter());
                        }

                        @Override
                        public void onAdFailed() {
                            adshow = 1;
                            if (callback != null) {
                                callback.OnClose(true);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.OnClose(true);
                    }
                }
            }else if(type.equals("ABADS")){
                // ABADS has no prepared instance; each eligible call goes through the static
                // AaniInterstitial entry point.
                AaniInterstitial.ShowInterstial(context, new InterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        adshow = 1;
                        if (callback != null) {
                            callback.OnClose(false);
                        }
                    }

                    @Override
                    public void onAdFailed() {
                        adshow = 1;
                        if (callback != null) {
                            callback.OnClose(true);
                        }
                    }
                });
            } else {
                // An unrecognised type reports a normal close without touching the counter.
                if (callback != null) {
                    callback.OnClose(false);
                }
            }
        } else {
            // On a skipped turn the counter moves toward 2 and a normal close is reported, so
            // callers continue their flow without an ad.
            adshow = adshow + 1;
            Log.e("ad else", "showInterstitial: " + adshow);
            if (callback != null) {
                callback.OnClose(false);
            }
        }
    }


    /**
     * isFailed is true when no ad appeared because of missing settings, a missing instance or a
     * network failure. It is false after a real close, a skipped turn, ads OFF or an unknown type.
     */
    public interface Callback {
        void OnClose(boolean isFailed);
    }

    /**
     * Shows an ABADS interstitial directly, ignoring the stored settings, the ad type and the
     * shared counter; the listener's close and failure map to false and true.
     */
    public static void loadAaniInter(Context context, Callback callback){
        AaniInterstitial.ShowInterstial(context, new InterstitialListener() {
            @Override
            public void onAdClosed() {
                if (callback != null) {
                    callback.OnClose(false);
                }
            }

            @Override
            public void onAdFailed() {

                if (callback != null) {
                    callback.OnClose(true);
                }

            }
        });
    }
}
