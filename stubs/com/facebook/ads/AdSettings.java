/*
 * Stand-in for the Facebook Audience Network SDK, which cannot be had here (see README).
 * Only the members the app calls; it serves no ads.
 */
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {

    private static final Set<String> testDevices = new HashSet<>();

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }
}
