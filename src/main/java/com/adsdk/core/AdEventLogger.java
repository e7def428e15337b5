/*
 * Builds parameter bundles for ad lifecycle events and sends them through a level filter to
 * analytics. Most log methods post their work to the ThreadManager handler. There they start from
 * createBaseBundle, add optional fields and call logFilteredEvent, which in turn posts logEvent.
 * logEvent checks per-format bans, sends the event to AnalyticsTracker, counts frequency in
 * SharedPreferences and forwards it through EventForwarder. logAdClose and logAdLoaded build their
 * bundle on the caller's thread, while postAdClose and postAdLoaded hand the work to task objects.
 * Connectivity is encoded as small integer codes, and logWithCommonParams bypasses the filter
 * entirely.
 */
package com.adsdk.core;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.util.OxRemoteConfigHelper;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 广告事件记录器
 * <p>
 * 提供所有广告相关事件的记录和上报能力。
 * 主要功能：
 * - 记录广告各种状态变化的事件（加载、展示、点击等）
 * - 收集和组装事件数据
 * - 将事件分发到相应的跟踪器
 * - 支持事件过滤
 * <p>
 * 大部分事件方法通过 Handler 异步处理。
 *
 */
public abstract class AdEventLogger {

    // ======================================== 事件记录方法 ========================================

    public static void logEvent(final String eventName, final Bundle parameterBundle) {
        // logFilteredEvent already posts and then calls this method, which posts again. An event
        // routed that way is therefore handled two handler turns after the original call.
        ThreadManager.getInstance().getHandler().post(() -> {
            // The ban check reads only the bundle's format field. A banned event is not tracked,
            // not counted and not forwarded.
            if (isEventBanned(parameterBundle)) {
                return;
            }

            // 分发到默认跟踪器
            AnalyticsTracker.logEventDefault(eventName, parameterBundle);

            // 增加事件频率计数
            incrementEventFrequency(eventName);

            // 转发事件
            EventForwarder.forwardEvent(eventName, parameterBundle);
        });
    }

    /**
     * Decides whether an event is reported. Priority events always pass; any other event passes
     * only if it appears in an event list for a level from 1 up to the remote level, capped at 3.
     */
    public static void logFilteredEvent(String eventName, Bundle parameters) {
        ThreadManager.getInstance().getHandler().post(() -> {
            // Log impression ad revenue into Firebase directly.
            if (OxAdSdkManager.getInstance().isLogFirebaseAdImpressionEvent()) {
                // This direct impression-revenue log runs before, and apart from, the filtering
                // below. Such an event can reach AnalyticsTracker.logAdImpression and also be sent
                // on through logEvent.
                if (eventName.equals("Ad_Impression_Revenue")) {
                    AnalyticsTracker.logAdImpression(parameters);
                }
            }

            // 1. 永远上报优先上报的事件
            if (EventFilter.isPriorityEvent(eventName)) {
                // Priority events skip the level check entirely, so they are reported even when
                // the remote level is 0.
                logEvent(eventName, parameters);
                return;
            }

            // 2. 获取当前级别
            int currentLevel = OxRemoteConfigHelper.getEventLevel();

            // A negative level also reports nothing, because the loop below then never runs.
            if (currentLevel == 0) {
                // 级别为 0，跳过上报
                return;
            }

            // 3. 按级别（最高到 3）遍历，看是否在对应事件列表中
            for (int level = 1; level <= currentLevel && level <= 3; level++) {
                // Example: remote level 2 checks the lists for levels 1 and 2, so an event listed
                // only at level 3 is dropped. A remote level of 5 checks levels 1 to 3. A level
                // with no list is skipped.
                List<String> levelEvents = EventFilter.eventsByLevel.get(level);
                if (levelEvents != null && levelEvents.contains(eventName)) {
                    logEvent(eventName, parameters);
                    return;
                }
            }
        });
    }

    /**
     * 记录内存限制事件
     * 在内存不足导致广告无法展示时记录此事件
     *
     * @param adFormat     广告格式
     * @param adUnitId     广告单元ID
     * @param placementTag 广告位标识
     */
    public static void logMemoryLimit(String adFormat, String adUnitId, String placementTag) {
        // Reports the smaller of the app and device free-memory figures, tagged with which one it
        // was.
        ThreadManager.getInstance().getHandler().post(() -> {
            Bundle bundle = createBaseBundle(adFormat, adUnitId, placementTag);

            final long appFreeMemory = MemoryInfo.getAppFreeMemory();
            final long deviceFreeMemory = MemoryInfo.getDeviceFreeMemory();

            // Example: app free 500 and device free 300 gives FreeMemory 300, tagged
            // device_memory_limit. On a tie the tag is app_memory_limit, because the comparison is
            // strict.
            final long limit = Math.min(appFreeMemory, deviceFreeMemory);
            final String limitTag = (deviceFreeMemory < appFreeMemory) ? "device_memory_limit" : "app_memory_limit";

            bundle.putLong("FreeMemory", limit);
            bundle.putString("MemoryLimitType", limitTag);

            // The event goes through the level filter, but the warning below is written to
            // AdsLogger whether or not the event is reported.
            logFilteredEvent("Ad_Memory_Limited", bundle);

            AdsLogger.logWarn("Memory limit reached!" +
                    "\nadFormat:" + adFormat +
                    "\nadUnitId:" + adUnitId +
                    "\nplacement:" + placementTag +
                    "\nfreeMemory" + limit);
        });
    }

    /**
     * 记录广告请求事件
     * 在SDK开始请求广告时记录
     *
     * @param adFormat     广告格式
     * @param adUnitId     广告单元ID
     * @param placementTag 广告位标识
     */
    public static void logAdRequest(String adFormat, String adUnitId, String placementTag) {
        ThreadManager.getInstance().getHandler().post(() -> {
            Bundle bundle = createBaseBundle(adFormat, adUnitId, placementTag);

            // 添加归因信息到事件参数
            String channel = CampaignTracker.getInstance().getChannel();
            // Attribution fields are added only when CampaignTracker returns non-null values, and
            // each can be absent on its own.
            if (channel != null) {
                bundle.putString("Channel", channel);
            }
            String campaign = CampaignTracker.getInstance().getCampaign();
            if (campaign != null) {
                bundle.putString("Campaign", campaign);
            }

            logFilteredEvent("Ad_Request", bundle);
        });
    }

    /**
     * 记录广告凭证事件
     *
     * @param adFormat     广告格式
     * @param adUnitId     广告单元ID
     * @param placementTag 广告位标识
     * @param adSize       广告尺寸
     * @param networkName  网络名称
     * @param creativeId   创意ID
     * @param revenue      收益金额
     */
    public static void logAdCredit(String adFormat, String adUnitId, String placementTag,
                                   String adSize, String networkName, String chainName,
                                   int nCount, String creativeId, double revenue) {
        ThreadManager.getInstance().getHandler().post(() -> {
            Bundle bundle = createBaseBundle(adFormat, adUnitId, placementTag);
            // Follows the shared optional-field pattern: null strings are left out, a negative
            // nCount leaves out NetworkResponses, and Revenue is always written.
            if (adSize != null) {
                bundle.putString("Size", adSize);
            }
            if (networkName != null) {
                bundle.putString("NetworkName", networkName);
            }
            if (chainName != null) {
                bundle.putString("WaterfallName", chainName);
            }
            if (nCount >= 0) {
                bundle.putInt("NetworkResponses", nCount);
            }

            if (creativeId != null) {
                bundle.putString("CreativeId", creativeId);
            }
            bundle.putDouble("Revenue", revenue);

            logFilteredEvent("Ad_GottenCredit", bundle);
        });
    }


    /**
     * Supplies the tens part of the getNetworkInfoCode value: 10 when a VPN is detected, else 0.
     */
    public static int getVpnScore(Context context) {
        return isVpnActive(context) ? 10 : 0;
    }

    /**
     * Returns null when the package lookup fails, and callers store that null as the Version
     * field.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Looks for the format under three key spellings, and the first non-empty one wins. A bundle
     * with no format, or with a format other than the four below, is never banned.
     */
    public static boolean isEventBanned(Bundle parameterBundle) {
        if (parameterBundle == null) return false;

        String value = parameterBundle.getString("AdFormat");
        if (TextUtils.isEmpty(value)) {
            value = parameterBundle.getString("ad_format");
        }
        if (TextUtils.isEmpty(value)) {
            value = parameterBundle.getString("adformat");
        }

        if (TextUtils.isEmpty(value)) return false;

        // Each format is matched case-insensitively and passes its own value to
        // OxRemoteConfigHelper.isEventsBanned, so BANNER and banner behave alike.
        if ("banner".equalsIgnoreCase(value)) {
            return OxRemoteConfigHelper.isEventsBanned(1);
        } else if ("mrec".equalsIgnoreCase(value)) {
            return OxRemoteConfigHelper.isEventsBanned(2);
        } else if ("interstitial".equalsIgnoreCase(value)) {
            return OxRemoteConfigHelper.isEventsBanned(4);
        } else if ("rewarded".equalsIgnoreCase(value)) {
            return OxRemoteConfigHelper.isEventsBanned(8);
        }

        return false;
    }

    /**
     * Sends the event straight to AnalyticsTracker.logEventDefault. It skips the ban check, level
     * filter, frequency count and forwarding that logEvent applies.
     */
    public static void logWithCommonParams(String eventName, Bundle parameters) {
        ThreadManager.getInstance().getHandler().post(() -> {
            // A non-null bundle is filled in place, so the caller's own Bundle gains these fields.
            Bundle eventParams = parameters;
            if (eventParams == null) {
                eventParams = new Bundle();
            }

            Context context = OxAdSdkManager.getInstance().getContext();
            // Without an SDK context nothing is added, and the event goes out with only the
            // caller's fields.
            if (context != null) {
                eventParams.putString("Version", getAppVersionName(context));

                int networkType = getNetworkInfoCode(context);
                int networkState = isNetworkConnected(context);
                eventParams.putInt("NetworkType", networkType);
                eventParams.putInt("NetworkState", networkState);

                // Unlike createBaseBundle, this also records SDK readiness and the mediation
                // platform.
                eventParams.putBoolean("IsSdkReady", OxAdSdkManager.getInstance().isSdkInitialed());

                eventParams.putInt("Mediation", OxAdSdkManager.getInstance().getMediationPlatform(context));
            }

            AnalyticsTracker.logEventDefault(eventName, eventParams);
        });
    }

    /**
     * 记录广告点击事件
     * 在用户点击广告时记录
     *
     * @param adFormat     广告格式
     * @param adUnitId     广告单元ID
     * @param placementTag 广告位标识
     * @param adSize       广告尺寸
     * @param networkName  网络名称
     * @param creativeId   创意ID
     * @param revenue      收益金额
     */
    public static void logAdClick(String adFormat, String adUnitId, String placementTag,
                                  String adSize, String networkName, String chainName,
                                  int nCount, String creativeId, double revenue) {
        ThreadManager.getInstance().getHandler().post(() -> {
            // Reported as Ad_Click with the same optional fields as Ad_GottenCredit. LatencyMillis
            // is not included.
            Bundle bundle = createBaseBundle(adFormat, adUnitId, placementTag);
            if (adSize != null) {
                bundle.putString("Size", adSize);
            }
            // 添加可选参数
            if (networkName != null) {
                bundle.putString("NetworkName", networkName);
            }
            if (chainName != null) {
                bundle.putString("WaterfallName", chainName);
            }
            if (nCount >= 0) {
                bundle.putInt("NetworkResponses", nCount);
            }
            if (creativeId != null) {
                bundle.putString("CreativeId", creativeId);
            }
            bundle.putDouble("Revenue", revenue);
            logFilteredEvent("Ad_Click", bundle);
        });
    }

    /**
     * Example: Wi-Fi with a VPN gives 10 + 5 = 15, and 4G without a VPN gives 3. No connection
     * with a VPN still detected gives 10.
     */
    public static int getNetworkInfoCode(Context context) {
        int vpnCode = getVpnScore(context);
        int networkCode = getNetworkType(context);
        return vpnCode + networkCode;
    }

    /**
     * Keeps at most 99 characters, so a 150-character message keeps its first 99. Null and shorter
     * strings come back unchanged.
     */
    public static String truncateString(String str) {
        final int maxLength = 99;
        return str == null || str.length() <= maxLength ? str : str.substring(0, maxLength);
    }

    /**
     * 发送广告加载完成事件
     *

     * @param adFormat     广告格式
     * @param adUnitId     广告单元ID
     * @param placementTag 广告位标识
     * @param loadDuration 加载耗时
     * @param adSize       广告尺寸
     * @param networkName  网络名称
     * @param creativeId   创意ID
     * @param revenue      收益金额
     */
    public static void postAdLoaded(String adFormat, String adUnitId, String placementTag, long loadDuration,
                                    String adSize, String networkName, String chainName, int nCount,
                                    long latencyMillis, String creativeId, double revenue) {
        // Defers the whole load report to an AdLoadedTask on the shared handler, so the caller's
        // thread builds no bundle.
        ThreadManager.getInstance().getHandler().post(new AdLoadedTask(adFormat, adUnitId, placementTag, loadDuration,
                adSize, networkName, chainName, nCount, latencyMillis, creativeId, revenue));
    }

    /**
     * 记录广告加载失败事件
     * 在广告请求失败时记录
     *
     * @param adFormat     广告格式
     * @param adUnitId     广告单元ID
     * @param placementTag 广告位标识
     * @param errorMessage 错误信息
     * @param loadDuration 加载尝试的总时长
     */
    public static void logAdFailed(String adFormat, String adUnitId, String placementTag, String errorMessage,
                                   long loadDuration) {
        ThreadManager.getInstance().getHandler().post(() -> {
            Bundle bundle = createBaseBundle(adFormat, adUnitId, placementTag);
            // Error text is cut to 99 characters. FailedDuration is always written, even when it
            // is 0.
            if (errorMessage != null) {
                bundle.putString("Error", truncateString(errorMessage));
            }
            bundle.putLong("FailedDuration", loadDuration);

            logFilteredEvent("Ad_Failed", bundle);
        });
    }

    /**
     * 记录广告展示事件
     * 在准备展示广告时记录
     *
     * @param adFormat     广告格式
     * @param adUnitId     广告单元ID
     * @param placementTag 广告位标识
     * @param limitation   展示限制信息
     */
    public static void logAdShow(String adFormat, String adUnitId, String placementTag, String limitation) {
        ThreadManager.getInstance().getHandler().post(() -> {
            Bundle bundle = createBaseBundle(adFormat, adUnitId, placementTag);
            // Limitation is optional and is left out when null.
            if (limitation != null) {
                bundle.putString("Limitation", limitation);
            }

            logFilteredEvent("Ad_Show", bundle);
        });
    }

    /**
     * 创建包含基础信息的Bundle
     *
     * @param adFormat     广告格式
     * @param adUnitId     广告单元ID
     * @param placementTag 广告位标识
     * @return 包含基础信息的Bundle
     */
    public static Bundle createBaseBundle(String adFormat, String adUnitId, String placementTag) {
        // AdFormat and AdUnitId are written even when null; isEventBanned then finds no format and
        // does not ban. Placement is left out when null.
        Bundle bundle = new Bundle();
        bundle.putString("AdFormat", adFormat);
        bundle.putString("AdUnitId", adUnitId);
        if (placementTag != null) {
            bundle.putString("Placement", placementTag);
        }
        // 添加通用信息
        Context context = OxAdSdkManager.getInstance().getContext();
        // With no SDK context, the bundle holds only the ad identifiers.
        if (context != null) {
            bundle.putString("Version", getAppVersionName(context));
            int networkType = getNetworkInfoCode(context);
            int networkState = isNetworkConnected(context);
            // 添加新字段
            bundle.putInt("NetworkType", networkType);
            bundle.putInt("NetworkState", networkState);
        }
        return bundle;
    }

    /**
     * 记录广告展示中事件
     * 在广告展示期间记录
     *
     * @param adFormat     广告格式
     * @param adUnitId     广告单元ID
     * @param placementTag 广告位标识
     * @param networkName  网络名称
     * @param creativeId   创意ID
     */
    public static void logAdShowing(String adFormat, String adUnitId, String placementTag,
                                    String networkName, String creativeId) {
        ThreadManager.getInstance().getHandler().post(() -> {
            // A lighter event: only the network name and creative id are added to the base fields.
            Bundle bundle = createBaseBundle(adFormat, adUnitId, placementTag);
            if (networkName != null) {
                bundle.putString("NetworkName", networkName);
            }
            if (creativeId != null) {
                bundle.putString("CreativeId", creativeId);
            }
            logFilteredEvent("Ad_Showing", bundle);
        });
    }

    public static int getNetworkType(Context context) {
        // This order matters: no connection gives 0, Wi-Fi gives 5 before any phone-state access,
        // and a missing READ_PHONE_STATE permission gives 6, so TelephonyManager.getNetworkType is
        // only called with permission granted.
        if (isNetworkConnected(context) == 0) return 0; // NETWORK_NONE

        if (isWifiConnected(context)) return 5; // NETWORK_WIFI

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            return 6; // NETWORK_UNKNOWN

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = telephonyManager.getNetworkType();

        // Maps the radio technology to generation codes from 1 (2G) to 4 (5G). Any type not
        // listed, including unknown, falls to 6.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4; // 5G

            case TelephonyManager.NETWORK_TYPE_LTE:
                return 3; // 4G

            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return 2; // 3G

            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1; // 2G

            default:
                return 6; // NETWORK_UNKNOWN
        }
    }

    /**
     * 记录广告关闭事件
     * 在广告关闭时记录
     *
     * @param adFormat          广告格式
     * @param adUnitId          广告单元ID
     * @param placementTag      广告位标识
     * @param adSize            广告尺寸
     * @param networkName       网络名称
     * @param chainName        chain name
     * @param nCount   网络响应数
     * @param creativeId
     * @param revenue           已记录的收益
     * @param showingDuration   展示时长
     */
    public static void logAdClose(String adFormat, String adUnitId, String placementTag,
                                  String adSize, String networkName, String chainName,
                                  int nCount, long latencyMillis, String creativeId,
                                  double revenue, long showingDuration) {
        // Builds and filters on the caller's thread rather than posting; postAdClose posts an
        // AdCloseTask instead.
        Bundle bundle = createBaseBundle(adFormat, adUnitId, placementTag);
        if (adSize != null) {
            bundle.putString("Size", adSize);
        }
        if (networkName != null) {
            bundle.putString("NetworkName", networkName);
        }
        if (chainName != null) {
            bundle.putString("WaterfallName", chainName);
        }
        if (nCount >= 0) {
            bundle.putInt("NetworkResponses", nCount);
        }

        // A negative latency leaves LatencyMillis out, just as a negative nCount leaves out
        // NetworkResponses above.
        if (latencyMillis >= 0) {
            bundle.putLong("LatencyMillis", latencyMillis);
        }
        if (creativeId != null) {
            bundle.putString("CreativeId", creativeId);
        }

        bundle.putDouble("Revenue", revenue);
        bundle.putDouble("ShowingDuration", showingDuration);

        logFilteredEvent("Ad_Close", bundle);
    }

    /**
     * 记录广告展示失败事件
     * 在广告展示失败时记录
     *
     * @param adFormat         广告格式
     * @param adUnitId         广告单元ID
     * @param placementTag     广告位标识
     * @param adSize           广告尺寸
     * @param networkName      网络名称
     * @param chainName        chain name
     * @param nCount  网络响应数
     * @param creativeId       创意ID
     * @param errorMessage     错误信息
     * @param showingDuration  失败耗时
     */
    public static void logAdShowFailed(String adFormat, String adUnitId, String placementTag,
                                       String adSize, String networkName, String chainName,
                                       int nCount, String creativeId, String errorMessage,
                                       long showingDuration) {

        ThreadManager.getInstance().getHandler().post(() -> {
            // Error is cut to 99 characters, and the duration is stored under FailedDuration, the
            // same key logAdFailed uses for load time.
            Bundle bundle = createBaseBundle(adFormat, adUnitId, placementTag);
            if (adSize != null) {
                bundle.putString("Size", adSize);
            }
            if (networkName != null) {
                bundle.putString("NetworkName", networkName);
            }
            if (chainName != null) {
                bundle.putString("WaterfallName", chainName);
            }
            if (nCount >= 0) {
                bundle.putInt("NetworkResponses", nCount);
            }

            if (creativeId != null) {
                bundle.putString("CreativeId", creativeId);
            }
            if (errorMessage != null) {
                bundle.putString("Error", truncateString(errorMessage));
            }
            bundle.putLong("FailedDuration", showingDuration);

            logFilteredEvent("Ad_Show_Failed", bundle);
        });
    }

    /**
     * Posts an AdCloseTask to the shared handler instead of building the bundle here as logAdClose
     * does.
     */
    public static void postAdClose(String adFormat, String adUnitId, String placementTag,
                                   String adSize, String networkName, String chainName,
                                   int nCount, long latencyMillis, String creativeId,
                                   double revenue, long showingDuration) {
        // 异步发送事件
        ThreadManager.getInstance().getHandler().post(new AdCloseTask(adFormat, adUnitId, placementTag,
                adSize, networkName, chainName, nCount, latencyMillis, creativeId, revenue, showingDuration));
    }

    /**
     * 记录广告展示事件
     * 在广告实际展示给用户时记录
     *
     * @param adFormat          广告格式
     * @param adUnitId          广告单元ID
     * @param placementTag      广告位标识
     * @param adSize            广告尺寸
     * @param networkName       网络名称
     * @param chainName        chain name
     * @param nCount   网络响应数
     * @param latencyMillis      网络延迟
     * @param creativeId        创意ID
     * @param revenue           预估收益金额
     */
    public static void logAdImpression(String adFormat, String adUnitId, String placementTag,
                                       String adSize, String networkName, String chainName,
                                       int nCount, long latencyMillis, String creativeId, double revenue) {
        ThreadManager.getInstance().getHandler().post(() -> {
            // This reports Ad_Impression. The direct Firebase path in logFilteredEvent reacts only
            // to Ad_Impression_Revenue, so it does not fire for this event.
            Bundle bundle = createBaseBundle(adFormat, adUnitId, placementTag);

            if (adSize != null) {
                bundle.putString("Size", adSize);
            }
            if (networkName != null) {
                bundle.putString("NetworkName", networkName);
            }
            if (chainName != null) {
                bundle.putString("WaterfallName", chainName);
            }
            if (nCount >= 0) {
                bundle.putInt("NetworkResponses", nCount);
            }
            if (latencyMillis >= 0) {
                bundle.putLong("LatencyMillis", latencyMillis);
            }
            if (creativeId != null) {
                bundle.putString("CreativeId", creativeId);
            }

            bundle.putDouble("Revenue", revenue);

            logFilteredEvent("Ad_Impression", bundle);
        });
    }

    public static void logAdLoaded(String adFormat, String adUnitId, String placementTag,
                                   long loadDuration, String adSize, String networkName,
                                   String chainName, int nCount, long latencyMillis,
                                   String creativeId, double revenue) {
        // Runs on the caller's thread like logAdClose. LoadedDuration is always written, and other
        // fields follow the null and negative omission rules.
        Bundle bundle = createBaseBundle(adFormat, adUnitId, placementTag);
        bundle.putLong("LoadedDuration", loadDuration);
        if (adSize != null) {
            bundle.putString("Size", adSize);
        }
        if (networkName != null) {
            bundle.putString("NetworkName", networkName);
        }
        if (chainName != null) {
            bundle.putString("WaterfallName", chainName);
        }
        if (nCount >= 0) {
            bundle.putInt("NetworkResponses", nCount);
        }
        if (latencyMillis >= 0) {
            bundle.putLong("LatencyMillis", latencyMillis);
        }
        if (creativeId != null) {
            bundle.putString("CreativeId", creativeId);
        }
        bundle.putDouble("Revenue", revenue);

        logFilteredEvent("Ad_Loaded", bundle);
    }

    /**
     * 检查网络连接状态
     *
     * @param context 上下文
     * @return 已连接网络返回 1，否则返回 0
     */
    public static int isNetworkConnected(Context context) {
        // Returned as an int so it can be stored directly as NetworkState and compared with 0 in
        // getNetworkType.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected() ? 1 : 0;
    }

    /**
     * 检查WiFi连接状态
     *
     * @param context 上下文
     * @return 是否已连接WiFi
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Needs both a connected active network and the Wi-Fi type, so a connected cellular
        // network returns false.
        return activeNetwork != null && activeNetwork.isConnected()
                && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 检测 VPN 连接
     * 优先使用 NetworkCapabilities；
     * 无法获取时回退读取网络接口（启发式，不保证准确）
     */
    public static boolean isVpnActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // When capabilities are available, their VPN transport flag alone decides the result. The
        // interface scan runs only when they are null.
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps != null) {
            return caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        }

        // 兜底逻辑
        List<String> interfaces = new ArrayList<>();
        try {
            // Only interfaces that are up are collected. An exception stops the scan, but names
            // gathered so far still count.
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (intf.isUp()) {
                    interfaces.add(intf.getName());
                }
            }
        } catch (Exception e) {
            // no operation
        }
        return interfaces.contains("tun0"); // 常见 VPN 接口名
    }

    /**
     * Called from logEvent after the default tracker, so it counts only events that passed the ban
     * check. Uncounted names and a missing context are ignored.
     */
    public static void incrementEventFrequency(String eventName) {
        // 仅统计特定事件的频率
        if (!EventFilter.countedEvents.contains(eventName)) {
            return;
        }

        Context context = OxAdSdkManager.getInstance().getContext();
        if (context == null) {
            return;
        }

        final String PREFS_NAME = "PrilaRen_events_frequency";
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // For an event named X the key is frequency_ofX. getEventFrequency must build the key the
        // same way to read it back.
        final String key = "frequency_of" + eventName;
        int frequency = sp.getInt(key, 0);
        // 防止溢出
        if (frequency == Integer.MAX_VALUE) {
            // At Integer.MAX_VALUE the count restarts, so the value stored next is 1.
            frequency = 0;
        }

        // apply writes to disk asynchronously, but the new value is visible to reads in this
        // process at once.
        sp.edit().putInt(key, frequency + 1).apply();
    }

    /**
     * Looks up a counter by event number through EventFilter.getEventName. It returns -1 for an
     * unknown number, an uncounted event or a missing context, and 0 for a counted event never
     * logged.
     */
    public static int getEventFrequency(int num) {
        final String eventName = EventFilter.getEventName(num);
        if (TextUtils.isEmpty(eventName)) {
            AdsLogger.logWarn("Frequency of event " + eventName + " is not counted.");
            return -1;
        }

        // 仅查询特定事件的频率
        if (!EventFilter.countedEvents.contains(eventName)) {
            AdsLogger.logWarn("Frequency of event " + eventName + " is not counted.");
            return -1;
        }

        Context context = OxAdSdkManager.getInstance().getContext();
        if (context == null) {
            AdsLogger.logWarn("Failed to get context.");
            return -1;
        }

        final String PREFS_NAME = "PrilaRen_events_frequency";
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        final String key = "frequency_of" + eventName;
        return sp.getInt(key, 0);
    }
}
