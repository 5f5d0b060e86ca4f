package com.simple.ads_pro.handle.aaniads;

import android.content.Context;
import android.widget.RelativeLayout;

import com.simple.ads_pro.R;

/**
 * House banner: a promo app from the stored settings in a banner-sized row. With no promo app the
 * container is left as it is.
 */
public class AaniBanner {

    public static void loadBanner(Context context, RelativeLayout container) {
        AaniNative.show(context, container, R.layout.aani_banner);
    }
}
