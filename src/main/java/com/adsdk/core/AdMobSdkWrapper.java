/*
 * Wraps Google Mobile Ads initialization behind the shared AdSdk interface as a lazily created
 * singleton. initialize stores the application context and answers at once when the SDK is already
 * ready; otherwise it queues the caller's listener. It then probes the existing MobileAds status
 * and calls MobileAds.initialize only when that probe does not report the MobileAds entry as
 * READY. Both the probe path and the onSdkReady callback set initialized, notify and then clear
 * every queued listener, and only after that ask ConsentManager to check consent. Mute and the ad
 * inspector are forwarded directly, and user consent is not handled here.
 */
package com.adsdk.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adsdk.android.ads.OnSdkInitializationListener;
import com.adsdk.android.ads.config.OxSdkConfiguration;
import com.adsdk.android.ads.config.OxSdkConfigurationImpl;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.ArrayList;
import java.util.Map;

public class AdMobSdkWrapper implements AdSdk {
    /**
     * Double-checked locking in getInstance relies on this field being volatile, so other threads
     * do not see a half-built object.
     */
    public static volatile AdMobSdkWrapper instance;
    public volatile boolean initialized;
    public Context appContext;

    public boolean verbose = false;
    public final OxSdkConfigurationImpl configuration = new OxSdkConfigurationImpl();
    /**
     * Holds listeners waiting for initialization; initialize fills it and each completion empties
     * it, so a queued listener is notified once per wait.
     */
    public final ArrayList<OnSdkInitializationListener> listeners = new ArrayList<>();

    public static AdMobSdkWrapper getInstance() {
        if (instance == null) {
            synchronized (AdMobSdkWrapper.class) {
                if (instance == null) {
                    instance = new AdMobSdkWrapper();
                }
            }
        }
        return instance;
    }

    @Override
    public void enableDebug(boolean isDebug) {
        this.verbose = isDebug;
    }

    @Override
    public OxSdkConfigurationImpl getSdkConfiguration() {
        return configuration;
    }

    @Override
    public void initialize(Context context, OnSdkInitializationListener listener) {
        this.appContext = context.getApplicationContext();

        // A call after readiness queues nothing: the new listener is called synchronously and the
        // rest of the method is skipped.
        if (isSdkInitialed()) {
            if (listener != null) listener.onInitializationComplete();
            return;
        }

        Log.i("OxAdSdk", getSdkVersion() + " (AdMob) is initializing...");
        initialized = false;
        if (listener != null) listeners.add(listener);

        try {
            // If MobileAds was already started elsewhere and reports READY, completion is handled
            // here without calling initialize again.
            InitializationStatus initStatus = MobileAds.getInitializationStatus();
            if (initStatus != null) {
                Map<String, AdapterStatus> status = initStatus.getAdapterStatusMap();
                AdapterStatus adapterStatus = status.get("com.google.android.gms.ads.MobileAds");
                AdapterStatus.State currentState = adapterStatus == null ? null : adapterStatus.getInitializationState();

                if (AdapterStatus.State.READY == currentState) {
                    initialized = true;
                    Log.i("OxAdSdk", getSdkVersion() + " (AdMob) initialization completed.");

                    for (OnSdkInitializationListener innerListener : listeners) {
                        if (innerListener != null) innerListener.onInitializationComplete();
                    }
                    listeners.clear();

                    ConsentManager.INSTANCE.checkConsent(context);
                    return;
                }
            }
        } catch (Exception e) {
            // IGNORE
        }

        MobileAds.initialize(context, initStatus -> this.onSdkReady("AdMob", context, initStatus));
    }

    @Override
    public boolean isSdkInitialed() {
        return initialized;
    }

    @Override
    public void setMute(Context context, boolean mute) {
        try {
            MobileAds.setAppMuted(mute);
        } catch(Throwable e) {
            AdsLogger.logWarn("Admob setMute error : " + e.getMessage());
        }
    }

    @Override
    public void setHasUserConsent(boolean hasUserConsent, Context context) {
        // AdMob 不需要此功能
    }

    @Override
    public void showMediationDebugger(Activity activity) {
        // The callback is empty, so a failure to open the inspector is not reported.
        MobileAds.openAdInspector(activity, adInspectorError -> {
        });
    }

    @Override
    public boolean shouldShowConsentDialog() {
        return getSdkConfiguration().getConsentDialogState() ==
                OxSdkConfiguration.ConsentDialogState.APPLIES;
    }

    /**
     * Callback from MobileAds.initialize; sdkName is used only in the log line.
     */
    private void onSdkReady(String sdkName, Context context, InitializationStatus initializationStatus) {
        initialized = true;

        Log.i("OxAdSdk", getSdkVersion() + " (" + sdkName + ") initialization completed.");
        // Per-adapter details such as latency are logged only when enableDebug(true) ran before
        // this callback.
        if (verbose) {
            Map<String, AdapterStatus> status = initializationStatus.getAdapterStatusMap();
            for(String adapter : status.keySet()) {
                AdapterStatus adapterStatus = status.get(adapter);
                if (adapterStatus != null) {
                    Log.d("OxAdSdk",
                            String.format("Adapter name: %s, Description: %s, Latency: %d, Sate: %s",
                                    adapter, adapterStatus.getDescription(), adapterStatus.getLatency(),
                                    adapterStatus.getInitializationState()));
                }
            }
        }

        for (OnSdkInitializationListener listener : listeners) {
            if (listener != null) listener.onInitializationComplete();
        }
        listeners.clear();

        // Consent is checked only after all queued listeners have been notified.
        ConsentManager.INSTANCE.checkConsent(context);
    }
}
