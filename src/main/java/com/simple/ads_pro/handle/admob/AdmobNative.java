package com.simple.ads_pro.handle.admob;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.simple.ads_pro.handle.listener.NativeListener;

/**
 * AdMob native ads without the AdMob SDK: nothing fills, so the container is left as it is. No
 * failure is reported, since NativeUtil would load again at once.
 */
public class AdmobNative {

    public static void loadNativeAdLong(Context context, String adId, RelativeLayout container, View cover, boolean isShow, NativeListener listener) {
    }

    public static void loadNativeAd(Context context, String adId, RelativeLayout container, boolean isShow, NativeListener listener) {
    }

    public static void loadNativeAdSmall(Context context, String adId, RelativeLayout container, boolean isShow, NativeListener listener) {
    }
}
