package com.simple.ads_pro.handle.admob;

import android.content.Context;
import android.widget.RelativeLayout;

import com.simple.ads_pro.handle.listener.BannerListener;

/**
 * AdMob banner without the AdMob SDK: nothing fills, so the container is left as it is. No failure
 * is reported, since BannerUtil would load again at once.
 */
public class AdmobBanner {

    public static void show(Context context, String adId, RelativeLayout container, BannerListener listener) {
    }
}
