/*
 * Callback for a reward ad: failure, or close with a flag for whether watching finished.
 */
package com.simple.ads_pro.handle.listener;

public interface RewardListener {

    void onAdFailed();

    void onAdClosed(boolean iscompletedwatched);

}
