/*
 * Stand-in for the Facebook Audience Network SDK, which cannot be had here (see README).
 * Only the members the app calls; it serves no ads.
 */
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
    }
}
