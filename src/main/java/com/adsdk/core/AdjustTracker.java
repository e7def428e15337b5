/*
 * Forwards app events to Adjust. Ad impression revenue goes out as an Adjust ad revenue record,
 * and other events are mapped to Adjust event tokens and sent with their bundle values as callback
 * parameters.
 */
package com.adsdk.core;

import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;
import com.adsdk.android.ads.OxAdjustTokens;
import com.adsdk.android.ads.util.OxRemoteConfigHelper;

public abstract class AdjustTracker {
    /**
     * The source is chosen from ad_platform: "AdMob" maps to the AdMob source, while "MAX" and any
     * other value, including null, map to the AppLovin MAX source. Revenue is always recorded in
     * USD.
     */
    public static void trackAdRevenue(String ad_platform, double revenue, String networkName, 
                                       String revenue_unit, String placement) {
        AdjustAdRevenue adRevenue;
        if ("MAX".equals(ad_platform)) {
            adRevenue = new AdjustAdRevenue("applovin_max_sdk");
        } else if ("AdMob".equals(ad_platform)) {
            adRevenue = new AdjustAdRevenue("admob_sdk");
        } else {
            adRevenue = new AdjustAdRevenue("applovin_max_sdk");
        }

        adRevenue.setRevenue(revenue, "USD");
        adRevenue.setAdRevenueNetwork(networkName);
        adRevenue.setAdRevenueUnit(revenue_unit);
        adRevenue.setAdRevenuePlacement(placement);
        Adjust.trackAdRevenue(adRevenue);
    }

    public static void trackEvent(String eventName, Bundle params) {
        // Revenue impressions go through trackAdRevenue first, reading the bundle keys
        // ad_platform, revenue, networkName, adUnitIdentifier and placement; a missing revenue key
        // reads as 0.0.
        if ("Ad_Impression_Revenue".equals(eventName) && params != null) {
            trackAdRevenue(
                    params.getString("ad_platform"),
                    params.getDouble("revenue"),
                    params.getString("networkName"),
                    params.getString("adUnitIdentifier"),
                    params.getString("placement"));
        }

        // Both revenue event names stop here, so they never reach the token lookup below, even
        // after a revenue record was sent.
        if ("Ad_Impression_Revenue".equals(eventName) || "Total_Ads_Revenue_001".equals(eventName)) {

            AdsLogger.logDebug("Adjust not report event name : " + eventName);
            return;
        }

        // Events with no token map, or with an empty token, are dropped; only total_ads_revenue_fb
        // logs a warning when that happens.
        OxAdjustTokens tokens = EventForwarder.getAdjustTokens();
        if (tokens == null) return;

        String token = tokens.getTokens().get(eventName);

        // 替换广告点击token
        if ("Ad_Click".equals(eventName)) {
            token = OxRemoteConfigHelper.getAdClickToken();
        }

        if (TextUtils.isEmpty(token)) {
            if ("total_ads_revenue_fb".equals(eventName)) {
                AdsLogger.logWarn("The token of event " + eventName + " isn't provider." +
                        "So it will not be tracked to Adjust");
            }
            return;
        }

        AdjustEvent adjustEvent = new AdjustEvent(token);

        // Each bundle value is turned into text by concatenation and is added unless that text is
        // empty.
        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key) + "";
                if (!TextUtils.isEmpty(value)) {
                    adjustEvent.addCallbackParameter(key, value);
                }
            }
        }

        Adjust.trackEvent(adjustEvent);
    }
}
