// Stand-in for the AppLovin SDK (MAX mediation): no network; it starts at once, reports the
// consent state set on AppLovinSdkConfiguration, and keeps the settings it is given; an instance
// is looked up with a context only.
package com.applovin.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.impl.sdk.k_2;

public class AppLovinSdk {
    private static final AppLovinSdk instance = new AppLovinSdk();

    @SuppressWarnings("unused")
    private final k_2 coreSdk = new k_2();
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();
    private final AppLovinTargetingData targetingData = new AppLovinTargetingData();
    private final AppLovinCmpService cmpService = new AppLovinCmpService();
    private boolean initialized;
    private String mediationProvider;
    private String userIdentifier;
    public int mediationDebuggerShown;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        if (context == null) throw new IllegalArgumentException("No context specified");
        return instance;
    }

    /** Starts on the main thread's next turn. */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        // Marks the SDK started without any network call; the real SDK first fetches its
        // configuration from AppLovin's servers.
        new Handler(Looper.getMainLooper()).post(() -> {
            instance.initialized = true;
            listener.onSdkInitialized(instance.configuration);
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return initialized ? configuration : null;
    }

    public AppLovinTargetingData getTargetingData() {
        return targetingData;
    }

    public AppLovinCmpService getCmpService() {
        return cmpService;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    /**
     * Only counts the calls; the real SDK opens the mediation debugger screen.
     */
    public void showMediationDebugger() {
        mediationDebuggerShown++;
    }
}
