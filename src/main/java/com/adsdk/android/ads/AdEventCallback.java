package com.adsdk.android.ads;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Installed by the game: supplies the Adjust tokens and the install day count, and receives every
 * event the SDK logs.
 */
public abstract class AdEventCallback {
    /**
     * Must never return null, per the annotation.
     */
    @NonNull
    public abstract OxAdjustTokens getAdjustTokens();

    /**
     * Days since install, or -1 when the game has not told it.
     */
    public abstract int getDayCountSinceInstall();

    /**
     * Does nothing unless overridden. params may be null.
     */
    public void onTrackEvent(@NonNull String eventName, @Nullable Bundle params) {
    }
}
