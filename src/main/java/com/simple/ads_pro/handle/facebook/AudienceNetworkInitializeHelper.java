/*
 * Calls AudienceNetworkAds.initialize only while isInitialized reports false, so later calls do
 * nothing.
 */
package com.simple.ads_pro.handle.facebook;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Starts the Audience Network once per process.
 */
public class AudienceNetworkInitializeHelper {

    public static void initialize(Context context) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.initialize(context);
        }
    }
}
