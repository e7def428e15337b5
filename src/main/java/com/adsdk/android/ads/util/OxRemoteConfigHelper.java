package com.adsdk.android.ads.util;

import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads the game's fetched remote config; a key the config does not hold gives the default.
 */
public abstract class OxRemoteConfigHelper {
    private static FirebaseRemoteConfigValue value(String key) {
        FirebaseRemoteConfigValue value = FirebaseRemoteConfig.getInstance().getValue(key);
        // A static source means the config has neither a fetched value nor an in-app default.
        // Treating it as missing lets each getter's own default apply, instead of the static empty
        // string, 0 or false.
        return value.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_STATIC ? null : value;
    }

    public static String getString(String key, String defaultValue) {
        FirebaseRemoteConfigValue value = value(key);
        return value == null ? defaultValue : value.asString();
    }

    public static int getInt(String key, int defaultValue) {
        FirebaseRemoteConfigValue value = value(key);
        // The long is narrowed to int, so only its low 32 bits are kept.
        return value == null ? defaultValue : (int) value.asLong();
    }

    public static boolean getBool(String key, boolean defaultValue) {
        FirebaseRemoteConfigValue value = value(key);
        return value == null ? defaultValue : value.asBoolean();
    }

    public static double getDouble(String key, double defaultValue) {
        FirebaseRemoteConfigValue value = value(key);
        return value == null ? defaultValue : value.asDouble();
    }

    /**
     * 0 logs only priority events; 1 to 3 add the events of each level up to it.
     */
    public static int getEventLevel() {
        return getInt("ox_event_level", 3);
    }

    /**
     * Bits of the ad formats whose events are dropped: banner 1, mrec 2, interstitial 4, rewarded 8.
     */
    public static boolean isEventsBanned(int formatBit) {
        // Example: a config value of 5 bans banner (1) and interstitial (4). Then
        // isEventsBanned(4) is true and isEventsBanned(2) is false.
        return (getInt("ox_banned_event_formats", 0) & formatBit) != 0;
    }

    public static String getAdClickToken() {
        return getString("ox_adjust_ad_click_token", "");
    }

    public static int getDepthUserLevel() {
        return getInt("ox_depth_user_level", Integer.MAX_VALUE);
    }

    /**
     * A new list on every call, holding the comma-separated keywords of the config.
     */
    public static List<String> getKeywords() {
        List<String> keywords = new ArrayList<>();
        // Entries are trimmed and blank ones dropped: " a, ,b " gives [a, b]. An unset key yields
        // [""], so it gives an empty list.
        for (String keyword : getString("ox_keywords", "").split(",")) {
            if (!TextUtils.isEmpty(keyword.trim())) keywords.add(keyword.trim());
        }
        return keywords;
    }

    /**
     * Bits of the keyword types set on AppLovin: channel 1, campaign 2, UserGroup 4, DepthUser 8,
     * LTV 16, is_new_user 32.
     */
    public static int getAllowedKeywordType() {
        // The default of 63 is 1+2+4+8+16+32, which allows all six types.
        return getInt("ox_allowed_keyword_types", 63);
    }

    public static double getAdLtvMedium() {
        return getDouble("ox_ad_ltv_medium", 0.5d);
    }

    public static double getAdLtvHigh() {
        return getDouble("ox_ad_ltv_high", 2d);
    }

    public static String getUacCampaign() {
        return getString("ox_uac_campaign", "default_campaign");
    }

    public static int getDaysOfNewUser() {
        return getInt("ox_days_of_new_user", 1);
    }

    /**
     * The daily revenue minimums in USD of the top 10% to the top 60% of users, a JSON array of six
     * numbers; 0 turns a tier off, and so does a config that can't be read.
     */
    public static double[] getTopValuesConfig() {
        double[] topValues = new double[6];
        try {
            JSONArray array = new JSONArray(getString("ox_ltv_top_values", "[]"));
            // Fewer than six numbers leave the rest at 0, and extra numbers are ignored. Example:
            // [5,3] gives [5,3,0,0,0,0].
            for (int i = 0; i < topValues.length && i < array.length(); i++) {
                topValues[i] = array.getDouble(i);
            }
        } catch (JSONException e) {
            // Text that isn't a JSON array, or any non-numeric entry, gives all zeros rather than
            // a partly filled array.
            return new double[6];
        }
        return topValues;
    }

    public static double getFBThreshold() {
        return getDouble("ox_fb_threshold", 0d);
    }

    public static double getTotalAdsRevenueM() {
        return getDouble("ox_total_ads_revenue_m", 0d);
    }

    public static double getTotalAdsRevenueN() {
        return getDouble("ox_total_ads_revenue_n", 0d);
    }

    /**
     * Comma-separated MAX ad unit ids to turn off.
     */
    public static String getDisabledAdUnitIds() {
        return getString("ox_disabled_ad_unit_ids", "");
    }
}
