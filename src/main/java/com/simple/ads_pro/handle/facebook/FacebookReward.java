package com.simple.ads_pro.handle.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.simple.ads_pro.AppClass;
import com.simple.ads_pro.handle.listener.RewardListener;
import com.simple.ads_pro.handle.view.ProgressDialog;

/**
 * Wraps one rewarded video. The constructor preloads it. show() either shows it at once, retries
 * after a failed load, or waits for the pending load; the waiting paths end after 10 s with
 * onAdClosed unless the ad is shown first. A load that ends after that is neither shown nor
 * reported.
 */
public class FacebookReward {
    protected static String TAG ="FacebookReward";

    private Dialog dialog;
    private boolean isFromNotLoaded=false;
    private RewardListener rewardListener;
    private boolean isLoaded;
    private RewardedVideoAd rewardedVideoAd;
    private RewardedVideoAdListener adListener;
    private String adId;
    private Activity context;

        private boolean isFailed=false;
    private Handler timeoutHandler;
    /**
     * Static, so it is shared by every instance. show() resets it to false and a completed video
     * sets it to true.
     */
    private static boolean isRewarded;
    public FacebookReward(Activity context, String adId) {
        this.context = context;
        this.adId = adId;

        AdSettings.addTestDevice(AppClass.TESTDEVICEID);
        rewardedVideoAd = new RewardedVideoAd(context, adId);
        // One listener serves every load, including the retry in show(). rewardListener is read
        // when each callback fires, so it is the one passed to the latest show().
        adListener=new RewardedVideoAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {

                        isFailed=true;
                        if (rewardListener != null)
                            rewardListener.onAdFailed();
                    }

                    // Auto-show happens only when show() was called before this load finished,
                    // which is when isFromNotLoaded is true.
                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Rewarded video ad loaded callback
                        isFailed=false;
                        if(isFromNotLoaded){//wait for loading
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (rewardedVideoAd.isAdLoaded()) {
                                if (timeoutHandler != null)
                                    timeoutHandler.removeCallbacksAndMessages(null);
                                rewardedVideoAd.show();
                            }
                        }

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Rewarded video ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Rewarded video ad impression logged callback
                    }

                    // A video watched to the end reports onAdClosed from here; the close callback
                    // then does not report it again.
                    @Override
                    public void onRewardedVideoCompleted() {
                        // Rewarded Video View Complete - the video has been played to the end.
                        // You can use this event to initialize your reward
                        isRewarded=true;
                        if (rewardListener != null)
                            rewardListener.onAdClosed(isRewarded);
                    }

                    @Override
                    public void onRewardedVideoClosed() {
                        // The Rewarded Video ad was closed - this can occur during the video
                        // by closing the app, or closing the end card.
                        if(isFromNotLoaded){//wait for loading
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();}
                        }
                        if (rewardListener != null && !isRewarded)
                            rewardListener.onAdClosed(isRewarded);
                    }
        };

        rewardedVideoAd.loadAd(
                rewardedVideoAd.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build());
    }

    public void show(final RewardListener rewardListener) {
        // Reset so that a load finishing later does not auto-show unless this call chooses to wait
        // for it.
        isFromNotLoaded=false;
        isRewarded=false;
        this.rewardListener = rewardListener;
        if (rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.show();
        }else {
            // After a failed load, start a new load behind a dialog. onAdLoaded dismisses the
            // dialog and shows the ad; otherwise the 10 s timeout ends the wait.
            if(isFailed){
                isFromNotLoaded=true;
                final boolean []isShown={true};
                dialog = ProgressDialog.show(context);
                final Handler handler=new Handler();
                timeoutHandler=handler;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isShown[0]=false;
                        isFromNotLoaded=false;
                        FacebookReward.this.rewardListener=null;
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        rewardListener.onAdClosed(isRewarded);
                    }
                },10000);

                rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(adListener).build());
            }else {
                // Load still pending: onAdLoaded dismisses the dialog and shows the ad, and
                // cancels this timeout when it does.
                isFromNotLoaded=true;
                dialog = com.simple.ads_pro.handle.view.ProgressDialog.show(context);
                Handler handler=new Handler();
                timeoutHandler=handler;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFromNotLoaded=false;
                        FacebookReward.this.rewardListener=null;
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        rewardListener.onAdClosed(isRewarded);
                    }
                },10000);

            }

        }
    }
}
