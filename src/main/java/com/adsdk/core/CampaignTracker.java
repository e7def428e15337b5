/*
 * Keeps a user's attribution channel and campaign, daily user-group level and deep-user flag,
 * persists them as one JSON string in shared preferences, and turns them into AppLovin targeting
 * keywords. ensureLoaded restores the stored values once. refreshKeywords, which trackLoad calls,
 * runs only under MAX mediation: it refreshes attribution, resets the daily level when the day
 * changes, then builds the keyword list. Each keyword type is included only when its bit is set in
 * the remote-config mask. Setters save only when a value actually changes, and trackShow copies
 * the Adjust id into a Firebase user property.
 */
package com.adsdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.util.OxRemoteConfigHelper;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理用户标签，Applovin Keywords等信息
 */
public class CampaignTracker {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object.
     */
    public static volatile CampaignTracker instance;

    // 渠道
    public String channel = null;
    // 广告系列
    public String campaign = null;

    // 玩家是否是深度玩家
    public boolean deepUser = false;
    // 当日用户分组等级，用于 UserGroup 标签
    public int dailyLevel = 0;

    /**
     * Set by ensureLoaded so stored keywords are read only once per process, even when nothing was
     * stored.
     */
    public boolean initialized = false;

    public static CampaignTracker getInstance() {
        if (instance == null) {
            synchronized (CampaignTracker.class) {
                if (instance == null) {
                    instance = new CampaignTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before any setter saves; otherwise a save would write the default field values over
     * the stored JSON.
     */
    public void ensureLoaded(Context context) {
        if (initialized) return;
        SharedPreferences sp = context.getSharedPreferences("PrilaRen_keywords_and_user_properties",
                Context.MODE_PRIVATE);
        restoreKeywords(sp);
        initialized = true;
    }

    /**
     * 刷新不同类别的自定义标签到 AppLovin 的 Keywords
     */
    public void refreshKeywords() {
        final Context context = OxAdSdkManager.getInstance().getContext();
        // Without an SDK context, or under any mediation other than MAX, nothing is refreshed or
        // saved.
        if (context == null) return;
        // 仅 MAX 聚合平台需要更新 Keywords
        if (OxAdSdkManager.getInstance().getMediationPlatform(context) != OxAdSdkManager.PLATFORM_MAX) return;

        // 更新 adjust 信息
        updateAttribution();

        // 更新 keywords
        boolean isDailyStampChanged = updateDailyStamp(context);
        // The day check runs before applyKeywords, so a reset level and the new-day flag are used
        // in the same build.
        applyKeywords(context, isDailyStampChanged);
    }

    public void setDailyLevel(int level) {
        // Saving only on change avoids rewriting preferences when the same level is reported
        // again.
        if (level == dailyLevel) return;
        this.dailyLevel = level;
        saveKeywords();
    }

    public void setDeepUser(boolean isDeepUser) {
        if (this.deepUser == isDeepUser) return;
        this.deepUser = isDeepUser;
        saveKeywords();
    }

    /**
     * 当日 LTV 档位达到 tier（1: Medium，2: High）时提升 dailyLevel，并刷新 UserGroup 标签；当日不降级。
     */
    public void reportTier(int tier) {
        // The level only rises within a day. For example, with dailyLevel 1, tier 1 is ignored,
        // while tier 2 raises the level and rebuilds keywords; updateDailyStamp resets it to 0.
        if (tier <= dailyLevel) return;
        setDailyLevel(tier);
        refreshKeywords();
    }

    /**
     * 每次请求广告前刷新 Keywords，使新的一天和新的归因在请求中生效。
     */
    public void trackLoad() {
        refreshKeywords();
    }

    /**
     * 每次上报 Firebase 事件前，同步 Adjust 的 adid 用户属性。
     */
    public void trackShow() {
        sendAdjustId();
    }

    public String getCampaign() {
        // Returns the sanitized form; the field itself keeps the raw value.
        return sanitize(campaign);
    }

    public String getChannel() {
        return sanitize(channel);
    }

    public final boolean isNewUser() {
        int days = EventForwarder.getInstallDays();
        // A negative install-day count yields false. For example, 3 days with a new-user limit of
        // 7 yields true, and day 7 itself still counts as new.
        if (days < 0) return false;
        return days <= OxRemoteConfigHelper.getDaysOfNewUser();
    }

    /**
     * 将 channel、campaign、dailyLevel、deepUser 写入持久化存储，用于下次初始化时恢复。
     */
    public final void saveKeywords() {
        Context context = OxAdSdkManager.getInstance().getContext();
        if (context == null) return;

        try {
            JSONObject object = new JSONObject();

            // Android's org.json drops a key whose value is null, so a null channel or campaign is
            // simply absent from the JSON and stays null after restore.
            object.put("channel", channel);
            object.put("campaign", campaign);
            object.put("daily_level", dailyLevel);
            object.put("deep_user", deepUser);

            String jsonStr = object.toString();

            SharedPreferences sp = context.getSharedPreferences("PrilaRen_keywords_and_user_properties", Context.MODE_PRIVATE);
            // apply writes in the background: later reads in this process see the value at once,
            // but it reaches disk later.
            sp.edit().putString("keywords_json", jsonStr).apply();
            AdsLogger.logDebug("Applovin Keywords Changing:" + jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 优先使用 UAC 下发的 campaign，否则回退到 Adjust SDK 内置归因 (attribution)，
     * 以此更新 channel/campaign。有变化时会触发 saveKeywords() 写入本地。
     * 若 channel/campaign 为空，用"unknown"占位，避免出现无效值。
     */
    public final void updateAttribution() {
        String uacCampaign = OxRemoteConfigHelper.getUacCampaign();

        String network = null;
        String campaign = null;

        // A UAC campaign takes priority unless it is empty or equals "default_campaign", and it is
        // then labelled with the network "google".
        if (!TextUtils.isEmpty(uacCampaign) && !TextUtils.equals(uacCampaign, "default_campaign")) {
            network = "google";
            campaign = uacCampaign;
        } else if (Adjust.getDefaultInstance().getAttribution() != null) {
            network = Adjust.getDefaultInstance().getAttribution().network;
            campaign = Adjust.getDefaultInstance().getAttribution().campaign;
        }

        boolean hasChanged = false;

        // When no source gives a value, both fields become "unknown", so after this call they are
        // never empty. For example, with no UAC campaign and no Adjust attribution, channel and
        // campaign are set to "unknown" and saved once if either differed.
        if (!TextUtils.equals(valueOrUnknown(network), channel)) {
            channel = valueOrUnknown(network);
            hasChanged = true;
        }
        if (!TextUtils.equals(valueOrUnknown(campaign), this.campaign)) {
            this.campaign = valueOrUnknown(campaign);
            hasChanged = true;
        }

        // keywords is changed
        if (hasChanged) {
            saveKeywords();
        }
    }

    public final void restoreKeywords(SharedPreferences sp) {

        String jsonStr = sp.getString("keywords_json", null);
        // With nothing stored, the fields keep their current values.
        if (TextUtils.isEmpty(jsonStr)) return;
        AdsLogger.logDebug("Applovin Keywords Initialize:" + jsonStr);
        try {
            JSONObject object = new JSONObject(jsonStr);
            // Fields are read in order; a type mismatch throws, which leaves later fields
            // unchanged while earlier ones are already applied.
            if (object.has("channel")) {
                channel = object.getString("channel");
            }
            if (object.has("campaign")) {
                campaign = object.getString("campaign");
            }
            if (object.has("daily_level")) {
                dailyLevel = object.getInt("daily_level");
            }
            if (object.has("deep_user")) {
                deepUser = object.getBoolean("deep_user");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public final String valueOrUnknown(String value) {
        return TextUtils.isEmpty(value) ? "unknown" : value;
    }

    /**
     * 将 raw 中字母和数字以外的字符替换为下划线
     */
    public final String sanitize(String raw) {
        // Null and empty input come back unchanged. Otherwise the length is kept and each
        // character outside ASCII letters and digits becomes an underscore, e.g. "fb-ads 2"
        // becomes "fb_ads_2".
        if (TextUtils.isEmpty(raw)) return raw;

        char[] chars = new char[raw.length()];
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if ((c >= 'a') && (c <= 'z')) {
                chars[i] = c;
                continue;
            }
            if ((c >= 'A') && (c <= 'Z')) {
                chars[i] = c;
                continue;
            }

            if ((c >= '0') && (c <= '9')) {
                chars[i] = c;
                continue;
            }

            chars[i] = '_';
        }
        return new String(chars);
    }

    public final boolean updateDailyStamp(Context context) {
        SharedPreferences sp = context.getSharedPreferences("PrilaRen_keywords_and_user_properties", Context.MODE_PRIVATE);

        long lastStamp = sp.getLong("last_load_timestamp", 0l);

        // Counts whole days since the Unix epoch in UTC, e.g. 172,800,000 ms gives 2. Because the
        // stored default is 0, the first run always counts as a new day.
        long curDailyStamp = System.currentTimeMillis() / 1000 / 60 / 60 / 24;
        // stamp is changed
        if (lastStamp != curDailyStamp) {
            // A new day resets the level, which saves keywords when the level was not already 0.
            setDailyLevel(0);
            sp.edit().putLong("last_load_timestamp", curDailyStamp).apply();

            return true;
        }

        return false;
    }


    public final void applyKeywords(Context context, boolean newDailyStamp) {

        // Remote-config keywords form the base list, and the tracker's own entries are appended to
        // it.
        List<String> keywords = OxRemoteConfigHelper.getKeywords();

        // Mask bits: 1 channel, 2 campaign, 4 UserGroup, 8 DepthUser, 16 LTV, 32 new-user flag.
        if (!TextUtils.isEmpty(channel) && isKeywordTypeAllowed(1)) {
            keywords.add("channel:" + getChannel());
        }

        if (!TextUtils.isEmpty(campaign) && isKeywordTypeAllowed(2)) {
            keywords.add("campaign:" + getCampaign());
        }

        if (isKeywordTypeAllowed(4)) {
            String userGroup;
            // Level 0 maps to Medium only on the first build of a new day and to Low afterwards;
            // any level other than 0, 1 or 2 gives "unknown".
            switch (dailyLevel) {
                case 0: {
                    userGroup = newDailyStamp ? "Medium" : "Low";
                    break;
                }
                case 1: {
                    userGroup = "Medium";
                    break;
                }
                case 2: {
                    userGroup = "High";
                    break;
                }
                default: {
                    userGroup = "unknown";
                }
            }
            keywords.add("UserGroup:" + userGroup);
        }

        if (deepUser && isKeywordTypeAllowed(8)) {
            keywords.add("DepthUser:" + "true");
        }

        if (isKeywordTypeAllowed(32) && isNewUser()) {
            keywords.add("is_new_user:" + "true");
        }

        if (isKeywordTypeAllowed(16)) {
            double ltv = AdLtvTracker.getStoredLtv();
            double ltvMedium = OxRemoteConfigHelper.getAdLtvMedium();
            double ltvHigh = OxRemoteConfigHelper.getAdLtvHigh();

            // The thresholds must rise; if medium is not below high, an error is logged and no LTV
            // keyword is added. For example, medium 0.5, high 2.0 and a stored LTV of 1.2 give
            // LTV_Medium, while 2.0 itself gives LTV_High.
            if (ltvMedium >= ltvHigh) {
                AdsLogger.logError("High ltv should be bigger than medium ltv");
            } else {
                String value;
                if ( ltv < ltvMedium ) {
                    value = "LTV_Low";
                } else if ( ltv < ltvHigh ) {
                    value = "LTV_Medium";
                } else {
                    value = "LTV_High";
                }

                keywords.add("LTV:" + value);
            }


        }

        // 更新 Keywords 到 AppLovin
        AppLovinSdk.getInstance(context).getTargetingData().setKeywords(keywords);
        AdsLogger.logDebug("ApplovinKeywords:" + keywords);
    }

    public final boolean isKeywordTypeAllowed(int type) {
        int allowTypes = OxRemoteConfigHelper.getAllowedKeywordType();
        // Every bit of type must be set in the mask; e.g. a mask of 5 allows types 1 and 4 but not
        // 2.
        return (allowTypes & type) == type;
    }

    public void sendAdjustId() {
        final AdjustAttribution adjustAttribution = Adjust.getDefaultInstance().getAttribution();
        // With no attribution yet, or no context, the property is not set this time; the next
        // trackShow tries again.
        if (adjustAttribution == null) return;
        final Context context = OxAdSdkManager.getInstance().getContext();
        if (context == null) {
            return;
        }

        final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        setAdjustIdProperty(adjustAttribution.adid, firebaseAnalytics);

    }

    public final void setAdjustIdProperty(String adid, FirebaseAnalytics firebaseAnalytics) {
        // An empty adid leaves the Firebase property unchanged.
        if (TextUtils.isEmpty(adid)) {
            return;
        }

        firebaseAnalytics.setUserProperty("adjust_id", adid);
        AdsLogger.logDebug("Setting Analytics User Property:adjust_id," + adid);
    }

    /**
     * 将累计广告收益设置为 Firebase 用户属性 lt_ad_value
     */
    public void setLtvProperty(Context context, String ox_lt_revenue) {
        // The revenue text is passed through unchanged, so its formatting is up to the caller.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.setUserProperty("lt_ad_value", ox_lt_revenue);
        AdsLogger.logDebug("Setting Analytics User Property:lt_ad_value," + ox_lt_revenue);
    }
}
