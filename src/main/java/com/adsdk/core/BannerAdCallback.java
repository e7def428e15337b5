package com.adsdk.core;

/**
 * Hands an APS bid, or its error, to the request's listener.
 */
class BannerAdCallback extends InterstitialAdCallback {
    /**
     * Adds nothing; it behaves exactly like InterstitialAdCallback, including with a null
     * listener.
     */
    BannerAdCallback(ApsAdHelper.AdRequestListener requestListener) {
        super(requestListener);
    }
}
