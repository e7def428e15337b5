/*
 * Converts ad-revenue callbacks from AdMob and AppLovin MAX into analytics events and revenue
 * milestones. Each tracker builds an Ad_Impression_Revenue bundle, sends it to AdEventLogger and
 * AnalyticsHub, passes the value in micros to recordIaaValue and adds the USD amount to
 * AdLtvTracker. recordIaaValue keeps a per-day running total in a private preference file, resets
 * it when the calendar day changes and fires one-day LTV tier events once the total passes
 * remote-config thresholds. Each impression's USD value also feeds four accumulators in the
 * default preferences. Each of these sends an event and resets when its threshold is reached.
 */
package com.adsdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.util.OxRemoteConfigHelper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.AdValue;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class RevenueTracker {
    /**
     * Shared preference file name.
     */
    private static final String SHARED_PREFERENCE_NAME = "MavlADSDK_sp";
    /**
     * Shared preference key for IAA billing value.
     */
    private static final String IAA_VALUE = "pref_iaa_value";
    /**
     * Shared preference key for IAA billing value last time.
     */
    private static final String IAA_VALUE_LAST_TIME = "pref_iaa_last_time";
    /**
     * Shared preference key for LTV value.
     */
    private static final String LTV_VALUE = "pref_iaa_ltv_value";

    // AdMob revenue
    public static void trackAdMobRevenue(final String adUnitId, final String adUnitName, final String networkName,
                                         @NonNull final AdValue adValue, final String placement) {
        // The bundle carries the same USD amount under value and revenue. The caller's adUnitName
        // is stored under the adformat key that AnalyticsTracker.logAdImpression reads. For
        // example, 2500 micros gives 0.0025.
        Bundle bundle = new Bundle();
        // AdValue is recorded in unit of 1/1,000,000 of the currency.
        double adRevenue = adValue.getValueMicros() / 1000000.0;
        bundle.putDouble("value", adRevenue);
        bundle.putDouble("revenue", adRevenue);
        bundle.putString("placement", placement);
        bundle.putString("currency", "USD");
        bundle.putString("precisionType", String.valueOf(adValue.getPrecisionType()));
        bundle.putString("ad_platform", "AdMob");
        bundle.putString("networkName", networkName);
        bundle.putString("adUnitIdentifier", adUnitId); // Admob
        bundle.putString("adformat", adUnitName);
        bundle.putInt("core_level", LevelManager.getInstance().getLevel());
        AdsLogger.logDebugTagged("OxAdValue", bundle.toString());
        AdEventLogger.logFilteredEvent("Ad_Impression_Revenue", bundle);
        AnalyticsHub.getInstance().sendEvent("Ad_Impression_Revenue", bundle);
        Context context = OxAdSdkManager.getInstance().getContext();
        // IAA
        recordIaaValue(context, adValue.getValueMicros());
        // LTV
        AdLtvTracker.accumulateLtv(adRevenue);
    }

    // Applovin max revenue
    public static void trackMaxRevenue(@NonNull final MaxAd ad, final String placement) {
        // MAX reports USD, so the value is scaled to micros to match AdMob's unit. For example,
        // 0.0025 becomes 2500.0. The later cast to long drops fractional micros, so 0.0000015 USD
        // is recorded as 1.
        double adRevenue = ad.getRevenue() * 1000000.0;
        AppLovinSdkConfiguration sdkConfiguration = AppLovinSdk.getInstance(OxAdSdkManager.getInstance().getContext()).getConfiguration();
        String countryCode = sdkConfiguration.getCountryCode(); // "US" for the United States, etc - Note: Do not confuse this with currency code which is "USD" in most cases!
        String adUnitId = ad.getAdUnitId(); // Max id
        String networkName = ad.getNetworkName(); // full name
        String networkPlacement = ad.getNetworkPlacement(); // an identifier associated with the ad network
        String creativeId = ad.getCreativeId();
        String placementName = ad.getPlacement(); // returns the placement associated with the load request
        MaxAdFormat maxAdFormat = ad.getFormat();

        Bundle bundle = new Bundle();
        bundle.putString("adUnitIdentifier", adUnitId);
        bundle.putString("networkName", networkName);
        bundle.putString("networkPlacement", networkPlacement);
        bundle.putString("creativeIdentifier", creativeId);
        // Falls back to the caller's placement when MAX reports none or an empty one.
        bundle.putString("placement", TextUtils.isEmpty(placementName) ?
                placement : placementName);
        bundle.putDouble("value", adRevenue / 1000000.0);
        bundle.putDouble("revenue", adRevenue / 1000000.0);
        bundle.putString("adformat", maxAdFormat.getLabel());
        bundle.putString("country", countryCode);
        bundle.putString("ad_platform", "MAX");
        bundle.putString("currency", "USD");
        bundle.putInt("core_level", LevelManager.getInstance().getLevel());

        AdsLogger.logDebugTagged("OxAdValue", bundle.toString());
        AdEventLogger.logFilteredEvent("Ad_Impression_Revenue", bundle);
        AnalyticsHub.getInstance().sendEvent("Ad_Impression_Revenue", bundle);
        Context context = OxAdSdkManager.getInstance().getContext();
        // IAA
        recordIaaValue(context, (long) adRevenue);
        // LTV
        AdLtvTracker.accumulateLtv(ad.getRevenue());
    }

    /**
     * Adds this impression's micros to today's stored total, or restarts the total from this value
     * on a new day. It then checks the LTV tiers against the total and feeds the single
     * impression's value to the threshold accumulators.
     */
    public static void recordIaaValue(final Context context, final long valueMicros) {
        // Must run exactly once per record, because it writes the day timestamp on the first call
        // and on a day change.
        boolean isValidTime = isSameDayAsLastIaa(context);

        // Calculate SharedPreference value
        long spValue = getLongPref(context, IAA_VALUE, 0L);
        AdsLogger.logDebugTagged("OxAdValue", " currentDayIaaValue " + spValue + " iaaValue " + valueMicros);
        long currentDayIaaValue; // Calculate IAA value
        if (isValidTime) { // Cumulative
            // Clamps instead of wrapping. For example, a stored value of Long.MAX_VALUE - 10 plus
            // 20 stays at Long.MAX_VALUE rather than going negative.
            if (Long.MAX_VALUE - spValue < valueMicros) {
                // Clamp on overflow
                currentDayIaaValue = Long.MAX_VALUE;
            } else {
                currentDayIaaValue = spValue + valueMicros;
            }
        } else { // Reset
            currentDayIaaValue = valueMicros;
            // Removing the stored tier state makes the next loadLtvInfo build a new LtvInfo for
            // the new day.
            saveLtvInfo(context, null); // Clear
        }

        AdsLogger.logDebugTagged("OxAdValue", " targetIaaValue " + currentDayIaaValue / 1000000.0);
        // Recording IAA values in SharedPreferences
        putLongPref(context, IAA_VALUE, currentDayIaaValue);

        // Report LTV Tier
        reportLtvThresholds(context, currentDayIaaValue);

        // Report revenue events
        trackIaaRevenue(context, valueMicros);
    }

    /**
     * Converts micros to USD once, then feeds four independent accumulators, each with its own
     * cache key and threshold.
     */
    public static void trackIaaRevenue(Context context, long iaaValue) {
        double iaa = iaaValue / 1000000.0;
        // ROAS event - For taichi
        trackTaichiTroas(context, iaa);
        // ROAS event - For Facebook
        trackFbTroas(context, iaa);
        // total ads revenue(m)
        trackTotalAdsRevenueM(context, iaa);
        // total ads revenue(n)
        trackTotalAdsRevenueN(context, iaa);
    }

    /**
     * apply writes to disk asynchronously, but updates the in-memory preferences immediately, so a
     * read straight after sees the new value.
     */
    public static void putLongPref(final Context context, final String key, final long value) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getLongPref(final Context context, final String key, final long defValue) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    // LTV
    // Report tiers once their thresholds are passed
    public static void reportLtvThresholds(Context context, long currentDayIaaValue) {
        // The config array must hold at least six entries, ordered from the 10% tier at index 0 to
        // the 60% tier at index 5, or the reads below throw.
        double[] topValues = OxRemoteConfigHelper.getTopValuesConfig(); // from LTV config
        final double ltv10PercentMin = topValues[0];
        final double ltv20PercentMin = topValues[1];
        final double ltv30PercentMin = topValues[2];
        final double ltv40PercentMin = topValues[3];
        final double ltv50PercentMin = topValues[4];
        final double ltv60PercentMin = topValues[5];

        // Thresholds are read before this check, but a zero or negative total returns without
        // loading or saving any tier state.
        if (currentDayIaaValue <= 0) return;
        LtvInfo ltvInfo = loadLtvInfo(context);
        Bundle bundle = new Bundle();
        // For example, a total of 60000 micros gives 0.06 USD. With a 60% threshold of 0.05 (50000
        // micros) and that tier still pending, the first block fires. The same bundle is reused by
        // every tier fired in this call.
        double valueNew = currentDayIaaValue / 1000000.0;
        bundle.putDouble("Ad_User_Revenue", valueNew);
        bundle.putDouble("value", valueNew);
        bundle.putDouble("revenue", valueNew);
        bundle.putString("currency", "USD");
        // Thresholds are in USD and are scaled to micros before comparing. A threshold of 0
        // disables its tier. The flag returned by top60Pending() is cleared once the event fires,
        // so each tier is sent at most once until the daily reset. The 60-40% tiers report tier 1
        // and the 30-10% tiers report tier 2.
        if (ltv60PercentMin != 0 && currentDayIaaValue > ltv60PercentMin * 1000000L && ltvInfo.top60Pending()) {
            AdEventLogger.logFilteredEvent("AdLTV_OneDay_Top60Percent", bundle);
            ltvInfo.setTop60Pending(false);
            saveLtvInfo(context, ltvInfo);
            CampaignTracker.getInstance().reportTier(1);
        }
        // Tiers are checked from 60% down to 10%, so one large total can fire several events in a
        // single call. Each fired tier saves the state again.
        if (ltv50PercentMin != 0 && currentDayIaaValue > ltv50PercentMin * 1000000L && ltvInfo.top50Pending()) {
            AdEventLogger.logFilteredEvent("AdLTV_OneDay_Top50Percent", bundle);
            ltvInfo.setTop50Pending(false);
            saveLtvInfo(context, ltvInfo);
            CampaignTracker.getInstance().reportTier(1);
        }
        if (ltv40PercentMin != 0 && currentDayIaaValue > ltv40PercentMin * 1000000L && ltvInfo.top40Pending()) {
            AdEventLogger.logFilteredEvent("AdLTV_OneDay_Top40Percent", bundle);
            ltvInfo.setTop40Pending(false);
            saveLtvInfo(context, ltvInfo);
            CampaignTracker.getInstance().reportTier(1);
        }
        if (ltv30PercentMin != 0 && currentDayIaaValue > ltv30PercentMin * 1000000L && ltvInfo.top30Pending()) {
            AdEventLogger.logFilteredEvent("AdLTV_OneDay_Top30Percent", bundle);
            ltvInfo.setTop30Pending(false);
            saveLtvInfo(context, ltvInfo);
            CampaignTracker.getInstance().reportTier(2);
        }
        if (ltv20PercentMin != 0 && currentDayIaaValue > ltv20PercentMin * 1000000L && ltvInfo.top20Pending()) {
            AdEventLogger.logFilteredEvent("AdLTV_OneDay_Top20Percent", bundle);
            ltvInfo.setTop20Pending(false);
            saveLtvInfo(context, ltvInfo);
            CampaignTracker.getInstance().reportTier(2);
        }
        if (ltv10PercentMin != 0 && currentDayIaaValue > ltv10PercentMin * 1000000L && ltvInfo.top10Pending()) {
            AdEventLogger.logFilteredEvent("AdLTV_OneDay_Top10Percent", bundle);
            ltvInfo.setTop10Pending(false);
            saveLtvInfo(context, ltvInfo);
            CampaignTracker.getInstance().reportTier(2);
        }
    }

    /**
     * Returns true on the very first call after storing the current time. After that it compares
     * local calendar dates of the stored time and now. On a change it stores now and returns
     * false, which makes recordIaaValue reset the daily total.
     */
    public static boolean isSameDayAsLastIaa(final Context context) {
        long currentTime = System.currentTimeMillis();
        // Retrieve the previous value
        long lastIaaTime = getLongPref(context, IAA_VALUE_LAST_TIME, -1L);
        // Initialize when empty
        if (lastIaaTime == -1) {
            putLongPref(context, IAA_VALUE_LAST_TIME, currentTime);
            return true;
        }

        // Compare calendar days
        try {
            // Formatting and then parsing strips the time of day, using the default locale and
            // time zone. For example, a last record at 23:59 and a current time of 00:01 the next
            // day give different DAY_OF_MONTH values and return false.
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date lastIaaDate = sdf.parse(sdf.format(new Date(lastIaaTime)));
            Calendar lastIaaCalendar = Calendar.getInstance();
            lastIaaCalendar.setTime(lastIaaDate);
            Date currentDate = sdf.parse(sdf.format(new Date()));
            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTime(currentDate);
            if (currentCalendar.get(Calendar.YEAR) == lastIaaCalendar.get(Calendar.YEAR) &&
                    currentCalendar.get(Calendar.MONTH) == lastIaaCalendar.get(Calendar.MONTH) &&
                    currentCalendar.get(Calendar.DAY_OF_MONTH) == lastIaaCalendar.get(Calendar.DAY_OF_MONTH)) {
                return true;
            } else {
                // Record the new day
                putLongPref(context, IAA_VALUE_LAST_TIME, currentTime);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when date parsing throws, and the caller then treats it as a new day.
        return false;
    }

    /**
     * A null argument deletes the stored state instead of writing JSON.
     */
    public static void saveLtvInfo(final Context context, final LtvInfo ltvInfo) {
        if (ltvInfo != null) {
            putStringPref(context, LTV_VALUE, new Gson().toJson(ltvInfo));
        } else {
            removePref(context, LTV_VALUE);
        }
    }
    // Stores the progress status of the reported tier

    public static LtvInfo loadLtvInfo(final Context context) {
        try {
            // The empty-string default, or a parse failure, yields a new LtvInfo, so callers never
            // receive null.
            String ltvInfoStr = getStringPref(context, LTV_VALUE, "");
            LtvInfo ltvInfo = new Gson().fromJson(ltvInfoStr, LtvInfo.class);
            if (ltvInfo == null) {
                ltvInfo = new LtvInfo();
            }
            return ltvInfo;
        } catch (Exception e) {
            // Fall back to a fresh state on unreadable data
        }
        return new LtvInfo();
    }

    // Text
    public static void putStringPref(final Context context, final String key, final String value) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getStringPref(final Context context, final String key, final String value) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, value);
    }

    public static void removePref(final Context context, final String key) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

    // For view to track FB TROAS events
    public static void trackFbTroas(final Context context, final double revenueAmountInUsd) {
        final double FB_THRESHOLD = OxRemoteConfigHelper.getFBThreshold();
        if (FB_THRESHOLD <= 0) return;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        float taichiTotalROASForFb = sharedPreferences.getFloat("pref_TaichiTroasFBCache", 0);
        // The cache is stored as a float, so the merged amount has float precision.
        taichiTotalROASForFb = MemoryInfo.mergeFloat(taichiTotalROASForFb, revenueAmountInUsd);
        // For example, if the merged value is 0.06 and the threshold 0.05, the event is sent with
        // 0.06 and the cache is reset to zero. Below the threshold, the merged value is kept for
        // the next impression.
        if (taichiTotalROASForFb >= FB_THRESHOLD) {
            Bundle eventParams = new Bundle();
            // Going through the float's decimal string keeps 0.06f as 0.06 instead of the widened
            // 0.05999999865889549.
            double eventValue = Double.valueOf(String.valueOf(taichiTotalROASForFb));
            eventParams.putDouble("value", eventValue);
            eventParams.putDouble("revenue", eventValue);
            eventParams.putString("currency", "USD");
            EventSender.send("total_ads_revenue_fb", eventParams);
            // Clear cache
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putFloat("pref_TaichiTroasFBCache", 0.0f);
            editor.apply();
        } else {
            // Take the cumulative value to cache
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putFloat("pref_TaichiTroasFBCache", taichiTotalROASForFb);
            editor.apply();
        }
    }

    // For taichi to track TROAS events (revenue >= 0.01)
    public static void trackTaichiTroas(final Context context, final double revenueAmountInUsd) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        float cacheValue = sharedPreferences.getFloat("pref_TaichiTroasCache", 0);
        // Accumulate until 0.01 USD is reached
        cacheValue = MemoryInfo.mergeFloat(cacheValue, revenueAmountInUsd);
        // Compares the float cache against the double 0.01.
        if (cacheValue >= 0.01) {
            double eventValue = Double.valueOf(String.valueOf(cacheValue));
            trackTotalRevenue001(eventValue);
            // Clear cache
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putFloat("pref_TaichiTroasCache", 0.0f);
            editor.apply();
        } else {
            // Take the cumulative value to cache
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putFloat("pref_TaichiTroasCache", cacheValue);
            editor.apply();
        }
    }

    // Total_Ads_Revenue_001 event entry (>=0.01 usd)
    public static void trackTotalRevenue001(final double revenue) {
        // Sends the amount under both value and revenue.
        Bundle eventParams = new Bundle();
        eventParams.putDouble("value", revenue);
        eventParams.putDouble("revenue", revenue);
        eventParams.putString("currency", "USD");
        AdEventLogger.logFilteredEvent("Total_Ads_Revenue_001", eventParams);
    }

    // Total_ads_revenue(m) event entry (>= configured amount USD)
    public static void trackTotalAdsRevenueM(final Context context, final double revenueAmountInUsd) {
        // A configured amount of zero or less disables this accumulator. When fired, the event
        // carries only value and currency, with no revenue key.
        final double TOTAL_ADS_REVENUE_M = OxRemoteConfigHelper.getTotalAdsRevenueM();
        if (TOTAL_ADS_REVENUE_M <= 0) return;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        float taichiTotalROASForM = sharedPreferences.getFloat("pref_TaichiMTroasCache", 0);
        taichiTotalROASForM = MemoryInfo.mergeFloat(taichiTotalROASForM, revenueAmountInUsd);
        if (taichiTotalROASForM >= TOTAL_ADS_REVENUE_M) {
            Bundle eventParams = new Bundle();
            double eventValue = Double.valueOf(String.valueOf(taichiTotalROASForM));
            eventParams.putDouble("value", eventValue);
            eventParams.putString("currency", "USD");
            AdEventLogger.logFilteredEvent("Total_Ads_Revenue_m", eventParams);
            // Clear cache
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putFloat("pref_TaichiMTroasCache", 0.0f);
            editor.apply();
        } else {
            // Take the cumulative value to cache
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putFloat("pref_TaichiMTroasCache", taichiTotalROASForM);
            editor.apply();
        }
    }

    // Total_ads_revenue(n) event entry
    public static void trackTotalAdsRevenueN(final Context context, final double revenueAmountInUsd) {
        // Same pattern as trackTotalAdsRevenueM with its own remote threshold and cache key. A
        // configured amount of zero or less returns early.
        final double TOTAL_ADS_REVENUE_N = OxRemoteConfigHelper.getTotalAdsRevenueN();
        if (TOTAL_ADS_REVENUE_N <= 0) return;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        float taichiTotalROASForN = sharedPreferences.getFloat("pref_TaichiNTroasCache", 0);
        taichiTotalROASForN = MemoryInfo.mergeFloat(taichiTotalROASForN, revenueAmountInUsd);
        // Once the cache reaches the threshold, the event is sent and the cache is zeroed.
        // Otherwise the merged amount is stored for the next impression.
        if (taichiTotalROASForN >= TOTAL_ADS_REVENUE_N) {
            Bundle eventParams = new Bundle();
            double eventValue = Double.valueOf(String.valueOf(taichiTotalROASForN));
            eventParams.putDouble("value", eventValue);
            eventParams.putString("currency", "USD");
            AdEventLogger.logFilteredEvent("Total_Ads_Revenue_n", eventParams);
            // Clear cache
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putFloat("pref_TaichiNTroasCache", 0.0f);
            editor.apply();
        } else {
            // Take the cumulative value to cache
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putFloat("pref_TaichiNTroasCache", taichiTotalROASForN);
            editor.apply();
        }
    }
}
