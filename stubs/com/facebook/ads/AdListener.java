/*
 * Stand-in for the Facebook Audience Network SDK, which cannot be had here (see README).
 * Only the members the app calls; it serves no ads.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
