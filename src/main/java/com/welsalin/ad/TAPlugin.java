/*
 * Hooks analytics into the ad SDK's event stream. initialize creates the shared analytics
 * instance, then replaces the ad SDK's event callback with a wrapper around whatever callback was
 * already set. The wrapper forwards every call to that earlier callback. For the impression
 * revenue event it also notifies the Unity side and records the event and the lifetime ad value in
 * analytics. Because the wrapper reads the static taSdk field, analytics only happen after
 * initialize has stored it.
 */
package com.welsalin.ad;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.adsdk.android.ads.AdEventCallback;
import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.OxAdjustTokens;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class TAPlugin {
    /**
     * Stays null until initialize runs; onTrackEvent checks it before any analytics call.
     */
    private static ThinkingAnalyticsSDK taSdk;
    public static void initialize(Context context, String taAppId) {
        TAPlugin.taSdk = ThinkingAnalyticsSDK.sharedInstance(context, taAppId);
        var adSdkManager = OxAdSdkManager.getInstance();
        // Wrapping the current callback instead of replacing it keeps the earlier callback's
        // tracking and its token and day-count answers working.
        adSdkManager.setAdEventCallback(new AnalyticsAdEventCallback(adSdkManager.getAdEventCallback()));
    }

    /**
     * Passes getAdjustTokens, getDayCountSinceInstall and every event through to the wrapped
     * callback. Only the revenue event gets extra handling here.
     */
    private static class AnalyticsAdEventCallback extends AdEventCallback {
        private final AdEventCallback delegate;

        public AnalyticsAdEventCallback(AdEventCallback delegate) {
            this.delegate = delegate;
        }

        @NonNull
        @Override
        public OxAdjustTokens getAdjustTokens() {
            return delegate.getAdjustTokens();
        }

        @Override
        public int getDayCountSinceInstall() {
            return delegate.getDayCountSinceInstall();
        }

        @Override
        public void onTrackEvent(@NonNull String name, @Nullable Bundle params) {
            // The earlier callback sees the event first, before the Unity notification or
            // analytics below.
            if (delegate != null) delegate.onTrackEvent(name, params);
            if ("Ad_Impression_Revenue".equals(name)) {
                // Sends an empty payload: the Unity side learns only that a revenue impression
                // happened.
                UnityPlayer.UnitySendMessage("WelsaLinAdCallBridge", "OnAdImpressionRevenue", "");
                if (taSdk != null) {
                    // JSONObject.put(String, double) throws for NaN or infinite revenue. The catch
                    // then drops both the event and the user property update below.
                    try {
                        JSONObject eventParams = new JSONObject();
                        eventParams.put("adformat", params.getString("adformat"));
                        eventParams.put("placement", params.getString("placement"));
                        eventParams.put("revenue", params.getDouble("revenue"));
                        eventParams.put("adUnitIdentifier", params.getString("adUnitIdentifier"));
                        eventParams.put("networkName", params.getString("networkName"));
                        eventParams.put("ad_platform", params.getString("ad_platform"));
                        eventParams.put("networkPlacement", params.getString("networkPlacement"));
                        eventParams.put("creativeIdentifier", params.getString("creativeIdentifier"));
                        // Tracked under the same event name the ad SDK used, so both systems show
                        // matching event names.
                        taSdk.track(name, eventParams);

                        // Sets the lifetime ad value as a user property after each revenue event,
                        // so it follows the ad SDK's running total.
                        var userSetParams = new JSONObject();
                        userSetParams.put("lt_ad_value", OxAdSdkManager.getInstance().getLtAdValue());
                        taSdk.user_set(userSetParams);
                    } catch (JSONException ignored) {
                    }
                }
            }
        }
    }
}
