/*
 * Takes the plugin's full-screen formats (interstitial, rewarded and open ads) through load, show,
 * click, close and failure. It checks that each Unity callback carries the ad id, and it checks
 * the Firebase and Adjust effects that follow. StandInAd and StandInFullScreenAd expose static
 * click and close calls that act on the ad currently showing. Tests started with 0 use StandInAd
 * and report revenue as applovin_max_sdk; tests started with 1 use StandInFullScreenAd and report
 * admob_sdk.
 */
package com.prilaren.oxforunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adsdk.core.MediatedAd;
import com.applovin.mediation.ads.StandInAd;
import com.google.android.gms.ads.StandInFullScreenAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class FullscreenAdsTest extends PluginTestBase {
    /**
     * Awaits each named callback in turn and requires its ad_id to be ad-1, so it only suits tests
     * that load ad-1. For example, prefix Interstitial with type Loaded awaits
     * OnInterstitialLoadedCallback.
     */
    private static void assertCallbacks(String prefix, String... types) {
        for (String type : types) {
            JSONObject message = awaitCallback("On" + prefix + type + "Callback");
            assertEquals("ad-1", message.optString("ad_id"));
        }
    }

    @Test
    public void interstitialOnMaxLoadsShowsAndLogsEachStep() {
        startSdk(0);
        OxUnityPlugin.loadInterstitial("ad-1", "menu");
        assertCallbacks("Interstitial", "Loaded");
        assertTrue(OxUnityPlugin.isInterstitialReady("ad-1"));

        OxUnityPlugin.showInterstitial("ad-1", "level_end");
        // Click and close are played on the showing ad, and each resulting callback is awaited
        // before the next step.
        assertCallbacks("Interstitial", "Displayed", "Opened");
        StandInAd.click();
        assertCallbacks("Interstitial", "Clicked");
        StandInAd.close();
        assertCallbacks("Interstitial", "Closed");
        // Closing uses up the ad, so it is no longer ready.
        assertFalse(OxUnityPlugin.isInterstitialReady("ad-1"));

        // Every lifecycle step reaches Firebase along with one revenue entry in Adjust.
        // Ad_GottenCredit, which the rewarded test expects, is absent for an interstitial.
        await(() -> firebaseEvents().containsAll(List.of("Ad_Request", "Ad_Loaded", "Ad_Show", "Ad_Showing",
                "Ad_Impression", "Ad_Click", "Ad_Close")));
        await(() -> Adjust.adRevenues.size() == 1);
        assertEquals("applovin_max_sdk", Adjust.adRevenues.get(0).getSource());
        assertFalse(firebaseEvents().contains("Ad_GottenCredit"));
    }

    @Test
    public void rewardedOnMaxGrantsTheReward() {
        startSdk(0);
        OxUnityPlugin.loadRv("ad-1", null);
        assertCallbacks("Rv", "Loaded");
        OxUnityPlugin.showRv("ad-1", "shop");
        assertCallbacks("Rv", "Displayed");
        // After the rewarded ad closes, the reward callback carries the label coins and the amount
        // 10.
        StandInAd.close();
        JSONObject reward = awaitCallback("OnRvRewardedCallback");
        assertEquals("coins", reward.optString("reward_label"));
        assertEquals(10, reward.optInt("reward_amount"));
        assertCallbacks("Rv", "Closed");
        await(() -> firebaseEvents().contains("Ad_GottenCredit"));
        // Settling after the first Ad_GottenCredit gives a late duplicate time to appear, so
        // exactly one is confirmed.
        settle();
        assertEquals(1, Collections.frequency(firebaseEvents(), "Ad_GottenCredit"));
    }

    @Test
    public void openAdAndRewardedOnAdMob() {
        // Started with 1, the open ad's revenue source is admob_sdk. The same ad-1 id is reused
        // for a rewarded load after the open ad closes.
        startSdk(1);
        OxUnityPlugin.loadOpenAd("ad-1", null);
        assertCallbacks("OpenAd", "Loaded");
        OxUnityPlugin.showOpenAd("ad-1", null);
        assertCallbacks("OpenAd", "Displayed", "Opened");
        StandInFullScreenAd.click();
        StandInFullScreenAd.close();
        assertCallbacks("OpenAd", "Clicked", "Closed");
        await(() -> Adjust.adRevenues.size() == 1);
        assertEquals("admob_sdk", Adjust.adRevenues.get(0).getSource());

        OxUnityPlugin.loadRv("ad-1", null);
        assertCallbacks("Rv", "Loaded");
        OxUnityPlugin.showRv("ad-1", null);
        assertCallbacks("Rv", "Displayed");
        StandInFullScreenAd.close();
        assertEquals(10, awaitCallback("OnRvRewardedCallback").optInt("reward_amount"));
    }

    @Test
    public void failedLoadReloadsWhenAskedAndShowFails() {
        startSdk(0);
        // This id fails with No fill. After reload-after-failed is turned on, a second failure is
        // followed by a third from the automatic retry once RELOAD_DELAY_MS of looper time has
        // passed.
        OxUnityPlugin.loadInterstitial("", null);
        assertEquals("No fill", awaitCallback("OnInterstitialLoadFailedCallback").optString("error"));
        OxUnityPlugin.setInterstitialReloadAfterFailed("", true);
        OxUnityPlugin.loadInterstitial("", null);
        await(() -> count("OnInterstitialLoadFailedCallback") == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MediatedAd.RELOAD_DELAY_MS));
        await(() -> count("OnInterstitialLoadFailedCallback") == 3);

        // Showing an id that never loaded reports a display failure and logs Ad_Show_Failed.
        OxUnityPlugin.showInterstitial("", null);
        awaitCallback("OnInterstitialDisplayFailedCallback");
        await(() -> firebaseEvents().contains("Ad_Show_Failed"));
    }

    @Test
    public void apsBidIsHandedToTheMaxAdBeforeItLoads() {
        // The APS app id and interstitial slot in the application meta data make the load carry a
        // bid, which appears as amazon_ad_response in the loaded ad's local extras.
        Bundle metaData = new Bundle();
        metaData.putString("aps.appid", "aps-app");
        metaData.putString("aps.interstitial.slotid", "slot-1");
        metaData.putInt("aps.interstitial.style", 1);
        // The meta data is written into the package info before startSdk, so it is in place when
        // the SDK starts.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        startSdk(0);
        OxUnityPlugin.loadInterstitial("ad-1", null);
        assertCallbacks("Interstitial", "Loaded");
        assertNotNull(StandInAd.lastLoaded.getLocalExtraParameters().get("amazon_ad_response"));
    }

    @Test
    public void extraParametersLimitationReportAndDestroy() {
        startSdk(0);
        OxUnityPlugin.loadInterstitial("ad-1", null);
        assertCallbacks("Interstitial", "Loaded");
        // Extra parameters set after the load still reach the loaded MAX ad.
        OxUnityPlugin.setInterstitialExtraParametersForMax("ad-1", "k", "v");
        settle();
        assertEquals("v", StandInAd.lastLoaded.getExtraParameters().get("k"));

        // A limit applied by the client logs an Ad_Show event that carries Limitation and an
        // AdUnitId text beginning with the id and the ready reason.
        OxUnityPlugin.reportShowAdLimitedByClient("ad-1", "interstitial", "cooldown");
        await(() -> limitation() != null);
        assertEquals("cooldown", limitation().getString("Limitation"));
        assertTrue(limitation().getString("AdUnitId").startsWith("ad-1, Reason: Ad is ready"));

        OxUnityPlugin.destroyInterstitial("ad-1");
        settle();
        assertFalse(OxUnityPlugin.isInterstitialReady("ad-1"));
    }

    /**
     * Each recorded event is a name plus a Bundle, read under the list's lock. The method returns
     * the first Ad_Show event that has a Limitation key; ordinary Ad_Show events lack the key and
     * are skipped. It returns null until one is logged, which await polls for.
     */
    private static Bundle limitation() {
        synchronized (FirebaseAnalytics.events) {
            for (Object[] event : FirebaseAnalytics.events) {
                Bundle params = (Bundle) event[1];
                if ("Ad_Show".equals(event[0]) && params.containsKey("Limitation")) return params;
            }
        }
        return null;
    }
}
