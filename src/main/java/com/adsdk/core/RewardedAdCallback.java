package com.adsdk.core;

/**
 * Hands an APS bid, or its error, to the request's listener.
 */
class RewardedAdCallback extends InterstitialAdCallback {
    /**
     * Adds nothing; all handling is in InterstitialAdCallback.
     */
    RewardedAdCallback(ApsAdHelper.AdRequestListener requestListener) {
        super(requestListener);
    }
}
