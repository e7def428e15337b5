// Stand-in for the Google Mobile Ads SDK's entry point: no network; it starts on the main
// thread's next turn with every adapter ready, and keeps the settings it is given.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public class MobileAds {
    private static InitializationStatus status;
    private static boolean appMuted;
    public static int adInspectorOpened;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdapterStatus ready = new AdapterStatus() {
                @Override
                public State getInitializationState() {
                    return State.READY;
                }

                @Override
                public String getDescription() {
                    return "Ready";
                }

                @Override
                public int getLatency() {
                    return 0;
                }
            };
            // One adapter, always ready; the real status lists every adapter with its own state.
            Map<String, AdapterStatus> map = Collections.singletonMap("com.google.android.gms.ads.MobileAds", ready);
            status = () -> map;
            listener.onInitializationComplete(status);
        });
    }

    public static InitializationStatus getInitializationStatus() {
        return status;
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static boolean isAppMuted() {
        return appMuted;
    }

    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        adInspectorOpened++;
        // Calls back at once; the real inspector opens a screen and calls back when the user
        // closes it.
        listener.onAdInspectorClosed(null);
    }

    /** The version this stand-in reports as the SDK's. */
    public static VersionInfo version = new VersionInfo(23, 6, 0);

    public static VersionInfo getVersion() {
        return version;
    }
}
