/*
 * Wraps AppLovin MAX behind the shared AdSdk interface as a lazily created singleton. initialize
 * stores the application context and answers at once when already ready; otherwise it queues the
 * listener, applies verbose logging and the max mediation provider, starts AppLovin, and starts
 * APS when given an Activity. When AppLovin reports ready, onSdkReady passes cached disabled ad
 * unit ids into the settings, marks the wrapper initialized, and copies the consent dialog state
 * into the shared configuration. It then notifies and clears the queued listeners and asks
 * ConsentManager to check consent. The other methods forward user id, mute, consent, extra
 * parameters and the debugger to AppLovin.
 */
package com.adsdk.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.adsdk.android.ads.OnSdkInitializationListener;
import com.adsdk.android.ads.config.OxSdkConfiguration;
import com.adsdk.android.ads.config.OxSdkConfigurationImpl;
import com.adsdk.android.ads.util.OxRemoteConfigHelper;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MaxSdkWrapper implements AdSdk {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object.
     */
    public static volatile MaxSdkWrapper instance;
    public volatile boolean initialized;
    public Context appContext;
    
    /**
     * Kept so that initialize can turn on verbose logging when enableDebug ran before a context
     * existed.
     */
    public boolean debugEnabled = false;
    
    public final OxSdkConfigurationImpl configuration = new OxSdkConfigurationImpl();
    public final ArrayList<OnSdkInitializationListener> listeners = new ArrayList<>();

    public static MaxSdkWrapper getInstance() {
        if (instance == null) {
            synchronized (MaxSdkWrapper.class) {
                if (instance == null) {
                    instance = new MaxSdkWrapper();
                }
            }
        }
        return instance;
    }

    @Override
    public void enableDebug(boolean isDebug) {
        this.debugEnabled = isDebug;
        // Before initialize there is no context yet; initialize applies the kept flag.
        if (appContext != null) AppLovinSdk.getInstance(appContext).getSettings().setVerboseLogging(isDebug);
    }

    @Override
    public OxSdkConfigurationImpl getSdkConfiguration() {
        return configuration;
    }

    @Override
    public void initialize(Context context, OnSdkInitializationListener listener) {
        this.appContext = context.getApplicationContext();

        // A call after readiness calls the listener synchronously and skips re-initialization.
        if (isSdkInitialed()) {
            if (listener != null) listener.onInitializationComplete();
            return;
        }

        Log.i("OxAdSdk", getSdkVersion() + " (MAX) is initializing...");
        initialized = false;
        if (listener != null) listeners.add(listener);

        // These settings are applied before initializeSdk, so they are in place when AppLovin
        // starts.
        if (debugEnabled) AppLovinSdk.getInstance(context).getSettings().setVerboseLogging(true);
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.initializeSdk(context, configuration -> this.onSdkReady("MAX", context, configuration));

        // APS is started only when the given context is an Activity; with any other context it is
        // not started here.
        if (context instanceof Activity) {
            initializeAps((Activity) context);
        }
    }

    @Override
    public boolean isSdkInitialed() {
        return initialized;
    }

    @Override
    public void setExtraParameter(Context context, String key, String value) {
        AppLovinSdkSettings settings = AppLovinSdk.getInstance(context).getSettings();
        if (settings != null) {
            settings.setExtraParameter(key, value);
        }
    }

    @Override
    public void setGameLevel(Context context, int curLevel) {
        int deepUserLevel = OxRemoteConfigHelper.getDepthUserLevel();
        // The flag is only ever raised here. For example, with a depth level of 20, level 25 marks
        // a deep user and a later level 5 changes nothing.
        if (curLevel >= deepUserLevel) {
            CampaignTracker.getInstance().setDeepUser(true);
        }
    }

    @Override
    public void setMute(Context context, boolean mute) {
        AppLovinSdk.getInstance(context).getSettings().setMuted(mute);
    }

    @Override
    public void setUserId(Context context, String userId) {
        AppLovinSdk.getInstance(context).setUserIdentifier(userId);
    }

    @Override
    public void setHasUserConsent(boolean hasUserConsent, Context context) {
        AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, context);
    }

    @Override
    public void showMediationDebugger(Activity activity) {
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }

    @Override
    public boolean shouldShowConsentDialog() {
        return getSdkConfiguration().getConsentDialogState() ==
                OxSdkConfiguration.ConsentDialogState.APPLIES;
    }

    private void onSdkReady(String sdkName, Context context, AppLovinSdkConfiguration sdkConfiguration) {
        // Disabled ids are applied before initialized is set, using the appContext stored by
        // initialize.
        applyDisabledIds();
        
        initialized = true;
        
        Log.i("OxAdSdk", getSdkVersion() + " (" + sdkName + ") initialization completed.");

        // Maps AppLovin's consent state; anything other than APPLIES or DOES_NOT_APPLY, including
        // null, becomes UNKNOWN.
        AppLovinSdkConfiguration.ConsentDialogState consentDialogState = sdkConfiguration.getConsentDialogState();
        if (consentDialogState == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
            configuration.setConsentDialogState(OxSdkConfiguration.ConsentDialogState.APPLIES);
        } else if (consentDialogState == AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY) {
            configuration.setConsentDialogState(OxSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY);
        } else {
            configuration.setConsentDialogState(OxSdkConfiguration.ConsentDialogState.UNKNOWN);
        }

        for (OnSdkInitializationListener listener : listeners) {
            if (listener != null) listener.onInitializationComplete();
        }
        listeners.clear();

        ConsentManager.INSTANCE.checkConsent(context);
    }

    /**
     * Reads AppLovin's private coreSdk field by reflection and, when it holds a k_2 instance,
     * calls E().a(false) on it. Any other value in the field is left alone, and a missing field or
     * denied access is rethrown as RuntimeException.
     */
    public static void disableCoreSdkFlag(Context context) {
        try {
            AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(context);
            Field coreSdkField = appLovinSdk.getClass().getDeclaredField("coreSdk");
            coreSdkField.setAccessible(true);
            Object coreObj = coreSdkField.get(appLovinSdk);
            if (coreObj instanceof com.applovin.impl.sdk.k_2) {
                com.applovin.impl.sdk.k_2 core = (com.applovin.impl.sdk.k_2) coreObj;
                core.E().a(false);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public final void applyDisabledIds() {
        // 从缓存中获取禁用的广告位ID
        String disabledAds = MemoryInfo.getCachedString(appContext, "ox.cache.disabled.ids");
        
        // 如果有禁用的广告位ID，则禁用相关广告
        if (!TextUtils.isEmpty(disabledAds)) {
            AppLovinSdkSettings settings = AppLovinSdk.getInstance(appContext).getSettings();
            if (settings != null) {
                settings.setExtraParameter("disable_b2b_ad_unit_ids", disabledAds);
            }
        }
    }

    public final void initializeAps(Activity activity) {
        ApsAdHelper.initialize(activity);
    }
}
