/*
 * Callback interface with one hook, called when a native ad fails.
 */
package com.simple.ads_pro.handle.listener;

public interface NativeListener {

    void onAdFailed();
}
