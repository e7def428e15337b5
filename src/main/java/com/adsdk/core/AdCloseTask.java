/*
 * Holds every Ad_Close field as a final snapshot taken at construction, so the event can be logged
 * later with the values that held when the ad closed.
 */
package com.adsdk.core;

/**
 * Logs Ad_Close when the event handler runs it.
 */
class AdCloseTask implements Runnable {
    private final String adFormat, adUnitId, placementTag, adSize, networkName, chainName, creativeId;
    private final int nCount;
    private final long latencyMillis, showingDuration;
    private final double revenue;

    /**
     * Parameter order differs from the field declarations: creativeId comes after latencyMillis,
     * and callers must match this order.
     */
    AdCloseTask(String adFormat, String adUnitId, String placementTag, String adSize, String networkName,
                String chainName, int nCount, long latencyMillis, String creativeId, double revenue,
                long showingDuration) {
        this.adFormat = adFormat;
        this.adUnitId = adUnitId;
        this.placementTag = placementTag;
        this.adSize = adSize;
        this.networkName = networkName;
        this.chainName = chainName;
        this.nCount = nCount;
        this.latencyMillis = latencyMillis;
        this.creativeId = creativeId;
        this.revenue = revenue;
        this.showingDuration = showingDuration;
    }

    /**
     * Passes the fields unchanged to AdEventLogger.logAdClose, so running the task twice logs the
     * close twice.
     */
    @Override
    public void run() {
        AdEventLogger.logAdClose(adFormat, adUnitId, placementTag, adSize, networkName, chainName, nCount,
                latencyMillis, creativeId, revenue, showingDuration);
    }
}
