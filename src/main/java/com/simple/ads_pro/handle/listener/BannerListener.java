/*
 * Callback interface with one hook, called when a banner ad fails.
 */
package com.simple.ads_pro.handle.listener;

public interface BannerListener {
    void onAdFailed();
}
