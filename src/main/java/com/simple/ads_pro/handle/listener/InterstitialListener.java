/*
 * Callback for an interstitial ad: one hook for failure and one for closing.
 */
package com.simple.ads_pro.handle.listener;

public interface InterstitialListener {

    void onAdFailed();

    void onAdClosed();

}
