package com.adsdk.core;

import android.os.Bundle;

/**
 * Sends an event to Adjust and to the game's callback whatever the event level, for the events
 * that must always reach them, such as ad revenue.
 */
public class AnalyticsHub {
    private static final AnalyticsHub instance = new AnalyticsHub();

    public static AnalyticsHub getInstance() {
        return instance;
    }

    public void sendEvent(final String eventName, final Bundle params) {
        // Both sends run later on the handler's thread, in posting order. The caller must not
        // change params after this call.
        ThreadManager.getInstance().getHandler().post(() -> {
            EventSender.send(eventName, params);
            EventForwarder.forwardEvent(eventName, params);
        });
    }
}
