/*
 * Shows rewarded ads from AdMob or Facebook, as chosen by the stored settings. The constructor
 * reads the settings once and prepares the matching reward object. showReward uses that snapshot
 * and reports either a close with the completion flag or a failure through Callback. After each
 * close the used reward object is replaced by a new one for the same unit.
 */
package com.simple.ads_pro.handle.Utils;

import android.app.Activity;

import com.simple.ads_pro.AppClass;
import com.simple.ads_pro.handle.TinyDB;
import com.simple.ads_pro.handle.admob.AdmobReward;
import com.simple.ads_pro.handle.facebook.FacebookReward;
import com.simple.ads_pro.handle.listener.RewardListener;
import com.simple.ads_pro.model.AppItem;

public class RewardAdUtil {
    private Activity context;
    private AdmobReward admobReward;
    private FacebookReward facebookReward;
    private AppItem appItem;

    String type;
    /**
     * Both reward fields stay null when the settings are missing, ads are OFF, or the type is
     * neither ADMOB nor FACEBOOK.
     */
    public RewardAdUtil(Activity context){
        this.context=context;
        appItem = new TinyDB(context).getObject(AppClass.DATAOBJECT, AppItem.class);

        if (appItem == null){
            return;
        }

        if (appItem.getAdStatus() == null || appItem.getAdStatus().equals("OFF")){
            return;
        }

        type = appItem.getAdType();

        if (type.equals("ADMOB")) {
            admobReward = new AdmobReward(context,appItem.getAdmobReward());
        }
        if (type.equals("FACEBOOK")){
            facebookReward = new FacebookReward(context,appItem.getFbReward());

        }
    }


    public void showReward(final Callback callback) {

        if (appItem == null) {
            if (callback != null) {
                callback.OnFailed();
            }
            return;
        }

        if (appItem.getAdStatus() == null || appItem.getAdStatus().equals("OFF")) {
            if (callback != null) {
                callback.OnFailed();
            }
            return;
        }


        // This local type shadows the field but comes from the same stored snapshot. Types other
        // than ADMOB and FACEBOOK match no branch, so neither callback method runs.
        String type = appItem.getAdType();

        if (type.equals("ADMOB")) {
            if (admobReward != null) {
                admobReward.show(new RewardListener() {
                    @Override
                    public void onAdClosed(boolean isComplete) {
                        if (callback != null) {
                            callback.OnClose(isComplete);
                        }
                        // A new reward object replaces the shown one so a later showReward call
                        // has one; a failure keeps the existing object.
                        admobReward = new AdmobReward(context,appItem.getAdmobReward());
                    }

                    @Override
                    public void onAdFailed() {
                        if (callback != null) {
                            callback.OnFailed();
                        }
                    }
                });
            }else{
                // If no object was prepared for this type, a failure is reported instead of
                // showing anything.
                if (callback != null) {
                    callback.OnFailed();
                }
            }
        } else if (type.equals("FACEBOOK")) {
            if (facebookReward != null){
                facebookReward.show(new RewardListener() {
                    @Override
                    public void onAdClosed(boolean isComplete) {
                        if (callback != null) {
                            callback.OnClose(isComplete);
                        }
                        facebookReward = new FacebookReward(context,appItem.getFbReward());
                    }

                    @Override
                    public void onAdFailed() {
                        if (callback != null) {
                            callback.OnFailed();
                        }
                    }
                });

            }else{
                if (callback != null) {
                    callback.OnFailed();
                }
            }
        }

    }

    /**
     * OnClose passes on the completion flag from the network listener. OnFailed covers missing
     * settings, ads OFF, no prepared object and the network's failure callback.
     */
    public interface  Callback{
        void OnClose(boolean isComplete);
        void OnFailed();
    }

}
