/*
 * Adapter from AbstractAdListener callbacks to AdEventLogger: each callback forwards its arguments
 * and fills the fields it lacks with null. Loads and closes go through the post methods, and the
 * other events through log methods.
 */
package com.adsdk.core;

/**
 * Logs each ad event through AdEventLogger.
 */
public class AdEventReporter extends AbstractAdListener {
    @Override
    public void onAdLoadFailed(String adFormat, String adUnitId, String placementTag, long loadDuration) {
        // No further detail is passed, so the slot after placementTag is null.
        AdEventLogger.logAdFailed(adFormat, adUnitId, placementTag, null, loadDuration);
    }

    @Override
    public void onAdLoaded(String adFormat, String adUnitId, long loadDuration, String adSize, String networkName,
                           String chainName, int nCount, long latencyMillis, String creativeId, double revenue) {
        // onAdLoaded has no placement, so null fills that slot.
        AdEventLogger.postAdLoaded(adFormat, adUnitId, null, loadDuration, adSize, networkName, chainName, nCount,
                latencyMillis, creativeId, revenue);
    }

    @Override
    public void onAdImpression(String adFormat, String adUnitId, String placementTag, String adSize,
                               String networkName, int nCount, long latencyMillis, String creativeId, double revenue) {
        // The impression callback carries no chain name, so null fills it, while placementTag
        // passes through.
        AdEventLogger.logAdImpression(adFormat, adUnitId, placementTag, adSize, networkName, null, nCount,
                latencyMillis, creativeId, revenue);
    }

    @Override
    public void onAdClosed(String adFormat, String adUnitId, String placementTag, String adSize, String networkName,
                           int nCount, long latencyMillis, String creativeId, double revenue, long displayDuration) {
        // Close also lacks a chain name, so null fills it here as well.
        AdEventLogger.postAdClose(adFormat, adUnitId, placementTag, adSize, networkName, null, nCount, latencyMillis,
                creativeId, revenue, displayDuration);
    }

    @Override
    public void onAdClicked(String adFormat, String adUnitId, String placementTag, String adSize, String networkName,
                            int nCount, String creativeId, double revenue) {
        // Null again fills the chain name; clicks carry no latency.
        AdEventLogger.logAdClick(adFormat, adUnitId, placementTag, adSize, networkName, null, nCount, creativeId,
                revenue);
    }

    @Override
    public void onAdShowFailed(String adFormat, String adUnitId, String placementTag, String adSize,
                               String networkName, String chainName, int nCount, String creativeId,
                               long displayDuration) {
        // Show failures do carry a chain name, so here the null fills the slot after creativeId
        // instead.
        AdEventLogger.logAdShowFailed(adFormat, adUnitId, placementTag, adSize, networkName, chainName, nCount,
                creativeId, null, displayDuration);
    }
}
