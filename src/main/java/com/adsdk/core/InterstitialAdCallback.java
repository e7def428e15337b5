/*
 * Relays APS bid results to an ApsAdHelper.AdRequestListener; with a null listener both callbacks
 * do nothing. BannerAdCallback reuses this behaviour unchanged.
 */
package com.adsdk.core;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;

/**
 * Hands an APS bid, or its error, to the request's listener.
 */
class InterstitialAdCallback implements DTBAdCallback {
    private final ApsAdHelper.AdRequestListener requestListener;

    InterstitialAdCallback(ApsAdHelper.AdRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    @Override
    public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
        // The listener gets the raw DTBAdResponse, which the MAX ad classes attach as
        // amazon_ad_response before loading.
        if (requestListener != null) requestListener.onSuccess(dtbAdResponse);
    }

    @Override
    public void onFailure(@NonNull AdError adError) {
        if (requestListener != null) requestListener.onFailure(adError);
    }
}
