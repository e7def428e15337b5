/*
 * Process-wide singleton that picks the mediation backend and forwards settings to it. The
 * platform comes from startedPlatform once initialize has run, otherwise from this device's
 * preferences, otherwise from defaultPlatform. getSdk turns that into the AdMob or AppLovin
 * provider's AdSdk on every call, so each forwarding method reaches whichever backend is current.
 * initialize stores the platform, loads CampaignTracker and starts the backend; when the backend
 * reports back, it refreshes keywords, sends the Adjust id and then calls the game's listener. The
 * event callback and the two logging flags are plain fields for the trackers to read.
 */
package com.adsdk.android.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.adsdk.android.ads.util.OxRemoteConfigHelper;
import com.adsdk.core.AdEventLogger;
import com.adsdk.core.AdLtvTracker;
import com.adsdk.core.AdSdk;
import com.adsdk.core.AdmobSdkProvider;
import com.adsdk.core.AppLovinSdkProvider;
import com.adsdk.core.AdsLogger;
import com.adsdk.core.CampaignTracker;
import com.adsdk.core.LevelManager;
import com.adsdk.core.MemoryInfo;
import com.prilaren.oxforunity.ContextHolder;

/**
 * The SDK's entry point: starts the chosen mediation backend (0 MAX, 1 AdMob), passes settings to
 * it and holds what the trackers share.
 */
public class OxAdSdkManager {
    /**
     * These values are stored in preferences under KEY_PLATFORM and compared by value; in getSdk,
     * any value other than PLATFORM_ADMOB selects the AppLovin SDK.
     */
    public static final int PLATFORM_MAX = 0;
    public static final int PLATFORM_ADMOB = 1;

    private static final String PREFS_NAME = "PrilaRen_ad_sdk";
    private static final String KEY_PLATFORM = "mediation_platform";

    /**
     * volatile, so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile OxAdSdkManager instance;

    /**
     * Application context, null until initialize; onRemoteConfigFetchCompleted does nothing while
     * it is null.
     */
    private Context context;
    private AdEventCallback adEventCallback;
    private int defaultPlatform = PLATFORM_MAX;
    /**
     * -1 until initialize and fixed for the session afterwards, so later preference writes or
     * setDefaultMediationPlatform do not change getSdk until initialize runs again.
     */
    private int startedPlatform = -1;
    private boolean logFirebaseAdImpressionEvent;
    private boolean logTaEvent;

    public static OxAdSdkManager getInstance() {
        if (instance == null) {
            synchronized (OxAdSdkManager.class) {
                if (instance == null) {
                    instance = new OxAdSdkManager();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The platform started in this session; before the start, the one this device keeps, or the
     * default when it keeps none.
     */
    public int getMediationPlatform(Context context) {
        // Example: before start, a stored 1 returns 1 (AdMob); with nothing stored and the default
        // left at 0, this returns 0 (MAX).
        if (startedPlatform >= 0) return startedPlatform;
        if (context == null) return defaultPlatform;
        return prefs(context).getInt(KEY_PLATFORM, defaultPlatform);
    }

    public void setDefaultMediationPlatform(int platform) {
        defaultPlatform = platform;
    }

    /**
     * The backend is chosen anew on every call, so before initialize the answer follows the stored
     * preference.
     */
    private AdSdk getSdk() {
        return getMediationPlatform(ContextHolder.context()) == PLATFORM_ADMOB ? AdmobSdkProvider.getSdk() : AppLovinSdkProvider.getSdk();
    }

    /**
     * Starts the SDK on the given mediation platform, which this device keeps from now on.
     */
    public void initialize(Activity activity, int mediationPlatform, OnSdkInitializationListener listener) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the initialize call below already reads the new platform.
        prefs(activity).edit().putInt(KEY_PLATFORM, mediationPlatform).apply();
        initialize(activity, listener);
    }

    public void initialize(Activity activity, OnSdkInitializationListener listener) {
        // Keeping the application context means the field does not hold the Activity.
        context = activity.getApplicationContext();
        startedPlatform = prefs(context).getInt(KEY_PLATFORM, defaultPlatform);
        CampaignTracker.getInstance().ensureLoaded(context);
        // The listener is called last, after keywords are refreshed and the Adjust id is sent, and
        // only when it is not null.
        getSdk().initialize(activity, () -> {
            CampaignTracker.getInstance().refreshKeywords();
            CampaignTracker.getInstance().sendAdjustId();
            if (listener != null) listener.onInitializationComplete();
        });
    }

    /**
     * Keeps the new platform and starts it; the listener hears when it is ready.
     */
    public void switchMediationPlatform(Activity activity, int platform, OnSdkInitializationListener listener) {
        // This runs the full initialize path again, including CampaignTracker loading and the
        // completion work.
        AdsLogger.logInfo("Switching mediation platform to " + platform);
        initialize(activity, platform, listener);
    }

    public boolean isSdkInitialed() {
        return getSdk().isSdkInitialed();
    }

    public String getSdkVersion() {
        return getSdk().getSdkVersion();
    }

    public void enableDebug(boolean enabled) {
        AdsLogger.setDebugEnabled(enabled);
        getSdk().enableDebug(enabled);
    }

    public boolean isDebugEnabled() {
        return AdsLogger.debugEnabled;
    }

    public void showMediationDebugger(Activity activity) {
        getSdk().showMediationDebugger(activity);
    }

    public void setMute(Context context, boolean mute) {
        getSdk().setMute(context, mute);
    }

    public void setUserId(Context context, String userId) {
        getSdk().setUserId(context, userId);
    }

    public void setExtraParameter(Context context, String key, String value) {
        getSdk().setExtraParameter(context, key, value);
    }

    public void setHasUserConsent(boolean hasUserConsent, Context context) {
        getSdk().setHasUserConsent(hasUserConsent, context);
    }

    public void setGameLevel(Context context, int level) {
        // LevelManager gets the level before the backend does.
        LevelManager.getInstance().setLevel(level);
        getSdk().setGameLevel(context, level);
    }

    public void setAdEventCallback(AdEventCallback adEventCallback) {
        this.adEventCallback = adEventCallback;
    }

    public AdEventCallback getAdEventCallback() {
        return adEventCallback;
    }

    public void trackEvent(String eventName, Bundle params) {
        // The call passes straight to AdEventLogger.logFilteredEvent; nothing here checks the name
        // or the params.
        AdEventLogger.logFilteredEvent(eventName, params);
    }

    public int getFrequencyOfEvent(int event) {
        return AdEventLogger.getEventFrequency(event);
    }

    public double getLtAdValue() {
        return AdLtvTracker.getStoredLtv();
    }

    /**
     * Both flags default to false and are only stored here; the code that reads them decides what
     * they gate.
     */
    public boolean isLogFirebaseAdImpressionEvent() {
        return logFirebaseAdImpressionEvent;
    }

    public void setIsLogFirebaseAdImpressionEvent(boolean logFirebaseAdImpressionEvent) {
        this.logFirebaseAdImpressionEvent = logFirebaseAdImpressionEvent;
    }

    public boolean isLogTaEvent() {
        return logTaEvent;
    }

    public void setIsLogTaEvent(boolean logTaEvent) {
        this.logTaEvent = logTaEvent;
    }

    /**
     * The game calls this once its remote config is fetched: what the next start reads before a
     * fetch is cached, and the keywords follow the new config.
     */
    public void onRemoteConfigFetchCompleted() {
        if (context == null) return;
        MemoryInfo.putCachedString(context, "ox.cache.disabled.ids", OxRemoteConfigHelper.getDisabledAdUnitIds());
        CampaignTracker.getInstance().refreshKeywords();
    }
}
