/*
 * Stand-in for the Facebook Audience Network SDK, which cannot be had here (see README).
 * Only the members the app calls; it serves no ads.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The ad choices icon of a native ad.
 */
public class AdOptionsView extends FrameLayout {

    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
