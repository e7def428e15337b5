/*
 * Routes analytics events to Firebase Analytics and to EventSender. logEvent uses the application
 * context and sends each event to both. logEventDefault does the same using the SDK manager's
 * stored context. logAdImpression turns a revenue bundle into Firebase's ad_impression event.
 * Every Firebase event, including ad_impression, triggers CampaignTracker.trackShow first.
 */
package com.adsdk.core;

import android.content.Context;
import android.os.Bundle;

import com.adsdk.android.ads.OxAdSdkManager;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs analytics events.
 */
public abstract class AnalyticsTracker {
    /**
     * Logs an app event to Firebase and forwards it.
     *
     * @param context
     * @param eventName
     * @param bundle
     */
    public static void logEvent(final Context context, final String eventName, final Bundle bundle) {
        // A null context drops the event entirely, including the forward to EventSender.
        if (null == context) return;

        logFirebaseEvent(context.getApplicationContext(), eventName, bundle);
        // Runs even when the Firebase call failed, because logFirebaseEvent catches its own
        // exceptions.
        forwardEvent(eventName, bundle);
    }

    public static void logEventDefault(final String eventName, final Bundle bundle) {
        // If the manager has no context yet, logEvent receives null and nothing is logged.
        Context context = OxAdSdkManager.getInstance().getContext();
        logEvent(context, eventName, bundle);
    }

    /**
     * Logs an app event to Firebase.
     *
     * @param context
     * @param eventName
     * @param bundle
     */
    public static void logFirebaseEvent(final Context context, final String eventName, final Bundle bundle) {
        try {
            FirebaseAnalytics fireAnalytics = FirebaseAnalytics.getInstance(context);
            // Counted for every logged event, whatever its name, and before the event itself is
            // logged.
            CampaignTracker.getInstance().trackShow();
            fireAnalytics.logEvent(eventName, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects the bundle keys written by RevenueTracker. For example, networkName becomes
     * ad_source and adformat becomes ad_format. A missing revenue key yields 0.0. Any failure,
     * including a null bundle, is logged at debug level and swallowed.
     */
    public static void logAdImpression(final Bundle bundle) {
        try {
            OxAdSdkManager sdkCore = OxAdSdkManager.getInstance();
            Context context = sdkCore.getContext();
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);

            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putString("ad_platform", bundle.getString("ad_platform"));
            firebaseBundle.putString("ad_source", bundle.getString("networkName"));
            firebaseBundle.putString("ad_format", bundle.getString("adformat"));
            firebaseBundle.putString("ad_unit_name", bundle.getString("adUnitIdentifier"));
            firebaseBundle.putDouble("value", bundle.getDouble("revenue"));
            firebaseBundle.putString("currency", "USD");
            analytics.logEvent("ad_impression", firebaseBundle);
        } catch (Throwable throwable) {
            AdsLogger.logDebug("onTrackEvent error: " + throwable.getMessage());
        }
    }

    /**
     * Forwards the event to the event sender.
     *
     * @param eventName
     * @param bundle
     */
    public static void forwardEvent(final String eventName, final Bundle bundle) {
        EventSender.send(eventName, bundle);
    }
}
