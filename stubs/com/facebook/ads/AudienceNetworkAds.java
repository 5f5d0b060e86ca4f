/*
 * Stand-in for the Facebook Audience Network SDK, which cannot be had here (see README).
 * It serves no ads; this class only records that the SDK was started.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    private static boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static void initialize(Context context) {
        initialized = true;
    }
}
