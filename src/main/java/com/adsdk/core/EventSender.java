package com.adsdk.core;

import android.os.Bundle;

/**
 * Sends an event to Adjust.
 */
public abstract class EventSender {
    public static void send(final String eventName, final Bundle params) {
        // Sends every event it gets; no level filtering happens here.
        AdjustTracker.trackEvent(eventName, params);
    }
}
