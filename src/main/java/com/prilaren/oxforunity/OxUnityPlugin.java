/*
 * Static entry points that forward each call to an ad SDK manager, mostly to the OxUnityAdManager
 * singleton obtained with getInstance() on every call. A few go elsewhere: getPlatform calls a
 * static OxUnityAdManager method, isSubjectToGDPR asks OxConsentManager,
 * onRemoteConfigFetchCompleted goes to OxAdSdkManager, and the getRc* readers use static
 * OxRemoteConfigHelper methods. The class holds no state, so any ordering rules, such as
 * initializing before loading or loading before showing, are enforced, if at all, by the managers.
 * Only initConsentManager transforms an argument; every other method passes its arguments and
 * returns its results unchanged.
 */
package com.prilaren.oxforunity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.OxAdjustTokens;
import com.adsdk.android.ads.gdpr.GDPRTool;
import com.adsdk.android.ads.gdpr.OxConsentManager;
import com.adsdk.android.ads.util.OxRemoteConfigHelper;

public class OxUnityPlugin {
    /**
     * Calls the manager's initialSdk with the chosen mediation platform, whereas initializeSdk
     * below calls a different manager method, initializeSdk, with no platform.
     */
    public static void initializeSdkWithMediation(int mediationPlatform) {
        OxUnityAdManager.getInstance().initialSdk(mediationPlatform);
    }

    public static void initializeSdk() {
        OxUnityAdManager.getInstance().initializeSdk();
    }

    /**
     * Reports the manager's state; this class keeps no initialization flag of its own.
     */
    public static boolean isSdkInitialized() {
        return OxUnityAdManager.getInstance().isSdkInitialized();
    }

    public static void enableDebug(boolean enabled) {
        OxUnityAdManager.getInstance().enableDebug(enabled);
    }

    public static String getSdkVersion() {
        return OxUnityAdManager.getInstance().getSdkVersion();
    }

    public static void showMediationDebugger() {
        OxUnityAdManager.getInstance().showMediationDebugger();
    }

    /**
     * Static on OxUnityAdManager, so unlike its neighbours it does not obtain the singleton
     * instance.
     */
    public static int getPlatform() {
        return OxUnityAdManager.getPlatform();
    }

    public static void setMute(boolean isMuted) {
        OxUnityAdManager.getInstance().setMute(isMuted);
    }

    public static void trackEvent(String eventName, Bundle params) {
        OxUnityAdManager.getInstance().trackEvent(eventName, params);
    }

    public static void setExtraParameter(String key, String value) {
        OxUnityAdManager.getInstance().setExtraParameter(key, value);
    }

    public static void setDayCountSinceInstall(int day) {
        OxUnityAdManager.getInstance().setDayCountSinceInstall(day);
    }

    public static void setUserId(String userId) {
        OxUnityAdManager.getInstance().setUserId(userId);
    }

    public static void setPangleId(String puid) {
        OxUnityAdManager.getInstance().setPangleId(puid);
    }

    public static void enableBannerAutoRefresh(@NonNull String adUnitId, boolean isAutoRefresh) {
        OxUnityAdManager.getInstance().enableBannerAutoRefresh(adUnitId, isAutoRefresh);
    }

    public static void setDefaultMediationPlatform(int mediationProvider) {
        OxUnityAdManager.getInstance().setDefaultMediationPlatform(mediationProvider);
    }

    /**
     * The three ReloadAfterFailed setters are keyed by adUnitId and exist for RV, open ad and
     * interstitial only. This class offers no such setter for banner or MRec, which get
     * enableBannerAutoRefresh and enableMRecAutoRefresh.
     */
    public static void setRVReloadAfterFailed(@NonNull String adUnitId, boolean reload) {
        OxUnityAdManager.getInstance().setRVReloadAfterFailed(adUnitId, reload);
    }

    public static void setOpenAdReloadAfterFailed(@NonNull String adUnitId, boolean reload) {
        OxUnityAdManager.getInstance().setOpenAdReloadAfterFailed(adUnitId, reload);
    }

    public static void setInterstitialReloadAfterFailed(@NonNull String adUnitId, boolean reload) {
        OxUnityAdManager.getInstance().setInterstitialReloadAfterFailed(adUnitId, reload);
    }

    public static void switchMediationPlatform(int platform) {
        OxUnityAdManager.getInstance().switchMediationPlatform(platform);
    }

    /**
     * The five ExtraParametersForMax setters differ only in which ad format method they call. Each
     * forwards a per-unit key and a value that may be null.
     */
    public static void setRewardedExtraParametersForMax(@NonNull String adUnitId, @NonNull String key, @Nullable String value) {
        OxUnityAdManager.getInstance().setRewardedExtraParametersForMax(adUnitId, key, value);
    }

    public static void setInterstitialExtraParametersForMax(@NonNull String adUnitId, @NonNull String key, @Nullable String value) {
        OxUnityAdManager.getInstance().setInterstitialExtraParametersForMax(adUnitId, key, value);
    }

    public static void setMRecExtraParametersForMax(@NonNull String adUnitId, @NonNull String key, @Nullable String value) {
        OxUnityAdManager.getInstance().setMRecExtraParametersForMax(adUnitId, key, value);
    }

    public static void setBannerExtraParametersForMax(@NonNull String adUnitId, @NonNull String key, @Nullable String value) {
        OxUnityAdManager.getInstance().setBannerExtraParametersForMax(adUnitId, key, value);
    }

    public static void setOpenAdExtraParametersForMax(@NonNull String adUnitId, @NonNull String key, @Nullable String value) {
        OxUnityAdManager.getInstance().setOpenAdExtraParametersForMax(adUnitId, key, value);
    }

    /**
     * Maps the int provider to a GDPRTool: only 1 selects GOOGLE_UMP, and every other value, for
     * example 0, 2 or -1, falls back to MAX.
     */
    public static void initConsentManager(int provider, @NonNull String testDeviceId) {
        GDPRTool gdprTool = GDPRTool.MAX;
        if (provider == 1) {
            gdprTool = GDPRTool.GOOGLE_UMP;
        }
        OxUnityAdManager.getInstance().initConsentManager(gdprTool, testDeviceId);
    }

    public static boolean showConsentDialog(boolean consentDialogState) {
        return OxUnityAdManager.getInstance().showConsentDialog(consentDialogState);
    }

    public static void setHasUserConsent(boolean hasUserConsent) {
        OxUnityAdManager.getInstance().setHasUserConsent(hasUserConsent);
    }

    /**
     * Asks the OxConsentManager singleton directly, bypassing OxUnityAdManager, unlike the other
     * consent calls in this class.
     */
    public static boolean isSubjectToGDPR() {
        return OxConsentManager.getInstance().isSubjectToGDPR();
    }

    /**
     * position and the nullable label are forwarded untouched; the manager maps the position.
     */
    public static void loadBanner(@NonNull String adUnitId, int position, @Nullable String label) {
        OxUnityAdManager.getInstance().loadBanner(adUnitId, position, label);
    }

    public static void loadMRec(@NonNull String adUnitId, int position, @Nullable String label) {
        OxUnityAdManager.getInstance().loadMRec(adUnitId, position, label);
    }

    /**
     * Interstitial, RV and open ad loads take no position, unlike banner and MRec, and the
     * optional label is forwarded as is.
     */
    public static void loadInterstitial(@NonNull String adUnitId, @Nullable String label) {
        OxUnityAdManager.getInstance().loadInterstitial(adUnitId, label);
    }

    public static void loadRv(@NonNull String adUnitId, @Nullable String label) {
        OxUnityAdManager.getInstance().loadRv(adUnitId, label);
    }

    public static void loadOpenAd(@NonNull String adUnitId, @Nullable String label) {
        OxUnityAdManager.getInstance().loadOpenAd(adUnitId, label);
    }

    /**
     * Each is*Ready call asks the manager about one ad unit and returns its answer unchanged.
     */
    public static boolean isBannerReady(@NonNull String adUnitId) {
        return OxUnityAdManager.getInstance().isBannerReady(adUnitId);
    }

    public static boolean isInterstitialReady(@NonNull String adUnitId) {
        return OxUnityAdManager.getInstance().isInterstitialReady(adUnitId);
    }

    public static boolean isRvReady(@NonNull String adUnitId) {
        return OxUnityAdManager.getInstance().isRvReady(adUnitId);
    }

    public static boolean isMRecReady(@NonNull String adUnitId) {
        return OxUnityAdManager.getInstance().isMRecReady(adUnitId);
    }

    public static boolean isOpenAdReady(@NonNull String adUnitId) {
        return OxUnityAdManager.getInstance().isOpenAdReady(adUnitId);
    }

    public static void showBanner(@NonNull String adUnitId, @Nullable String label) {
        OxUnityAdManager.getInstance().showBanner(adUnitId, label);
    }

    public static void showInterstitial(@NonNull String adUnitId, @Nullable String label) {
        OxUnityAdManager.getInstance().showInterstitial(adUnitId, label);
    }

    public static void showMRec(@NonNull String adUnitId, @Nullable String label) {
        OxUnityAdManager.getInstance().showMRec(adUnitId, label);
    }

    public static void showRv(@NonNull String adUnitId, @Nullable String label) {
        OxUnityAdManager.getInstance().showRv(adUnitId, label);
    }

    public static void showOpenAd(@NonNull String adUnitId, @Nullable String label) {
        OxUnityAdManager.getInstance().showOpenAd(adUnitId, label);
    }

    public static void destroyBanner(@NonNull String adUnitId) {
        OxUnityAdManager.getInstance().destroyBanner(adUnitId);
    }

    /**
     * Banner and MRec each have both hide and destroy calls here, while interstitial, RV and open
     * ad have only destroy.
     */
    public static void hideBanner(@NonNull String adUnitId) {
        OxUnityAdManager.getInstance().hideBanner(adUnitId);
    }

    public static void destroyMRec(@NonNull String adUnitId) {
        OxUnityAdManager.getInstance().destroyMRec(adUnitId);
    }

    public static void hideMRec(@NonNull String adUnitId) {
        OxUnityAdManager.getInstance().hideMRec(adUnitId);
    }

    public static void destroyInterstitial(@NonNull String adUnitId) {
        OxUnityAdManager.getInstance().destroyInterstitial(adUnitId);
    }

    public static void destroyRv(@NonNull String adUnitId) {
        OxUnityAdManager.getInstance().destroyRv(adUnitId);
    }

    public static void destroyOpenAd(@NonNull String adUnitId) {
        OxUnityAdManager.getInstance().destroyOpenAd(adUnitId);
    }

    public static void enableMRecAutoRefresh(@NonNull String adUnitId, boolean isAutoRefresh) {
        OxUnityAdManager.getInstance().enableMRecAutoRefresh(adUnitId, isAutoRefresh);
    }

    /**
     * adType may be null, while adUnitId and reason are marked non-null; all three go to the
     * manager untouched.
     */
    public static void reportShowAdLimitedByClient(@NonNull String adUnitId, @Nullable String adType, @NonNull String reason) {
        OxUnityAdManager.getInstance().reportShowAdLimitedByClient(adUnitId, adType, reason);
    }

    public static void setGameLevel(int gameLevel) {
        OxUnityAdManager.getInstance().setGameLevel(gameLevel);
    }

    /**
     * The only setter taking an SDK type, OxAdjustTokens, rather than primitives, strings or a
     * Bundle.
     */
    public static void setAdjustTokens(@NonNull OxAdjustTokens adjustToken) {
        OxUnityAdManager.getInstance().setAdjustTokens(adjustToken);
    }

    public static int getFrequencyOfEvent(int event) {
        return OxUnityAdManager.getInstance().getFrequencyOfEvent(event);
    }

    public static double getLtAdValue() {
        return OxUnityAdManager.getInstance().getLtAdValue();
    }

    public static boolean isLogFirebaseAdImpressionEvent() {
        return OxUnityAdManager.getInstance().isLogFirebaseAdImpressionEvent();
    }

    /**
     * The Firebase impression flag and the TA event flag each have a getter and setter pair that
     * reads and writes through the manager.
     */
    public static void setIsLogFirebaseAdImpressionEvent(boolean boolValue) {
        OxUnityAdManager.getInstance().setIsLogFirebaseAdImpressionEvent(boolValue);
    }

    public static boolean isLogTaEvent() {
        return OxUnityAdManager.getInstance().isLogTaEvent();
    }

    public static void setIsLogTaEvent(boolean boolValue) {
        OxUnityAdManager.getInstance().setIsLogTaEvent(boolValue);
    }

    /**
     * Returns the manager's isDebugEnabled; the public name differs from the manager method it
     * reads.
     */
    public static boolean isAdLogEnabled() {
        return OxUnityAdManager.getInstance().isDebugEnabled();
    }

    /**
     * Goes to OxAdSdkManager rather than OxUnityAdManager, the only call in this class that does.
     */
    public static void onRemoteConfigFetchCompleted() {
        OxAdSdkManager.getInstance().onRemoteConfigFetchCompleted();
    }

    /**
     * The getRc* readers pass the caller's default to OxRemoteConfigHelper, which decides when the
     * default is returned; getRcString may return null, as its annotation allows.
     */
    public static @Nullable String getRcString(@NonNull String key, @Nullable String defaultValue) {
        return OxRemoteConfigHelper.getString(key, defaultValue);
    }

    public static int getRcInt(@NonNull String key, int defaultValue) {
        return OxRemoteConfigHelper.getInt(key, defaultValue);
    }

    public static boolean getRcBool(@NonNull String key, boolean defaultValue) {
        return OxRemoteConfigHelper.getBool(key, defaultValue);
    }

    public static double getRcDouble(@NonNull String key, double defaultValue) {
        return OxRemoteConfigHelper.getDouble(key, defaultValue);
    }
}
