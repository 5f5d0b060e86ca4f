/*
 * Fills a container with a native ad in one of three sizes (long, standard or small) from the
 * network named in the stored settings. Each public entry re-reads the settings on every call and
 * does nothing when they are missing or ads are OFF. The private overloads carry a retry flag: the
 * public call passes true and a failure callback calls again with false, so a form is tried at
 * most twice. ABADS loads and the small Facebook form take no listener and so get no retry.
 */
package com.simple.ads_pro.handle.Utils;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.simple.ads_pro.AppClass;
import com.simple.ads_pro.handle.TinyDB;
import com.simple.ads_pro.handle.aaniads.AaniNative;
import com.simple.ads_pro.handle.admob.AdmobNative;
import com.simple.ads_pro.handle.facebook.FacebookNative;
import com.simple.ads_pro.handle.listener.NativeListener;
import com.simple.ads_pro.model.AppItem;

public class NativeUtil {


    /**
     * Long-form entry: this is the first attempt, so a failure may retry once.
     */
    public static void loadNativeLong(final Context context, final RelativeLayout container) {
        loadNativeLong(context, container, true);
    }

    /**
     * retry is false on the second attempt, which stops further recursion after another failure.
     */
    private static void loadNativeLong(final Context context, final RelativeLayout container, final boolean retry) {
        final AppItem appitem = new TinyDB(context).getObject(AppClass.DATAOBJECT, AppItem.class);

        // Missing settings and an OFF status both end quietly, with no callback to the caller.
        if (appitem==null){
            return;
        }

        if (appitem.getAdStatus() == null || appitem.getAdStatus().equals("OFF")){
            return;
        }

        // Unknown types fall through every branch and leave the container untouched.
        String type = appitem.getAdType();

        Log.e("native", "loadNative: "+type);

        if (type.equals("ADMOB")) {
            // On a first failure the method runs once more with the same container and re-reads
            // the stored settings.
            AdmobNative.loadNativeAdLong(context, appitem.getAdmobNative(), container, null,true, new NativeListener() {
                @Override
                public void onAdFailed() {
                    Log.e("fksdsdkjs", "fiallll");
                    if (retry) {
                        loadNativeLong(context, container, false);
                    }
                }
            });
        } else if (type.equals("FACEBOOK")) {
            // The Facebook long form goes through NativeCustom, with a failure retry like the
            // AdMob branch.
            FacebookNative.NativeCustom(context, appitem.getFbNative(), container,null, new NativeListener() {
                @Override
                public void onAdFailed() {
                    Log.e("fksdsdkjs111", "fiallll");
                    if (retry) {
                        loadNativeLong(context, container, false);
                    }
                }
            });
        }else if(type.equals("ABADS")){
            // There is no listener here, so an ABADS failure is not retried.
            AaniNative.loadNativeAdLong(context, container);
        }


    }



    public static void loadNative(final Context context, final RelativeLayout container) {
        loadNative(context, container, true);
    }

    /**
     * Standard form: same checks and retry scheme as the long form, but with each network's
     * standard-size loader.
     */
    private static void loadNative(final Context context, final RelativeLayout container, final boolean retry) {
        final AppItem appitem = new TinyDB(context).getObject(AppClass.DATAOBJECT, AppItem.class);

        if (appitem==null){
            return;
        }

        if (appitem.getAdStatus() == null || appitem.getAdStatus().equals("OFF")){
            return;
        }

        String type = appitem.getAdType();

        if (type.equals("ADMOB")) {
            // On a first failure the whole load runs once more, the same way as in loadNativeLong.
            AdmobNative.loadNativeAd(context, appitem.getAdmobNative(), container,true, new NativeListener() {
                @Override
                public void onAdFailed() {
                    Log.e("fksdsdkjs", "fiallll");
                    if (retry) {
                        loadNative(context, container, false);
                    }
                }
            });
        } else if (type.equals("FACEBOOK")) {
            // The Facebook standard form uses Native300 with the same single retry.
            FacebookNative.Native300(context, appitem.getFbNative(), container, new NativeListener() {
                @Override
                public void onAdFailed() {
                    Log.e("fksdsdkjs111", "fiallll");
                    if (retry) {
                        loadNative(context, container, false);
                    }
                }
            });
        }else if(type.equals("ABADS")){
            // The ABADS standard form maps to the big Aani loader, without retry.
            AaniNative.loadNativeAdBig(context, container);
        }

    }


    /**
     * Small form for each network. On AdMob a first failure reloads the small form once.
     */
    public static void loadNativeSmall(final Context context, final RelativeLayout container) {
        loadNativeSmall(context, container, true);
    }

    /**
     * Small form: the stored settings are read fresh on the retry as well.
     */
    private static void loadNativeSmall(final Context context, final RelativeLayout container, final boolean retry) {
        final AppItem appitem = new TinyDB(context).getObject(AppClass.DATAOBJECT, AppItem.class);

        if (appitem==null){
            return;
        }

        if (appitem.getAdStatus() == null || appitem.getAdStatus().equals("OFF")){
            return;
        }

        String type = appitem.getAdType();

        if (type.equals("ADMOB")) {
            AdmobNative.loadNativeAdSmall(context,appitem.getAdmobNative(), container, true,new NativeListener() {
                @Override
                public void onAdFailed() {
                    Log.e("fksdsdkjs", "fiallll");
                    if (retry) {
                        loadNativeSmall(context, container, false);
                    }
                }
            });
        } else if (type.equals("FACEBOOK")) {
            // The Facebook small form is a native banner loaded without a listener, so it is never
            // retried.
            FacebookNative.FacebookNativeBanner120(context, appitem.getFbNative(), container);
        }else if(type.equals("ABADS")){
            AaniNative.loadNativeAdSmall(context, container);
        }
    }

    /**
     * Loads the long ABADS form directly, skipping the stored settings and ad status checks.
     */
    public static void loadAaniNative(Context context, RelativeLayout relativeLayout){
        AaniNative.loadNativeAdLong(context, relativeLayout);
    }

}
