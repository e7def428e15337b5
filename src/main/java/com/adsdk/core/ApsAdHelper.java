/*
 * Drives Amazon APS header bidding alongside AppLovin MAX. initialize reads the app id from
 * MemoryInfo, configures AdRegistration on the UI thread and sets the static initialized flag. The
 * resolve methods then read per-format slot ids into static fields, but only after that flag is
 * set. Each load method waits for AdRegistration via whenInitialized, builds a DTBAdRequest sized
 * for its format with the stored slot id, and passes the caller's listener to a format-specific
 * callback. The expected order is initialize, then resolve the slot, then load.
 */
package com.adsdk.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdkUtils;

public abstract class ApsAdHelper {
    /**
     * Set only inside the UI-thread runnable and only when an app id exists. Until then every
     * resolve method returns false.
     */
    public static boolean initialized = false;

    public static String interstitialSlotId;
    public static String rewardedSlotId;
    public static String bannerSlotId;
    public static String mrecSlotId;

    /**
     * runOnUiThread runs immediately when called on the UI thread, and otherwise queues the work.
     * So initialized may still be false right after this returns.
     */
    public static void initialize(final Activity activity) {
        // AdRegistration is set up on the UI thread.
        activity.runOnUiThread(() -> {
            String appId = getAppId(activity);
            // With no app id, APS is left unconfigured and initialized stays false.
            if (TextUtils.isEmpty(appId)) return;

            initialized = true;

            // Setup APS SDK
            AdRegistration.getInstance(appId, activity);
            AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
            AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
            AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
        });
    }

    /**
     * Stores the slot id that loadInterstitialAd later reads. It returns true only when APS was
     * initialized and a non-empty id was found.
     */
    public static boolean resolveInterstitialSlot(final Context context) {
        if (initialized) {
            interstitialSlotId = readMetaString(context, "aps.interstitial.slotid");

            return !TextUtils.isEmpty(interstitialSlotId);
        }
        return false;
    }

    public static boolean resolveRewardedSlot(final Context context) {
        if (initialized) {
            rewardedSlotId = readMetaString(context, "aps.rewarded.slotid");

            return !TextUtils.isEmpty(rewardedSlotId);
        }
        return false;
    }

    public static boolean resolveBannerSlot(final Context context) {
        if (initialized) {
            bannerSlotId = readMetaString(context, "aps.banner.slotid");

            return !TextUtils.isEmpty(bannerSlotId);
        }
        return false;
    }

    public static boolean resolveMrecSlot(final Context context) {
        if (initialized) {
            mrecSlotId = readMetaString(context, "aps.mrec.slotid");

            return !TextUtils.isEmpty(mrecSlotId);
        }
        return false;
    }

    /**
     * Returns -1 when the key is absent. A non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static int getInterstitialStyle(final Context context) {
        Object value = MemoryInfo.getValue(context, "aps.interstitial.style");
        return value != null ? Integer.parseInt(String.valueOf(value)) : -1;
    }

    public static String getAppId(final Context context) {
        return readMetaString(context, "aps.appid");
    }

    /**
     * Converts any stored object with String.valueOf, and returns null when the key is absent.
     */
    public static String readMetaString(final Context context, final String key) {
        Object value = MemoryInfo.getValue(context, key);
        return value != null ? String.valueOf(value) : null;
    }

    public interface InitCallback {
        void onResult(boolean isSuccess);
    }

    // Checks APS SDK initialization, once more after a short delay if not yet done
    public static void whenInitialized(final InitCallback initCallback) {
        if (AdRegistration.isInitialized()) {
            initCallback.onResult(true); // If already initialized, call the callback immediately
        } else {
            ThreadManager.getInstance().getMainHandler().postDelayed(() -> {
                boolean isInitialized = AdRegistration.isInitialized();
                initCallback.onResult(isInitialized); // Callback with initialization status
            }, 100); // delay in milliseconds
        }
    }

    // API
    public interface AdRequestListener {
        void onSuccess(final DTBAdResponse dtbAdResponse);

        void onFailure(final AdError adError);
    }

    /**
     * Because this is called inside the load callback, a missing style throws from that callback
     * rather than being reported to the listener.
     */
    public static int getValidInterstitialStyle(final Context context) {
        int style = getInterstitialStyle(context);

        if (style == -1)
            throw new IllegalArgumentException("aps.interstitial.style must be declared in AndroidManifest.xml");

        return style;
    }

    public static void loadInterstitialAd(final Context context, final AdRequestListener requestListener) {
        whenInitialized(new InitCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    // Style 1 requests a display interstitial size and style 2 a 320x480 video.
                    // Any other value logs a warning and returns without notifying
                    // requestListener.
                    int style = getValidInterstitialStyle(context);
                    DTBAdSize interstitialAdSize = null;
                    switch (style) {
                        case 1:
                            interstitialAdSize = new DTBAdSize.DTBInterstitialAdSize(interstitialSlotId);
                            break;
                        case 2:
                            interstitialAdSize = new DTBAdSize.DTBVideo(320, 480, interstitialSlotId);
                            break;
                        default:
                            AdsLogger.logWarn("Aps interstitial type not found");
                            return;
                    }

                    // Create a request for the interstitial ad
                    DTBAdRequest dtbAdRequest = new DTBAdRequest();

                    // Set the ad size
                    dtbAdRequest.setSizes(interstitialAdSize);

                    // Perform the ad request
                    dtbAdRequest.loadAd(new InterstitialAdCallback(requestListener));
                } else {
                    // The listener receives a null AdError when APS never initialized, so
                    // onFailure must accept null.
                    if (requestListener != null) {
                        requestListener.onFailure(null);
                    }
                }
            }
        });
    }

    /**
     * Rewarded requests are always 320x480 video, using rewardedSlotId as set by
     * resolveRewardedSlot.
     */
    public static void loadRewardedAd(final Context context, final AdRequestListener requestListener) {
        whenInitialized(new InitCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    // Create a request for the rewarded ad
                    DTBAdRequest dtbAdRequest = new DTBAdRequest();

                    // Set the ad size using DTBVideo
                    dtbAdRequest.setSizes(new DTBAdSize.DTBVideo(320, 480, rewardedSlotId));

                    // Perform the ad request
                    dtbAdRequest.loadAd(new RewardedAdCallback(requestListener));
                } else {
                    if (requestListener != null) {
                        requestListener.onFailure(null);
                    }
                }
            }
        });
    }

    public static void loadBannerAd(final Context context, final AdRequestListener requestListener) {
        whenInitialized(new InitCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    MaxAdFormat maxAdFormat;
                    // Tablets request leaderboard dimensions and phones standard banner
                    // dimensions. Width and height come from MAX's format sizes.
                    if (AppLovinSdkUtils.isTablet(context)) {
                        maxAdFormat = MaxAdFormat.LEADER;
                    } else {
                        maxAdFormat = MaxAdFormat.BANNER;
                    }

                    AppLovinSdkUtils.Size adSize = maxAdFormat.getSize();
                    final DTBAdSize dtbAdSize = new DTBAdSize(adSize.getWidth(), adSize.getHeight(), bannerSlotId);

                    DTBAdRequest dtbAdRequest = new DTBAdRequest();
                    dtbAdRequest.setSizes(dtbAdSize);
                    dtbAdRequest.loadAd(new BannerAdCallback(requestListener));
                } else {
                    if (requestListener != null) {
                        requestListener.onFailure(null);
                    }
                }
            }
        });
    }

    public static void loadMrecAd(final Context context, final AdRequestListener requestListener) {
        whenInitialized(new InitCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    // Uses MAX's MREC dimensions with mrecSlotId from resolveMrecSlot.
                    AppLovinSdkUtils.Size adSize = MaxAdFormat.MREC.getSize();
                    final DTBAdSize dtbAdSize = new DTBAdSize(adSize.getWidth(), adSize.getHeight(), mrecSlotId);

                    DTBAdRequest dtbAdRequest = new DTBAdRequest();
                    dtbAdRequest.setSizes(dtbAdSize);
                    dtbAdRequest.loadAd(new MrecAdCallback(requestListener));
                } else {
                    if (requestListener != null) {
                        requestListener.onFailure(null);
                    }
                }
            }
        });
    }
}
