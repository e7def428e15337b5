package com.adsdk.core;

import android.os.Bundle;

import com.adsdk.android.ads.AdEventCallback;
import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.OxAdjustTokens;

/**
 * Hands events to the game's AdEventCallback and reads what the game told it.
 */
public abstract class EventForwarder {
    public static void forwardEvent(final String eventName, final Bundle params) {
        // The callback is looked up on every call, so a callback set later takes effect at once.
        // With none, the event is dropped.
        AdEventCallback callback = OxAdSdkManager.getInstance().getAdEventCallback();
        if (callback != null) {
            callback.onTrackEvent(eventName, params);
        }
    }

    public static OxAdjustTokens getAdjustTokens() {
        AdEventCallback callback = OxAdSdkManager.getInstance().getAdEventCallback();
        return callback == null ? null : callback.getAdjustTokens();
    }

    /**
     * -1 while the game has not told it.
     */
    public static int getInstallDays() {
        AdEventCallback callback = OxAdSdkManager.getInstance().getAdEventCallback();
        // The game's answer is passed through unchecked.
        return callback == null ? -1 : callback.getDayCountSinceInstall();
    }
}
