/*
 * Connects a Unity game to an Android ad SDK: settings pass straight to OxAdSdkManager, and each
 * ad id gets one helper per format (interstitial, open, rewarded, banner, MRec), created on its
 * first load. Each helper carries a listener that turns SDK events into JSON messages, and
 * sendMessage posts them to Unity through UnityPlayer.UnitySendMessage on a small daemon thread
 * pool. Full-screen formats load and show on the caller's thread, while banner and MRec work,
 * every destroy and all container views go through Utils.safelyRunOnUiThread. Show, hide, destroy
 * and per-ad settings do nothing until a load has created the helper for that id.
 */
package com.prilaren.oxforunity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.android.ads.AdEventCallback;
import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.OxAdjustTokens;
import com.adsdk.android.ads.banner.BannerAdListener;
import com.adsdk.android.ads.banner.OxBannerAdHelper;
import com.adsdk.android.ads.gdpr.GDPRTool;
import com.adsdk.android.ads.gdpr.OxConsentManager;
import com.adsdk.android.ads.interstitial.InterstitialAdListener;
import com.adsdk.android.ads.interstitial.OxInterstitialAdHelper;
import com.adsdk.android.ads.mrec.MrecAdListener;
import com.adsdk.android.ads.mrec.OxMrecAdHelper;
import com.adsdk.android.ads.openads.OpenAdsListener;
import com.adsdk.android.ads.openads.OxOpenAdsHelper;
import com.adsdk.android.ads.rewarded.AdReward;
import com.adsdk.android.ads.rewarded.OxRewardedAdHelper;
import com.adsdk.android.ads.rewarded.RewardedAdListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

@SuppressWarnings({"unused"})
public class OxUnityAdManager {
    private static final String TAG = "OxUnityAdManager";

    // Volatile so that the double-checked read in getInstance cannot see a reference to a
    // half-built manager from another thread.
    private static volatile OxUnityAdManager instance;

    // Lazily creates the single manager. The unlocked null check keeps later calls lock-free. The
    // second check inside the lock stops two threads that both saw null from building two
    // managers. The lock is the monitor of OxAdSdkManager.class, not this class.
    @NonNull
    public static OxUnityAdManager getInstance() {
        if (instance == null) {
            synchronized (OxAdSdkManager.class) {
                if (instance == null) {
                    instance = new OxUnityAdManager();
                }
            }
        }
        return instance;
    }

    // Asks the SDK which mediation platform is active, passing ContextHolder's context. It is
    // static, so it can be used without going through getInstance.
    static int getPlatform() {
        return OxAdSdkManager.getInstance().getMediationPlatform(ContextHolder.context());
    }

    // Shared by every sendMessage call: three core threads built by SharedThreadFactory. With
    // three threads, two messages queued back to back may be delivered to Unity in either order.
    @NonNull
    private final static ScheduledThreadPoolExecutor threadPoolExecutor = new ScheduledThreadPoolExecutor(
            3,
            new SharedThreadFactory());

    // Every thread gets the same name, is a daemon so it does not keep the process alive, and runs
    // at maximum priority so callback delivery is not starved by game threads.
    private static class SharedThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "Ox-Unity-Plugin:shared-thread");
            thread.setDaemon(true);
            thread.setPriority(Thread.MAX_PRIORITY);
            // An exception thrown while delivering a message is logged through this handler rather
            // than going unreported; the thread that threw it ends and the pool replaces it as
            // needed.
            thread.setUncaughtExceptionHandler((t, e) -> logUncaughtException(t, e));
            return thread;
        }

        /**
         * Logs under the manager's TAG with the full stack trace; the thread argument is not used
         * in the message.
         */
        private static void logUncaughtException(Thread thread, Throwable exception) {
            Log.e(TAG, "Caught unhandled exception", exception);
        }
    }

    // The helper maps below are keyed by ad id and concurrent: the interstitial, open-ad and
    // rewarded maps are read and written on the caller's thread by load/show/isReady and removed
    // on the UI thread by destroy, and the banner and MRec maps, written inside
    // safelyRunOnUiThread, are read on the caller's thread by isReady and the client limitation.
    @NonNull
    private final Map<String, OxInterstitialAdHelper> interstitialAdHelperMap = new ConcurrentHashMap<>(2);
    @NonNull
    private final Map<String, OxOpenAdsHelper> openAdHelperMap = new ConcurrentHashMap<>(2);
    @NonNull
    private final Map<String, OxRewardedAdHelper> rewardedAdHelperMap = new ConcurrentHashMap<>(2);
    @NonNull
    private final Map<String, OxBannerAdHelper> bannerAdHelperMap = new ConcurrentHashMap<>(2);
    @NonNull
    private final Map<String, OxMrecAdHelper> mRecAdHelperMap = new ConcurrentHashMap<>(2);
    // A plain HashMap, unlike the helper maps: it is read and written only inside runnables passed
    // to Utils.safelyRunOnUiThread (show, hide, destroy and requireAdContainer). Holds the
    // FrameLayout each banner or MRec is drawn into.
    @NonNull
    private final Map<String, ViewGroup> adContainerMap = new HashMap<>(2);
    // Holds the last position passed to loadBanner or loadMRec for an id, and is touched only on
    // the UI thread. requireAdContainer turns it into gravity, and destroyBanner and destroyMRec
    // remove it.
    @NonNull
    private final Map<String, Integer> adPositionMap = new HashMap<>(2);

    // Returned by the AdEventCallback each time the SDK asks for it. It stays null until
    // setAdjustTokens is called.
    private OxAdjustTokens oxAdjustTokens;
    // Returned by the AdEventCallback on demand. Until setDayCountSinceInstall runs, the SDK is
    // given -1.
    private int dayCountSinceInstall = -1;

    private OxUnityAdManager() {
        // don't let any other code invoke this
    }

    // region basic api

    void initialSdk(int mediationPlatform) {
        // Without a current activity nothing is initialized and no callback is registered, so the
        // SDK init message to Unity is never sent for this call.
        Activity activity = ContextHolder.activity();
        if (activity == null) {
            Log.w(TAG, "initializeSdk, current activity is null");
            return;
        }
        // This variant passes the mediation platform to the SDK. Unlike initializeSdk, its callback
        // also overrides onTrackEvent, although that override only delegates to the default.
        OxAdSdkManager.getInstance().initialize(activity, mediationPlatform, this::sendSdkInitializedMessage);
        // The callback is registered after initialize returns. Its getters read the manager's
        // fields at call time, so tokens or day counts set later are still seen.
        OxAdSdkManager.getInstance().setAdEventCallback(new AdEventCallback() {
            @NonNull
            @Override
            public OxAdjustTokens getAdjustTokens() {
                // Reads the field live instead of capturing it, so a later setAdjustTokens call
                // takes effect without registering the callback again.
                return OxUnityAdManager.this.oxAdjustTokens;
            }

            @Override
            public int getDayCountSinceInstall() {
                return dayCountSinceInstall;
            }

            @Override
            public void onTrackEvent(@NonNull String eventToken, @Nullable Bundle bundle) {
                super.onTrackEvent(eventToken, bundle);
            }
        });
    }

    // Same flow as initialSdk but lets the SDK pick its platform. When it finishes, the SDK runs
    // sendSdkInitializedMessage, which tells Unity through an OnSdkInitializedCallback message.
    void initializeSdk() {
        Activity activity = ContextHolder.activity();
        if (activity == null) {
            Log.w(TAG, "initializeSdk, current activity is null");
            return;
        }
        // The method reference is the completion callback; it only queues the JSON message for
        // delivery and does no other work.
        OxAdSdkManager.getInstance().initialize(activity, this::sendSdkInitializedMessage);
        OxAdSdkManager.getInstance().setAdEventCallback(new AdEventCallback() {
            @NonNull
            @Override
            public OxAdjustTokens getAdjustTokens() {
                return OxUnityAdManager.this.oxAdjustTokens;
            }

            @Override
            public int getDayCountSinceInstall() {
                return dayCountSinceInstall;
            }
        });
    }

    int getFrequencyOfEvent(int eventNumOfMMP) {
        return OxAdSdkManager.getInstance().getFrequencyOfEvent(eventNumOfMMP);
    }

    boolean isSdkInitialized() {
        return OxAdSdkManager.getInstance().isSdkInitialed();
    }

    public void trackEvent(@NonNull String eventToken, @Nullable Bundle bundle) {
        OxAdSdkManager.getInstance().trackEvent(eventToken, bundle);
    }

    double getLtAdValue() {
        return OxAdSdkManager.getInstance().getLtAdValue();
    }

    void setHasUserConsent(boolean hasUserConsent) {
        OxAdSdkManager.getInstance().setHasUserConsent(hasUserConsent, ContextHolder.context());
    }

    // Only stores the tokens locally. The SDK picks them up the next time it calls getAdjustTokens
    // on the registered callback.
    void setAdjustTokens(@NonNull OxAdjustTokens adjustTokens) {
        this.oxAdjustTokens = adjustTokens;
    }

    void setIsLogTaEvent(boolean isLogTaEvent) {
        OxAdSdkManager.getInstance().setIsLogTaEvent(isLogTaEvent);
    }

    void setIsLogFirebaseAdImpressionEvent(boolean isLogFirebaseAdImpressionEvent) {
        OxAdSdkManager.getInstance().setIsLogFirebaseAdImpressionEvent(isLogFirebaseAdImpressionEvent);
    }

    boolean isLogTaEvent() {
        return OxAdSdkManager.getInstance().isLogTaEvent();
    }

    boolean isLogFirebaseAdImpressionEvent() {
        return OxAdSdkManager.getInstance().isLogFirebaseAdImpressionEvent();
    }

    public void enableDebug(boolean enabledDebug) {
        OxAdSdkManager.getInstance().enableDebug(enabledDebug);
    }

    public boolean isDebugEnabled() {
        return OxAdSdkManager.getInstance().isDebugEnabled();
    }

    public void setDefaultMediationPlatform(int platform) {
        OxAdSdkManager.getInstance().setDefaultMediationPlatform(platform);
    }

    // Re-initializes under the new platform and reuses sendSdkInitializedMessage, so Unity gets
    // the same OnSdkInitializedCallback after a switch as after a first start.
    public void switchMediationPlatform(int platform) {
        Activity activity = ContextHolder.activity();
        if (activity == null) {
            Log.w(TAG, "switchMediationPlatform, current activity is null");
            return;
        }
        OxAdSdkManager.getInstance().switchMediationPlatform(activity, platform, this::sendSdkInitializedMessage);
    }

    public String getSdkVersion() {
        return OxAdSdkManager.getInstance().getSdkVersion();
    }

    // Unlike the load methods, this returns without logging when there is no current activity, so
    // a lost parameter leaves no trace.
    public void setExtraParameter(String key, String value) {
        Activity activity = ContextHolder.activity();
        if (activity == null) {
            return;
        }
        OxAdSdkManager.getInstance().setExtraParameter(activity, key, value);
    }

    public void setPangleId(String pangleId) {
    }

    public void setMute(boolean mute) {
        OxAdSdkManager.getInstance().setMute(ContextHolder.context(), mute);
    }

    public void setUserId(String userId) {
        Activity activity = ContextHolder.activity();
        if (activity == null) {
            return;
        }
        OxAdSdkManager.getInstance().setUserId(activity, userId);
    }

    public void setGameLevel(int gameLevel) {
        Activity activity = ContextHolder.activity();
        if (activity == null) {
            return;
        }
        OxAdSdkManager.getInstance().setGameLevel(activity, gameLevel);
    }

    // Finds the helper for the id by checking banner, MRec, interstitial and rewarded maps in that
    // order and reports to the first match only. An id present only in the open-ad map reaches no
    // helper, so the call does nothing.
    void reportShowAdLimitedByClient(@NonNull String adId, @Nullable String adType, @NonNull String adFormat) {
        OxBannerAdHelper bannerAdHelper = bannerAdHelperMap.get(adId);
        if (bannerAdHelper != null) {
            bannerAdHelper.onClientShowingLimitation(adType, adFormat);
            return;
        }

        OxMrecAdHelper mRecAdHelper = mRecAdHelperMap.get(adId);
        if (mRecAdHelper != null) {
            mRecAdHelper.onClientShowingLimitation(adType, adFormat);
            return;
        }

        OxInterstitialAdHelper interstitialAdHelper = interstitialAdHelperMap.get(adId);
        if (interstitialAdHelper != null) {
            interstitialAdHelper.onClientShowingLimitation(adType, adFormat);
            return;
        }

        OxRewardedAdHelper rewardedAdHelper = rewardedAdHelperMap.get(adId);
        if (rewardedAdHelper != null) {
            rewardedAdHelper.onClientShowingLimitation(adType, adFormat);
        }
    }

    // Stored for the callback's getDayCountSinceInstall. It is not pushed to the SDK here.
    public void setDayCountSinceInstall(int dayCountSinceInstall) {
        this.dayCountSinceInstall = dayCountSinceInstall;
    }

    // Runs on the UI thread because the debugger is a UI. ContextHolder.activity() is read when
    // the runnable runs, not when this is called.
    public void showMediationDebugger() {
        Utils.safelyRunOnUiThread(() -> {
            OxAdSdkManager.getInstance().showMediationDebugger(ContextHolder.activity());
        });
    }

    // endregion

    // region ad load & show

    void loadInterstitial(@NonNull String adId, @Nullable String label) {
        // An id whose ad is already loaded gets an immediate OnInterstitialLoadedCallback, and no
        // new load is started. Unity therefore sees a loaded message in both cases.
        if (isInterstitialReady(adId)) {
            JSONObject jsonObject = new JSONObject();
            JsonUtils.putString(jsonObject, "ad_id", adId);
            JsonUtils.putString(jsonObject, "type", "OnInterstitialLoadedCallback");
            sendMessage(jsonObject);
            return;
        }
        // The activity check comes after the readiness check, so an already-loaded ad is reported
        // even while no activity is current.
        Activity activity = ContextHolder.activity();
        if (activity == null) {
            Log.w(TAG, "loadInterstitial, current activity is null");
            return;
        }
        // The first load for an id creates the helper and its listener. Later loads reuse it, so
        // the listener and its captured adId are fixed for the helper's whole life.
        OxInterstitialAdHelper adHelper = interstitialAdHelperMap.get(adId);
        if (adHelper == null) {
            adHelper = OxInterstitialAdHelper.createAd(activity, adId);
            // Each override calls super first and then sends a message tagged with this adId.
            // Unity tells ads apart only by the ad_id field, so every message must carry it.
            adHelper.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    JSONObject jsonObject = new JSONObject();
                    JsonUtils.putString(jsonObject, "ad_id", adId);
                    JsonUtils.putString(jsonObject, "type", "OnInterstitialLoadedCallback");
                    sendMessage(jsonObject);
                }

                @Override
                public void onAdLoadFailed(String errType, String error) {
                    super.onAdLoadFailed(errType, error);
                    JSONObject jsonObject = new JSONObject();
                    JsonUtils.putString(jsonObject, "ad_id", adId);
                    // Only the error text goes to Unity; errType is passed to super but left out
                    // of the JSON.
                    JsonUtils.putString(jsonObject, "error", error);
                    JsonUtils.putString(jsonObject, "type", "OnInterstitialLoadFailedCallback");
                    sendMessage(jsonObject);
                }

                @Override
                public void onAdDisplayed() {
                    super.onAdDisplayed();
                    JSONObject jsonObject = new JSONObject();
                    JsonUtils.putString(jsonObject, "ad_id", adId);
                    JsonUtils.putString(jsonObject, "type", "OnInterstitialDisplayedCallback");
                    sendMessage(jsonObject);
                }

                @Override
                public void onAdDisplayFailed(String errType, String error) {
                    super.onAdDisplayFailed(errType, error);
                    JSONObject jsonObject = new JSONObject();
                    JsonUtils.putString(jsonObject, "ad_id", adId);
                    JsonUtils.putString(jsonObject, "error", error);
                    JsonUtils.putString(jsonObject, "type", "OnInterstitialDisplayFailedCallback");
                    sendMessage(jsonObject);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    JSONObject jsonObject = new JSONObject();
                    JsonUtils.putString(jsonObject, "ad_id", adId);
                    JsonUtils.putString(jsonObject, "type", "OnInterstitialOpenedCallback");
                    sendMessage(jsonObject);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    JSONObject jsonObject = new JSONObject();
                    JsonUtils.putString(jsonObject, "ad_id", adId);
                    JsonUtils.putString(jsonObject, "type", "OnInterstitialClosedCallback");
                    sendMessage(jsonObject);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    JSONObject jsonObject = new JSONObject();
                    JsonUtils.putString(jsonObject, "ad_id", adId);
                    JsonUtils.putString(jsonObject, "type", "OnInterstitialClickedCallback");
                    sendMessage(jsonObject);
                }
            });
            // Stored only after the listener is attached, so a helper visible in the map always
            // has a listener.
            interstitialAdHelperMap.put(adId, adHelper);
        }
        // Label goes to the helper unchanged and may be null. Completion arrives later through the
        // listener, not as a return value.
        adHelper.loadAd(label);
    }

    // False both when no load was ever requested for the id and when its helper has nothing ready.
    boolean isInterstitialReady(@NonNull String adId) {
        OxInterstitialAdHelper adHelper = interstitialAdHelperMap.get(adId);
        if (adHelper == null) {
            return false;
        }
        return adHelper.isReady();
    }

    // Does nothing for an id that was never loaded. Display outcomes reach Unity through the
    // listener's displayed or display-failed messages.
    void showInterstitial(@NonNull String adId, @Nullable String label) {
        OxInterstitialAdHelper adHelper = interstitialAdHelperMap.get(adId);
        if (adHelper == null) {
            return;
        }
        adHelper.showAd(label);
    }

    // Removal happens inside the UI runnable, so until it runs a load, show or isReady on the
    // caller's thread still finds the old helper.
    void destroyInterstitial(@NonNull String adId) {
        Utils.safelyRunOnUiThread(() -> {
            OxInterstitialAdHelper adHelper = interstitialAdHelperMap.remove(adId);
            if (adHelper == null) {
                return;
            }
            adHelper.destroyAd();
        });
    }

    // Applies only to an existing helper. Calling it before the first load for the id has no
    // effect and is not remembered.
    void setInterstitialReloadAfterFailed(@NonNull String adId, boolean reloadAfterFailed) {
        OxInterstitialAdHelper adHelper = interstitialAdHelperMap.get(adId);
        if (adHelper == null) {
            return;
        }
        adHelper.setReloadAfterFailed(reloadAfterFailed);
    }

    // Posted to the UI thread, and the helper is looked up when the runnable runs. A helper
    // created by a load that finishes before then is included.
    public void setInterstitialExtraParametersForMax(@NonNull String adId, @NonNull String key, @Nullable String value) {
        Utils.safelyRunOnUiThread(() -> {
            OxInterstitialAdHelper adHelper = interstitialAdHelperMap.get(adId);
            if (adHelper == null) {
                return;
            }
            adHelper.setExtraParametersForMax(key, value);
        });
    }

    // Same flow as loadInterstitial with open-ad helpers and OnOpenAd message types. A ready ad is
    // reported at once without a reload.
    void loadOpenAd(@NonNull String adId, @Nullable String label) {
        if (isOpenAdReady(adId)) {
            JSONObject jsonObject = new JSONObject();
            JsonUtils.putString(jsonObject, "ad_id", adId);
            JsonUtils.putString(jsonObject, "type", "OnOpenAdLoadedCallback");
            sendMessage(jsonObject);
            return;
        }
        Activity activity = ContextHolder.activity();
        if (activity == null) {
            Log.w(TAG, "loadOpenAd, current activity is null");
            return;
        }
        // One helper per id, created once with a listener bound to this adId and reused by later
        // loads.
        OxOpenAdsHelper adHelper = openAdHelperMap.get(adId);
        if (adHelper == null) {
            adHelper = OxOpenAdsHelper.createAd(activity, adId);
            adHelper.setAdListener(new OpenAdsListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    JSONObject jsonObject = new JSONObject();
                    JsonUtils.putString(jsonObject, "ad_id", adId);
                    JsonUtils.putString(jsonObject, "type", "OnOpenAdLoadedCallback");
                    sendMessage(jsonObject);
                }

                @Override
                public void onAdLoadFailed(String errType, String error) {
                    super.onAdLoadFailed(errType, error);
                    JSONObject jsonObject = new JSONObject();
                    JsonUtils.putString(jsonObject, "ad_id", adId);
                    JsonUtils.putString(jsonObject, "error", error);
                    JsonUtils.putString(jsonObject, "type", "OnOpenAdLoadFailedCallback");
                    sendMessage(jsonObject);
                }

                @Override
                public void onAdDisplayed() {
                    super.onAdDisplayed();
                    JSONObject jsonObject = new JSONObject();
                    JsonUtils.putString(jsonObject, "ad_id", adId);
                    JsonUtils.putString(jsonObject, "type", "OnOpenAdDisplayedCallback");
                    sendMessage(jsonObject);
                }

                @Override
                public void onAdDisplayFailed(String errType, String error) {
                    super.onAdDisplayFailed(errType, error);
                    JSONObject jsonObject = new JSONObject();
                    JsonUtils.putString(jsonObject, "ad_id", adId);
                    JsonUtils.putString(jsonObject, "error", error);
                    JsonUtils.putString(jsonObject, "type", "OnOpenAdDisplayFailedCallback");
                    sendMessage(jsonObject);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    JSONObject jsonObject = new JSONObject();
                    JsonUtils.putString(jsonObject, "ad_id", adId);
                    JsonUtils.putString(jsonObject, "type", "OnOpenAdOpenedCallback");
                    sendMessage(jsonObject);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    JSONObject jsonObject = new JSONObject();
                    JsonUtils.putString(jsonObject, "ad_id", adId);
                    JsonUtils.putString(jsonObject, "type", "OnOpenAdClosedCallback");
                    sendMessage(jsonObject);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    JSONObject jsonObject = new JSONObject();
                    JsonUtils.putString(jsonObject, "ad_id", adId);
                    JsonUtils.putString(jsonObject, "type", "OnOpenAdClickedCallback");
                    sendMessage(jsonObject);
                }
            });
            openAdHelperMap.put(adId, adHelper);
        }
        adHelper.loadAd(label);
    }

    // False for an unknown id or a helper that reports not ready.
    boolean isOpenAdReady(@NonNull String adId) {
        OxOpenAdsHelper adHelper = openAdHelperMap.get(adId);
        if (adHelper == null) {
            return false;
        }
        return adHelper.isReady();
    }

    void showOpenAd(@NonNull String adId, @Nullable String label) {
        OxOpenAdsHelper adHelper = openAdHelperMap.get(adId);
        if (adHelper == null) {
            return;
        }
        adHelper.showAd(label);
    }

    // Removes and destroys on the UI thread. A second destroy for the same id finds nothing and
    // returns.
    void destroyOpenAd(@NonNull String adId) {
        Utils.safelyRunOnUiThread(() -> {
            OxOpenAdsHelper adHelper = openAdHelperMap.remove(adId);
            if (adHelper == null) {
                return;
            }
            adHelper.destroyAd();
        });
    }

    // No-op until loadOpenAd has created the helper for this id.
    void setOpenAdReloadAfterFailed(@NonNull String adId, boolean reloadAfterFailed) {
        OxOpenAdsHelper adHelper = openAdHelperMap.get(adId);
        if (adHelper == null) {
            return;
        }
        adHelper.setReloadAfterFailed(reloadAfterFailed);
    }

    public void setOpenAdExtraParametersForMax(@NonNull String adId, @NonNull String key, @Nullable String value) {
        Utils.safelyRunOnUiThread(() -> {
            OxOpenAdsHelper adHelper = openAdHelperMap.get(adId);
            if (adHelper == null) {
                return;
            }
            adHelper.setExtraParametersForMax(key, value);
        });
    }

    // Rewarded flow, matching loadInterstitial: a ready ad is reported with OnRvLoadedCallback,
    // otherwise the helper is created once and asked to load.
    void loadRv(@NonNull String adId, @Nullable String label) {
        if (isRvReady(adId)) {
            JSONObject jsonObject = new JSONObject();
            JsonUtils.putString(jsonObject, "ad_id", adId);
            JsonUtils.putString(jsonObject, "type", "OnRvLoadedCallback");
            sendMessage(jsonObject);
            return;
        }
        Activity activity = ContextHolder.activity();
        if (activity == null) {
            Log.w(TAG, "loadRv, current activity is null");
            return;
        }
        // Created helpers stay in the map until destroyRv, so reward events keep flowing to Unity
        // across many load and show rounds.
        OxRewardedAdHelper adHelper = rewardedAdHelperMap.get(adId);
        if (adHelper == null) {
            adHelper = OxRewardedAdHelper.createAd(activity, adId);
            adHelper.setAdListener(new RewardedAdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    JSONObject jsonObject = new JSONObject();
                    JsonUtils.putString(jsonObject, "ad_id", adId);
                    JsonUtils.putString(jsonObject, "type", "OnRvLoadedCallback");
                    sendMessage(jsonObject);
                }

                @Override
                public void onAdLoadFailed(String errType, String error) {
                    super.onAdLoadFailed(errType, error);
                    JSONObject jsonObject = new JSONObject();
                    JsonUtils.putString(jsonObject, "ad_id", adId);
                    JsonUtils.putString(jsonObject, "error", error);
                    JsonUtils.putString(jsonObject, "type", "OnRvLoadFailedCallback");
                    sendMessage(jsonObject);
                }

                @Override
                public void onAdDisplayed() {
                    super.onAdDisplayed();
                    JSONObject jsonObject = new JSONObject();
                    JsonUtils.putString(jsonObject, "ad_id", adId);
                    JsonUtils.putString(jsonObject, "type", "OnRvDisplayedCallback");
                    sendMessage(jsonObject);
                }

                @Override
                public void onAdDisplayFailed(String errType, String error) {
                    super.onAdDisplayFailed(errType, error);
                    JSONObject jsonObject = new JSONObject();
                    JsonUtils.putString(jsonObject, "ad_id", adId);
                    JsonUtils.putString(jsonObject, "error", error);
                    JsonUtils.putString(jsonObject, "type", "OnRvDisplayFailedCallback");
                    sendMessage(jsonObject);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    JSONObject jsonObject = new JSONObject();
                    JsonUtils.putString(jsonObject, "ad_id", adId);
                    JsonUtils.putString(jsonObject, "type", "OnRvOpenedCallback");
                    sendMessage(jsonObject);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    JSONObject jsonObject = new JSONObject();
                    JsonUtils.putString(jsonObject, "ad_id", adId);
                    JsonUtils.putString(jsonObject, "type", "OnRvClosedCallback");
                    sendMessage(jsonObject);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    JSONObject jsonObject = new JSONObject();
                    JsonUtils.putString(jsonObject, "ad_id", adId);
                    JsonUtils.putString(jsonObject, "type", "OnRvClickedCallback");
                    sendMessage(jsonObject);
                }

                // Video start and completion produce no Unity message. Unity learns the outcome
                // from OnRvRewardedCallback and OnRvClosedCallback.
                @Override
                public void onRewardedVideoCompleted() {
                }

                @Override
                public void onRewardedVideoStarted() {
                }

                // The reward message carries the reward's label and amount. For a reward with
                // label coins and amount 5 Unity receives reward_label coins and reward_amount 5
                // together with ad_id and the OnRvRewardedCallback type.
                @Override
                public void onUserRewarded(AdReward reward) {
                    super.onUserRewarded(reward);
                    JSONObject jsonObject = new JSONObject();
                    JsonUtils.putString(jsonObject, "ad_id", adId);
                    JsonUtils.putString(jsonObject, "reward_label", reward.getLabel());
                    JsonUtils.putInt(jsonObject, "reward_amount", reward.getAmount());
                    JsonUtils.putString(jsonObject, "type", "OnRvRewardedCallback");
                    sendMessage(jsonObject);
                }
            });
            rewardedAdHelperMap.put(adId, adHelper);
        }
        adHelper.loadAd(label);
    }

    // Looks up the rewarded helper by id and asks it. An id with no helper is never ready.
    boolean isRvReady(@NonNull String adId) {
        OxRewardedAdHelper adHelper = rewardedAdHelperMap.get(adId);
        if (adHelper == null) {
            return false;
        }
        return adHelper.isReady();
    }

    // Silently ignored for an id that has no helper.
    void showRv(@NonNull String adId, @Nullable String label) {
        OxRewardedAdHelper adHelper = rewardedAdHelperMap.get(adId);
        if (adHelper == null) {
            return;
        }
        adHelper.showAd(label);
    }

    void destroyRv(@NonNull String adId) {
        Utils.safelyRunOnUiThread(() -> {
            OxRewardedAdHelper adHelper = rewardedAdHelperMap.remove(adId);
            if (adHelper == null) {
                return;
            }
            adHelper.destroyAd();
        });
    }

    // Affects only a helper that already exists for the id.
    void setRVReloadAfterFailed(@NonNull String adId, boolean reloadAfterFailed) {
        OxRewardedAdHelper adHelper = rewardedAdHelperMap.get(adId);
        if (adHelper == null) {
            return;
        }
        adHelper.setReloadAfterFailed(reloadAfterFailed);
    }

    // Runs on the UI thread and is ignored if no rewarded helper exists for the id at that moment.
    public void setRewardedExtraParametersForMax(@NonNull String adId, @NonNull String key, @Nullable String value) {
        Utils.safelyRunOnUiThread(() -> {
            OxRewardedAdHelper adHelper = rewardedAdHelperMap.get(adId);
            if (adHelper == null) {
                return;
            }
            adHelper.setExtraParametersForMax(key, value);
        });
    }

    // The whole load, including the readiness check and helper creation, runs on the UI thread.
    // The banner helper is therefore built there and bannerAdHelperMap is written only there.
    void loadBanner(@NonNull String adId, int position, @Nullable String label) {
        Utils.safelyRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For an already-ready banner this returns before the position is stored. A second
                // loadBanner with a new position keeps the old one: after a load at position 1
                // succeeds, a call with position 2 still shows at 1.
                if (isBannerReady(adId)) {
                    JSONObject jsonObject = new JSONObject();
                    JsonUtils.putString(jsonObject, "ad_id", adId);
                    JsonUtils.putString(jsonObject, "type", "OnBannerLoadedCallback");
                    sendMessage(jsonObject);
                    return;
                }
                Activity activity = ContextHolder.activity();
                if (activity == null) {
                    Log.w(TAG, "loadBanner, current activity is null");
                    return;
                }
                OxBannerAdHelper adHelper = bannerAdHelperMap.get(adId);
                if (adHelper == null) {
                    adHelper = OxBannerAdHelper.createAd(activity, adId);
                    adHelper.setAdListener(new BannerAdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            JSONObject jsonObject = new JSONObject();
                            JsonUtils.putString(jsonObject, "ad_id", adId);
                            JsonUtils.putString(jsonObject, "type", "OnBannerLoadedCallback");
                            sendMessage(jsonObject);
                        }

                        @Override
                        public void onAdLoadFailed(String errType, String error) {
                            super.onAdLoadFailed(errType, error);
                            JSONObject jsonObject = new JSONObject();
                            JsonUtils.putString(jsonObject, "ad_id", adId);
                            JsonUtils.putString(jsonObject, "error", error);
                            JsonUtils.putString(jsonObject, "type", "OnBannerLoadFailedCallback");
                            sendMessage(jsonObject);
                        }

                        // Banner display events are not forwarded. Unity learns of a banner
                        // through loaded, opened, expanded, collapsed, closed and clicked
                        // messages.
                        @Override
                        public void onAdDisplayed() {
                        }

                        @Override
                        public void onAdDisplayFailed(String errType, String error) {
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            JSONObject jsonObject = new JSONObject();
                            JsonUtils.putString(jsonObject, "ad_id", adId);
                            JsonUtils.putString(jsonObject, "type", "OnBannerOpenedCallback");
                            sendMessage(jsonObject);
                        }

                        // Expanded and collapsed are forwarded only for the view-based formats,
                        // banner here and MRec below.
                        @Override
                        public void onAdExpanded() {
                            super.onAdExpanded();
                            JSONObject jsonObject = new JSONObject();
                            JsonUtils.putString(jsonObject, "ad_id", adId);
                            JsonUtils.putString(jsonObject, "type", "OnBannerExpandedCallback");
                            sendMessage(jsonObject);
                        }

                        @Override
                        public void onAdCollapsed() {
                            super.onAdCollapsed();
                            JSONObject jsonObject = new JSONObject();
                            JsonUtils.putString(jsonObject, "ad_id", adId);
                            JsonUtils.putString(jsonObject, "type", "OnBannerCollapsedCallback");
                            sendMessage(jsonObject);
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            JSONObject jsonObject = new JSONObject();
                            JsonUtils.putString(jsonObject, "ad_id", adId);
                            JsonUtils.putString(jsonObject, "type", "OnBannerClosedCallback");
                            sendMessage(jsonObject);
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            JSONObject jsonObject = new JSONObject();
                            JsonUtils.putString(jsonObject, "ad_id", adId);
                            JsonUtils.putString(jsonObject, "type", "OnBannerClickedCallback");
                            sendMessage(jsonObject);
                        }
                    });
                    bannerAdHelperMap.put(adId, adHelper);
                }
                // Stored before loadAd so that a later showBanner can place the container with the
                // requested position.
                adPositionMap.put(adId, position);
                adHelper.loadAd(label);
            }
        });
    }

    // Called from loadBanner on the UI thread and from callers on other threads. The concurrent
    // map keeps the lookup consistent either way.
    boolean isBannerReady(@NonNull String adId) {
        OxBannerAdHelper adHelper = bannerAdHelperMap.get(adId);
        if (adHelper == null) {
            return false;
        }
        return adHelper.isReady();
    }

    // Ignored for an unknown id. Otherwise the container is found or created and positioned before
    // the helper draws the ad into it.
    void showBanner(@NonNull String adId, @Nullable String label) {
        Utils.safelyRunOnUiThread(() -> {
            OxBannerAdHelper adHelper = bannerAdHelperMap.get(adId);
            if (adHelper == null) {
                return;
            }
            // Gravity is updated from adPositionMap on every show, so a reload with a new position
            // followed by a show moves the existing container.
            ViewGroup adContainer = requireAdContainer(adId);
            adHelper.showAd(adContainer, label);
            // Made visible after showAd because hideBanner sets the container to GONE, and a later
            // show must undo that.
            adContainer.setVisibility(View.VISIBLE);
        });
    }

    // Runs on the UI thread. The helper hides its ad first; the container is then collapsed to
    // GONE so it takes no space.
    void hideBanner(@NonNull String adId) {
        Utils.safelyRunOnUiThread(() -> {
            OxBannerAdHelper adHelper = bannerAdHelperMap.get(adId);
            if (adHelper == null) {
                return;
            }
            adHelper.hideAd();
            // A banner loaded but never shown has no container yet, so only the helper's hide
            // runs.
            ViewGroup adContainer = adContainerMap.get(adId);
            if (adContainer == null) {
                return;
            }
            adContainer.setVisibility(View.GONE);
        });
    }

    // Clears every per-id record for the banner on the UI thread: helper, position and container.
    // The next loadBanner and showBanner start fresh.
    void destroyBanner(@NonNull String adId) {
        Utils.safelyRunOnUiThread(() -> {
            OxBannerAdHelper adHelper = bannerAdHelperMap.remove(adId);
            adPositionMap.remove(adId);
            if (adHelper != null) {
                adHelper.destroyAd();
            }
            // The container is detached from its parent after the ad is destroyed. A later
            // showBanner for the same id then builds a new FrameLayout instead of reusing a
            // detached one.
            ViewGroup adContainer = adContainerMap.remove(adId);
            if (adContainer != null) {
                ViewParent viewParent = adContainer.getParent();
                if (viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(adContainer);
                }
            }
        });
    }

    // The boolean picks start or stop on the helper. Both are ignored until a banner has been
    // loaded for the id.
    void enableBannerAutoRefresh(@NonNull String adId, boolean toEnable) {
        Utils.safelyRunOnUiThread(() -> {
            OxBannerAdHelper adHelper = bannerAdHelperMap.get(adId);
            if (adHelper == null) {
                return;
            }
            if (toEnable) {
                adHelper.startAutoRefresh();
            } else {
                adHelper.stopAutoRefresh();
            }
        });
    }

    // Applied on the UI thread to an existing banner helper, and skipped otherwise.
    public void setBannerExtraParametersForMax(@NonNull String adId, @NonNull String key, @Nullable String value) {
        Utils.safelyRunOnUiThread(() -> {
            OxBannerAdHelper adHelper = bannerAdHelperMap.get(adId);
            if (adHelper == null) {
                return;
            }
            adHelper.setExtraParametersForMax(key, value);
        });
    }

    // Same UI-thread flow as loadBanner, with MRec helpers and OnMRec message types.
    void loadMRec(@NonNull String adId, int position, @Nullable String label) {
        Utils.safelyRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isMRecReady(adId)) {
                    JSONObject jsonObject = new JSONObject();
                    JsonUtils.putString(jsonObject, "ad_id", adId);
                    JsonUtils.putString(jsonObject, "type", "OnMRecLoadedCallback");
                    sendMessage(jsonObject);
                    return;
                }
                Activity activity = ContextHolder.activity();
                if (activity == null) {
                    Log.w(TAG, "loadMRec, current activity is null");
                    return;
                }
                // The helper is created on the UI thread, in contrast to the full-screen formats,
                // and reused on later loads.
                OxMrecAdHelper adHelper = mRecAdHelperMap.get(adId);
                if (adHelper == null) {
                    adHelper = OxMrecAdHelper.createAd(activity, adId);
                    adHelper.setAdListener(new MrecAdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            JSONObject jsonObject = new JSONObject();
                            JsonUtils.putString(jsonObject, "ad_id", adId);
                            JsonUtils.putString(jsonObject, "type", "OnMRecLoadedCallback");
                            sendMessage(jsonObject);
                        }

                        @Override
                        public void onAdLoadFailed(String errType, String error) {
                            super.onAdLoadFailed(errType, error);
                            JSONObject jsonObject = new JSONObject();
                            JsonUtils.putString(jsonObject, "ad_id", adId);
                            JsonUtils.putString(jsonObject, "error", error);
                            JsonUtils.putString(jsonObject, "type", "OnMRecLoadFailedCallback");
                            sendMessage(jsonObject);
                        }

                        // As for banners, MRec display events send nothing to Unity.
                        @Override
                        public void onAdDisplayed() {
                        }

                        @Override
                        public void onAdDisplayFailed(String errType, String error) {
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            JSONObject jsonObject = new JSONObject();
                            JsonUtils.putString(jsonObject, "ad_id", adId);
                            JsonUtils.putString(jsonObject, "type", "OnMRecOpenedCallback");
                            sendMessage(jsonObject);
                        }

                        @Override
                        public void onAdExpanded() {
                            super.onAdExpanded();
                            JSONObject jsonObject = new JSONObject();
                            JsonUtils.putString(jsonObject, "ad_id", adId);
                            JsonUtils.putString(jsonObject, "type", "OnMRecExpandedCallback");
                            sendMessage(jsonObject);
                        }

                        @Override
                        public void onAdCollapsed() {
                            super.onAdCollapsed();
                            JSONObject jsonObject = new JSONObject();
                            JsonUtils.putString(jsonObject, "ad_id", adId);
                            JsonUtils.putString(jsonObject, "type", "OnMRecCollapsedCallback");
                            sendMessage(jsonObject);
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            JSONObject jsonObject = new JSONObject();
                            JsonUtils.putString(jsonObject, "ad_id", adId);
                            JsonUtils.putString(jsonObject, "type", "OnMRecClosedCallback");
                            sendMessage(jsonObject);
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            JSONObject jsonObject = new JSONObject();
                            JsonUtils.putString(jsonObject, "ad_id", adId);
                            JsonUtils.putString(jsonObject, "type", "OnMRecClickedCallback");
                            sendMessage(jsonObject);
                        }
                    });
                    mRecAdHelperMap.put(adId, adHelper);
                }
                // Shares adPositionMap with banners, keyed by ad id. A banner and an MRec loaded
                // under the same id would overwrite each other's position.
                adPositionMap.put(adId, position);
                adHelper.loadAd(label);
            }
        });
    }

    // Reads the concurrent MRec map, so it works from the caller's thread as well as inside
    // loadMRec.
    boolean isMRecReady(@NonNull String adId) {
        OxMrecAdHelper adHelper = mRecAdHelperMap.get(adId);
        if (adHelper == null) {
            return false;
        }
        return adHelper.isReady();
    }

    // Places the container with the stored position, lets the helper draw into it, then makes it
    // visible again after a possible hideMRec.
    void showMRec(@NonNull String adId, @Nullable String label) {
        Utils.safelyRunOnUiThread(() -> {
            OxMrecAdHelper adHelper = mRecAdHelperMap.get(adId);
            if (adHelper == null) {
                return;
            }
            ViewGroup adContainer = requireAdContainer(adId);
            adHelper.showAd(adContainer, label);
            adContainer.setVisibility(View.VISIBLE);
        });
    }

    // Hides the ad, then sets an existing container to GONE. An MRec never shown has no container
    // and only the helper is hidden.
    void hideMRec(@NonNull String adId) {
        Utils.safelyRunOnUiThread(() -> {
            OxMrecAdHelper adHelper = mRecAdHelperMap.get(adId);
            if (adHelper == null) {
                return;
            }
            adHelper.hideAd();
            ViewGroup adContainer = adContainerMap.get(adId);
            if (adContainer == null) {
                return;
            }
            adContainer.setVisibility(View.GONE);
        });
    }

    // Mirrors destroyBanner: removes helper, position and container on the UI thread and detaches
    // the container view from its parent.
    void destroyMRec(@NonNull String adId) {
        Utils.safelyRunOnUiThread(() -> {
            OxMrecAdHelper adHelper = mRecAdHelperMap.remove(adId);
            adPositionMap.remove(adId);
            if (adHelper != null) {
                adHelper.destroyAd();
            }
            ViewGroup adContainer = adContainerMap.remove(adId);
            if (adContainer != null) {
                ViewParent viewParent = adContainer.getParent();
                if (viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(adContainer);
                }
            }
        });
    }

    // True starts auto refresh and false stops it. Ignored for an id with no MRec helper.
    void enableMRecAutoRefresh(@NonNull String adId, boolean toEnable) {
        Utils.safelyRunOnUiThread(() -> {
            OxMrecAdHelper adHelper = mRecAdHelperMap.get(adId);
            if (adHelper == null) {
                return;
            }
            if (toEnable) {
                adHelper.startAutoRefresh();
            } else {
                adHelper.stopAutoRefresh();
            }
        });
    }

    // Applied on the UI thread only if an MRec helper exists for the id when the runnable runs.
    public void setMRecExtraParametersForMax(@NonNull String adId, @NonNull String key, @Nullable String value) {
        Utils.safelyRunOnUiThread(() -> {
            OxMrecAdHelper adHelper = mRecAdHelperMap.get(adId);
            if (adHelper == null) {
                return;
            }
            adHelper.setExtraParametersForMax(key, value);
        });
    }

    // endregion

    // region consent

    void initConsentManager(@NonNull GDPRTool tool, @NonNull String privacyPolicyUrl) {
        // The check result arrives through the lambda and goes to Unity as OnConsentCheckResult
        // with an isSubjectToGDPR boolean. The activity is read once here and may be null.
        OxConsentManager.getInstance().initialize(ContextHolder.activity(), tool, privacyPolicyUrl, isGDPR -> {
            JSONObject jsonObject = new JSONObject();
            JsonUtils.putString(jsonObject, "type", "OnConsentCheckResult");
            JsonUtils.putBoolean(jsonObject, "isSubjectToGDPR", isGDPR);
            sendMessage(jsonObject);
        });
    }

    boolean showConsentDialog(boolean isSubjectToGDPR) {
        // Returns the SDK's answer at once on the calling thread. The dismissal is reported later
        // and separately as an OnConsentDialogDismiss message.
        return OxConsentManager.getInstance().showConsentDialog(ContextHolder.activity(), isSubjectToGDPR, () -> {
            JSONObject jsonObject = new JSONObject();
            JsonUtils.putString(jsonObject, "type", "OnConsentDialogDismiss");
            sendMessage(jsonObject);
        });
    }

    // endregion

    // region private api

    @NonNull
    private ViewGroup requireAdContainer(@NonNull String adId) {
        // Builds the container on the first show for an id and reuses it afterwards. It must run
        // on the UI thread because it creates views and writes the plain HashMaps.
        Activity activity = ContextHolder.activity();
        ViewGroup adContainer = adContainerMap.get(adId);
        if (adContainer == null) {
            // Set non-clickable so the empty container does not take touches for itself.
            adContainer = new FrameLayout(activity);
            adContainer.setClickable(false);
            // WRAP_CONTENT in both directions, so the container takes the ad's own size. The cast
            // to FrameLayout.LayoutParams below assumes the root view hands back FrameLayout params
            // from addView.
            rootView().addView(adContainer, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            adContainerMap.put(adId, adContainer);
        }
        // Read back after addView, so changing gravity on these params and setting them again
        // repositions the container.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adContainer.getLayoutParams();
        Integer position = adPositionMap.get(adId);
        // Position comes from the last loadBanner or loadMRec for the id. If none was stored, null
        // is passed to Utils.getAdPosition.
        layoutParams.gravity = Utils.getAdPosition(position);
        adContainer.setLayoutParams(layoutParams);
        return adContainer;
    }


    @NonNull
    private ViewGroup rootView() {
        // Looks up the current activity's window on each call, so containers attach to whichever
        // activity is current when an ad is first shown.
        Activity activity = ContextHolder.activity();
        View rootView = activity.getWindow().getDecorView().getRootView();
        // Prefers the decor view's root when it is a ViewGroup, and otherwise uses the decor view
        // itself as the parent for ad containers.
        return rootView instanceof ViewGroup ? (ViewGroup) rootView : (ViewGroup) activity.getWindow().getDecorView();
    }

    // Serializes the JSON on a pool thread and posts it to the Unity object PrilaRenCallbacks,
    // method OnOxCallback. Every event in this class reaches Unity through this single method,
    // told apart by the type field.
    private static void sendMessage(JSONObject jsonObject) {
        threadPoolExecutor.execute(() -> UnityPlayer.UnitySendMessage("PrilaRenCallbacks",
                "OnOxCallback", jsonObject.toString()));
    }

    // Used by initialSdk, initializeSdk and switchMediationPlatform as their SDK completion
    // callback. The message carries only the type field.
    private void sendSdkInitializedMessage() {
        JSONObject jsonObject = new JSONObject();
        JsonUtils.putString(jsonObject, "type", "OnSdkInitializedCallback");
        sendMessage(jsonObject);
    }

    // endregion
}
