/*
 * Tests how the plugin sends game events and ad revenue to Firebase, Adjust, ThinkingData,
 * AppLovin targeting keywords and Unity, and how remote config filters or shapes what is sent. The
 * helpers read recorded Adjust tokens under the list's lock, build one-entry Bundles, and pay
 * revenue on a MaxInterstitialAd through RevenueTracker.trackMaxRevenue, which starts every
 * revenue path checked here. Revenue state is kept in the MavlADSDK_sp preferences, which one test
 * edits to push the last tier time back a day.
 */
package com.prilaren.oxforunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.adsdk.android.ads.AdEventCallback;
import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.OxAdjustTokens;
import com.adsdk.core.CampaignTracker;
import com.adsdk.core.RevenueTracker;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;
import com.welsalin.ad.TAPlugin;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class EventsTest extends PluginTestBase {
    private static List<String> adjustTokens() {
        List<String> tokens = new ArrayList<>();
        // The list is copied under its own lock because tests poll it with await while events may
        // still be arriving.
        synchronized (Adjust.events) {
            for (AdjustEvent event : Adjust.events) tokens.add(event.getEventToken());
        }
        return tokens;
    }

    private static Bundle params(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    private static void pay(double revenue) {
        // revenue is static on MaxInterstitialAd, so it is set before tracking and remains set for
        // later calls.
        MaxInterstitialAd ad = new MaxInterstitialAd("inter-1", null);
        MaxInterstitialAd.revenue = revenue;
        RevenueTracker.trackMaxRevenue(ad, "level_end");
    }

    private void startWithTokens(Map<String, String> tokens) {
        // The token map links event names to Adjust tokens, for example level_up to tokLU, and is
        // handed over before the SDK starts.
        OxUnityPlugin.setAdjustTokens(new OxAdjustTokens(tokens));
        startSdk(0);
    }

    @Test
    public void gameEventReachesFirebaseAdjustAndTheGame() {
        startWithTokens(Map.of("level_up", "tokLU"));
        // A single level_up with level 3 reaches Firebase by name and Adjust as token tokLU, with
        // level as a callback parameter.
        OxUnityPlugin.trackEvent("level_up", params("level", "3"));
        await(() -> adjustTokens().contains("tokLU"));
        assertTrue(firebaseEvents().contains("level_up"));
        assertEquals("3", Adjust.events.get(0).getCallbackParameters().get("level"));
    }

    @Test
    public void levelFilterAndFormatBans() {
        // Under these settings only the untagged level_up and the revenue event reach Firebase, in
        // call order; both events tagged with an ad format are dropped.
        remoteConfig(Map.of("ox_event_level", 0, "ox_banned_event_formats", 4));
        startWithTokens(Collections.emptyMap());
        OxUnityPlugin.trackEvent("Ad_Click", params("AdFormat", "banner"));
        OxUnityPlugin.trackEvent("level_up", params("AdFormat", "interstitial"));
        OxUnityPlugin.trackEvent("level_up", null);
        OxUnityPlugin.trackEvent("Total_Ads_Revenue_001", null);
        await(() -> firebaseEvents().contains("Total_Ads_Revenue_001"));
        assertEquals(List.of("level_up", "Total_Ads_Revenue_001"), firebaseEvents());

        // Raising ox_event_level to 1 lets Ad_Click through but still blocks Ad_Request. Waiting
        // on level_done, which is sent last, gives the earlier events time to land.
        remoteConfig(Map.of("ox_event_level", 1));
        OxUnityPlugin.trackEvent("Ad_Click", null);
        OxUnityPlugin.trackEvent("Ad_Request", null);
        OxUnityPlugin.trackEvent("level_done", null);
        await(() -> firebaseEvents().contains("level_done"));
        assertTrue(firebaseEvents().contains("Ad_Click"));
        assertFalse(firebaseEvents().contains("Ad_Request"));
    }

    @Test
    public void countedEventsCountUp() {
        startSdk(0);
        // Counter 5 starts at 0 and counts the two Ad_Click events but not Ad_Request. Counters 1
        // and 99 return -1.
        assertEquals(0, OxUnityPlugin.getFrequencyOfEvent(5));
        OxUnityPlugin.trackEvent("Ad_Click", null);
        OxUnityPlugin.trackEvent("Ad_Click", null);
        OxUnityPlugin.trackEvent("Ad_Request", null);
        await(() -> OxUnityPlugin.getFrequencyOfEvent(5) == 2);
        assertEquals(-1, OxUnityPlugin.getFrequencyOfEvent(1));
        assertEquals(-1, OxUnityPlugin.getFrequencyOfEvent(99));
    }

    @Test
    public void adRevenueReachesAdjustThinkingDataAndUnity() {
        startSdk(0);
        List<String> gameEvents = Collections.synchronizedList(new ArrayList<>());
        // The game's own callback returns empty tokens and -1 days and only records names, to show
        // it still receives events alongside the other destinations.
        OxAdSdkManager.getInstance().setAdEventCallback(new AdEventCallback() {
            @Override
            public OxAdjustTokens getAdjustTokens() {
                return new OxAdjustTokens(Collections.emptyMap());
            }

            @Override
            public int getDayCountSinceInstall() {
                return -1;
            }

            @Override
            public void onTrackEvent(String eventName, Bundle params) {
                gameEvents.add(eventName);
            }
        });
        TAPlugin.initialize(activity, "ta-app");
        ThinkingAnalyticsSDK ta = ThinkingAnalyticsSDK.sharedInstance(activity, "ta-app");
        // After one 0.002 payment the test waits for a ThinkingData user property set. It then
        // checks the ThinkingData event, an Adjust ad revenue with source applovin_max_sdk, and
        // the Unity message.
        pay(0.002);
        await(() -> !ta.userSets.isEmpty());
        assertTrue("the game's own callback still hears each event", gameEvents.contains("Ad_Impression_Revenue"));
        assertEquals("Ad_Impression_Revenue", ta.events.get(0)[0]);
        AdjustAdRevenue revenue = Adjust.adRevenues.get(0);
        assertEquals("applovin_max_sdk", revenue.getSource());
        assertEquals(0.002, revenue.getRevenue(), 1e-9);
        assertTrue(UnityPlayer.sent.stream().anyMatch(m -> "OnAdImpressionRevenue".equals(m[1])));
        assertFalse("no ad_impression while the flag is off", firebaseEvents().contains("ad_impression"));

        // With the flag on, a second 0.002 payment also logs ad_impression, and lifetime value
        // sums both payments to 0.004.
        OxUnityPlugin.setIsLogFirebaseAdImpressionEvent(true);
        pay(0.002);
        await(() -> firebaseEvents().contains("ad_impression"));
        assertEquals(2, Adjust.adRevenues.size());
        assertEquals(0.004, OxUnityPlugin.getLtAdValue(), 1e-6);
    }

    @Test
    public void tierFiresOnceADayAndRaisesTheUserGroup() {
        // ox_ltv_top_values puts 0.001 in the sixth slot. Two 0.002 payments cross it, yet the
        // tier event fires only once that day, setting dailyLevel to 1 and adding the
        // UserGroup:Medium keyword.
        remoteConfig(Map.of("ox_ltv_top_values", "[0,0,0,0,0,0.001]"));
        startSdk(0);
        pay(0.002);
        pay(0.002);
        await(() -> firebaseEvents().contains("AdLTV_OneDay_Top60Percent"));
        settle();
        assertEquals(1, Collections.frequency(firebaseEvents(), "AdLTV_OneDay_Top60Percent"));
        assertEquals(1, CampaignTracker.getInstance().dailyLevel);
        assertTrue(AppLovinSdk.getInstance(activity).getTargetingData().getKeywords().contains("UserGroup:Medium"));

        // Moving pref_iaa_last_time back 86,400,000 ms, one day, makes the next payment start a
        // new day, so the tier fires again. pref_iaa_value then holds 2000, which is that day's
        // single 0.002 payment times 1,000,000.
        activity.getSharedPreferences("MavlADSDK_sp", Context.MODE_PRIVATE).edit()
                .putLong("pref_iaa_last_time", System.currentTimeMillis() - 86_400_000L).commit();
        pay(0.002);
        await(() -> Collections.frequency(firebaseEvents(), "AdLTV_OneDay_Top60Percent") == 2);
        assertEquals(2000, activity.getSharedPreferences("MavlADSDK_sp", Context.MODE_PRIVATE)
                .getLong("pref_iaa_value", 0));
    }

    @Test
    public void facebookAccumulatorFiresAtItsThresholdAndResets() {
        // With a threshold of 0.003, the first 0.002 stays below it. The second brings the total
        // to 0.004 and sends tokFB once. The third starts again from zero and stays below.
        remoteConfig(Map.of("ox_fb_threshold", 0.003));
        startWithTokens(Map.of("total_ads_revenue_fb", "tokFB"));
        pay(0.002);
        settle();
        assertFalse(adjustTokens().contains("tokFB"));
        pay(0.002);
        await(() -> adjustTokens().contains("tokFB"));
        pay(0.002);
        settle();
        assertEquals(1, Collections.frequency(adjustTokens(), "tokFB"));
    }

    @Test
    public void ltvBucketChangeSetsTheUserProperty() {
        startSdk(0);
        // 0.05 alone leaves lt_ad_value unset. After 0.06 the total is 0.11, which falls in the
        // bucket reported as "0.1".
        pay(0.05);
        settle();
        assertFalse(FirebaseAnalytics.userProperties.containsKey("lt_ad_value"));
        pay(0.06);
        settle();
        assertEquals("0.1", FirebaseAnalytics.userProperties.get("lt_ad_value"));
    }

    @Test
    public void keywordsFollowRestoredStateAndAttribution() {
        // Restored keyword state, an attribution whose campaign contains a space, ox_keywords, and
        // day 0 since install are all set before start. The first keyword build therefore contains
        // vip, the channel, the campaign with its space turned into an underscore, DepthUser,
        // is_new_user and LTV_Low.
        activity.getSharedPreferences("PrilaRen_keywords_and_user_properties", Context.MODE_PRIVATE).edit()
                .putString("keywords_json", "{\"deep_user\":true}").commit();
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "facebook";
        attribution.campaign = "spring sale";
        attribution.adid = "adid-1";
        Adjust.getDefaultInstance().setAttribution(attribution);
        remoteConfig(Map.of("ox_keywords", "vip"));
        OxUnityPlugin.setDayCountSinceInstall(0);
        startSdk(0);
        settle();
        List<String> keywords = AppLovinSdk.getInstance(activity).getTargetingData().getKeywords();
        assertTrue(keywords.toString(), keywords.containsAll(List.of("vip", "channel:facebook",
                "campaign:spring_sale", "DepthUser:true", "is_new_user:true", "LTV:LTV_Low")));
        assertEquals("adid-1", FirebaseAnalytics.userProperties.get("adjust_id"));

        // When a fetch completes with a UAC campaign and allowed keyword types 1, the keywords are
        // rebuilt down to channel:google alone, replacing the earlier list.
        Map<String, Object> config = new HashMap<>();
        config.put("ox_uac_campaign", "uac-7");
        config.put("ox_allowed_keyword_types", 1);
        remoteConfig(config);
        OxUnityPlugin.onRemoteConfigFetchCompleted();
        assertEquals(List.of("channel:google"), AppLovinSdk.getInstance(activity).getTargetingData().getKeywords());
    }
}
