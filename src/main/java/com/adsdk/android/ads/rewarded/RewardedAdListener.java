/*
 * Rewarded listener that adds video start, completion and reward events; each does nothing unless
 * overridden.
 */
package com.adsdk.android.ads.rewarded;

import com.adsdk.android.ads.OxAdListener;

public abstract class RewardedAdListener extends OxAdListener {
    public void onRewardedVideoStarted() {
    }

    public void onRewardedVideoCompleted() {
    }

    public void onUserRewarded(AdReward reward) {
    }
}
