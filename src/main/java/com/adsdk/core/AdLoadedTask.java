/*
 * Holds the details of one loaded ad and, when run, passes them to AdEventLogger.logAdLoaded in
 * the same order. All values are captured when the task is built, so the log shows that moment's
 * values, not those at the time it runs.
 */
package com.adsdk.core;

/**
 * Logs Ad_Loaded when the event handler runs it.
 */
class AdLoadedTask implements Runnable {
    private final String adFormat, adUnitId, placementTag, adSize, networkName, chainName, creativeId;
    private final long loadDuration, latencyMillis;
    private final int nCount;
    private final double revenue;

    AdLoadedTask(String adFormat, String adUnitId, String placementTag, long loadDuration, String adSize,
                 String networkName, String chainName, int nCount, long latencyMillis, String creativeId,
                 double revenue) {
        this.adFormat = adFormat;
        this.adUnitId = adUnitId;
        this.placementTag = placementTag;
        this.loadDuration = loadDuration;
        this.adSize = adSize;
        this.networkName = networkName;
        this.chainName = chainName;
        this.nCount = nCount;
        this.latencyMillis = latencyMillis;
        this.creativeId = creativeId;
        this.revenue = revenue;
    }

    @Override
    public void run() {
        // The argument order must match logAdLoaded's parameters. loadDuration and latencyMillis
        // are both longs, so swapping them would still compile.
        AdEventLogger.logAdLoaded(adFormat, adUnitId, placementTag, loadDuration, adSize, networkName, chainName,
                nCount, latencyMillis, creativeId, revenue);
    }
}
