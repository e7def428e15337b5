package com.adsdk.core;

/**
 * Hands an APS bid, or its error, to the request's listener.
 */
class MrecAdCallback extends InterstitialAdCallback {
    /**
     * Adds nothing; all handling is in InterstitialAdCallback.
     */
    MrecAdCallback(ApsAdHelper.AdRequestListener requestListener) {
        super(requestListener);
    }
}
