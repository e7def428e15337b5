/*
 * Callback contract for an ad's life: load failure, load, impression, close, click and show
 * failure. Each call carries the format and unit id, plus network, creative and revenue details
 * where that stage has them.
 */
package com.adsdk.core;

public interface AdEventListener {
    void onAdLoadFailed(String adFormat, String adUnitId, String placementTag, long loadDuration);

    void onAdLoaded(String adFormat, String adUnitId, long loadDuration, String adSize,
                    String networkName, String chainName, int nCount, long latencyMillis,
                    String creativeId, double revenue);

    void onAdImpression(String adFormat, String adUnitId, String placementTag, String adSize,
                        String networkName, int nCount, long latencyMillis, String creativeId, double revenue);

    void onAdClosed(String adFormat, String adUnitId, String placementTag, String adSize,
                    String networkName, int nCount, long latencyMillis, String creativeId,
                    double revenue, long displayDuration);

    void onAdClicked(String adFormat, String adUnitId, String placementTag, String adSize,
                     String networkName, int nCount, String creativeId, double revenue);

    void onAdShowFailed(String adFormat, String adUnitId, String placementTag, String adSize,
                        String networkName, String chainName, int nCount, String creativeId,
                        long displayDuration);

    /**
     * This is the only callback with a default body, so implementers may leave it out. It receives
     * no ad details.
     */
    default void onAdOpened() {

    }
}
