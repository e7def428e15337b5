/*
 * Defines the SDK facade. It covers consent, mute, debug mode, initialization with a completion
 * listener, configuration access, the consent-dialog check, the mediation debugger and an
 * initialized flag. The user-id and game methods default to no-ops, so implementers only override
 * what they support.
 */
package com.adsdk.core;

import android.app.Activity;
import android.content.Context;

import com.adsdk.android.ads.OnSdkInitializationListener;
import com.adsdk.android.ads.config.OxSdkConfigurationImpl;

public interface AdSdk {
    void setHasUserConsent(final boolean hasUserConsent, final Context context);
    void setMute(final Context context, final boolean isMuted);
    default void setUserId(final Context context, final String userId) {}
    void enableDebug(final boolean enabled);
    void initialize(final Context context, final OnSdkInitializationListener onSdkInitializationListener);

    OxSdkConfigurationImpl getSdkConfiguration();
    /**
     * Returns a fixed build identifier unless an implementation overrides it.
     */
    default String getSdkVersion() {
        return "PRILAREN-Game-Android 2.0-UA-AdjustIAP-202409281800-SNAPSHOT";
    }
    boolean shouldShowConsentDialog();
    void showMediationDebugger(final Activity activity);

    boolean isSdkInitialed();

    /**********Game APIs*********/
    default void setGameLevel(final Context context, final int level) {}
    /**
     * A no-op by default, so the key and value are dropped unless overridden.
     */
    default void setExtraParameter(final Context context, final String key, final String value) {}
    /**********Game APIs*********/
}
