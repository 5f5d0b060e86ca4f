package com.simple.ads_pro.handle.Utils;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.simple.ads_pro.AppClass;
import com.simple.ads_pro.handle.TinyDB;
import com.simple.ads_pro.handle.aaniads.AaniBanner;
import com.simple.ads_pro.handle.admob.AdmobBanner;
import com.simple.ads_pro.handle.facebook.FacebookBanner;
import com.simple.ads_pro.handle.listener.BannerListener;
import com.simple.ads_pro.model.AppItem;

/**
 * <h3>BannerUtil</h3>
 * Provides simple static method to load, show any banner
 * <p>
 */
@SuppressWarnings("all")
public class BannerUtil {


    /**
     * @param context - activity context
     * @param container -  banner adapter container where ad will shows
     * @apiNote loadBanner loads the banner ad on the given container. If you want to change the Banner position top or bottom then change the layout of container.
     */
    public static void loadBanner(final Context context, final RelativeLayout container){
        loadBanner(context, container, true);
    }

    private static void loadBanner(final Context context, final RelativeLayout container, final boolean retry){
        // Settings are read from storage on every call, so settings saved by RemoteData are used
        // from the next load on.
        AppItem appitem = new TinyDB(context).getObject(AppClass.DATAOBJECT, AppItem.class);

        // With no stored settings or ads switched OFF, the container is left untouched.
        if (appitem==null){
            return;
        }

        if (appitem.getAdStatus() == null || appitem.getAdStatus().equals("OFF")){
            return;
        }

        String type = appitem.getAdType();
        Log.e("banner", "loadBanner: "+type);
        if(type.equals("ADMOB")){
            // On a first failure the whole load runs once more with the same container and re-reads
            // the stored settings, so a changed ad type is picked up on the retry.
            AdmobBanner.show(context, appitem.getAdmobBanner(),container, new BannerListener() {
                @Override
                public void onAdFailed() {
                    if (retry) {
                        loadBanner(context, container, false);
                    }
                }
            });
        }else if(type.equals("FACEBOOK")){
            FacebookBanner.show(context, appitem.getFbBanner(), container, new BannerListener() {
                @Override
                public void onAdFailed() {
                    if (retry) {
                        loadBanner(context, container, false);
                    }
                }
            });
        }else if(type.equals("ABADS")){
            // The ABADS path takes no listener, so a failure here is not retried.
            AaniBanner.loadBanner(context, container);
        }
    }

}
