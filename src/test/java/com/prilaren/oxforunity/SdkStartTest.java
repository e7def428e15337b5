package com.prilaren.oxforunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.adsdk.core.AdsLogger;
import com.adsdk.core.CampaignTracker;
import com.adsdk.core.LevelManager;
import com.adsdk.core.MaxSdkWrapper;
import com.amazon.device.ads.AdRegistration;
import com.applovin.impl.sdk.k_2;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;

public class SdkStartTest extends PluginTestBase {
    /**
     * Returns the AppLovin SDK object for the test's activity, which the assertions below read
     * settings from.
     */
    private AppLovinSdk appLovin() {
        return AppLovinSdk.getInstance(activity);
    }

    @Test
    public void maxStartsReportsToUnityAndTakesSettings() throws Exception {
        // Puts the APS app id into the app's manifest meta-data before the start, so the assertion
        // on AdRegistration shows the plug-in read it from there.
        Bundle metaData = new Bundle();
        metaData.putString("aps.appid", "aps-app");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;

        // Debug is enabled before the SDK starts; verbose logging being on afterwards shows the
        // early setting was carried into the SDK.
        OxUnityPlugin.enableDebug(true);
        startSdk(0);
        assertEquals(0, OxUnityPlugin.getPlatform());
        assertEquals("max", appLovin().getMediationProvider());
        assertEquals("aps-app", AdRegistration.getAppKey());
        assertTrue(OxUnityPlugin.getSdkVersion().startsWith("PRILAREN-Game-Android"));

        assertTrue(OxUnityPlugin.isAdLogEnabled());
        assertTrue(AdsLogger.debugEnabled);
        assertTrue("debug asked for before the start", appLovin().getSettings().isVerboseLoggingEnabled());
        OxUnityPlugin.enableDebug(false);
        assertFalse(appLovin().getSettings().isVerboseLoggingEnabled());

        // The count is read first, so the assertion checks for exactly one more show no matter
        // what happened earlier.
        int shown = appLovin().mediationDebuggerShown;
        OxUnityPlugin.showMediationDebugger();
        // settle gives the posted work time to run before the count is read.
        settle();
        assertEquals(shown + 1, appLovin().mediationDebuggerShown);

        OxUnityPlugin.setMute(true);
        OxUnityPlugin.setUserId("player-1");
        OxUnityPlugin.setExtraParameter("k", "v");
        OxUnityPlugin.setHasUserConsent(true);
        assertTrue(appLovin().getSettings().isMuted());
        assertEquals("player-1", appLovin().getUserIdentifier());
        assertEquals("v", appLovin().getSettings().getExtraParameters().get("k"));
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
    }

    @Test
    public void gameLevelMarksDeepUserFromRemoteConfig() {
        // Threshold of 5: level 4 leaves deepUser false, and level 5, equal to the threshold, sets
        // it.
        remoteConfig(Map.of("ox_depth_user_level", 5));
        startSdk(0);
        OxUnityPlugin.setGameLevel(4);
        assertEquals(4, LevelManager.getInstance().getLevel());
        assertFalse(CampaignTracker.getInstance().deepUser);
        OxUnityPlugin.setGameLevel(5);
        assertTrue(CampaignTracker.getInstance().deepUser);
    }

    @Test
    public void adMobStartsAndTakesSettings() {
        startSdk(1);
        assertEquals(1, OxUnityPlugin.getPlatform());
        OxUnityPlugin.setMute(true);
        assertTrue(MobileAds.isAppMuted());
        // A relative count again, so only the one open caused by this call is checked.
        int opened = MobileAds.adInspectorOpened;
        OxUnityPlugin.showMediationDebugger();
        settle();
        assertEquals(opened + 1, MobileAds.adInspectorOpened);
    }

    @Test
    public void platformIsKeptPerDeviceAndSwitchRestarts() {
        // Before any start, getPlatform reports the default that was set.
        OxUnityPlugin.setDefaultMediationPlatform(1);
        assertEquals(1, OxUnityPlugin.getPlatform());
        OxUnityPlugin.initializeSdk();
        awaitCallback("OnSdkInitializedCallback");

        OxUnityPlugin.switchMediationPlatform(0);
        // The first start's callback is still recorded, so the switch is complete when the count
        // reaches two.
        await(() -> count("OnSdkInitializedCallback") == 2);
        assertEquals(0, OxUnityPlugin.getPlatform());
        assertTrue(MaxSdkWrapper.getInstance().isSdkInitialed());

        OxUnityPlugin.setDefaultMediationPlatform(1);
        // After a switch, a later default does not override the platform kept for the device.
        assertEquals("the device keeps the switched platform", 0, OxUnityPlugin.getPlatform());
    }

    @Test
    public void startedPlatformStaysAndCallsBeforeALaterStartReachTheKeptOne() throws Exception {
        // No default was set before this start, and getPlatform reports 0 afterwards.
        OxUnityPlugin.initializeSdk();
        awaitCallback("OnSdkInitializedCallback");
        // Setting a default after a start leaves the running platform at 0.
        OxUnityPlugin.setDefaultMediationPlatform(1);
        assertEquals(0, OxUnityPlugin.getPlatform());
        assertTrue(OxUnityPlugin.isSdkInitialized());
        OxUnityPlugin.switchMediationPlatform(1);
        await(() -> count("OnSdkInitializedCallback") == 2);

        // Calling startGame again acts as a relaunch: singletons and records are cleared, but the
        // platform switched to 1 above is still what the next start uses.
        startGame();
        appLovin().getSettings().setMuted(false);
        MobileAds.setAppMuted(false);
        // Mute is set before this start and is expected to land on AdMob, the kept platform, while
        // AppLovin stays unmuted.
        OxUnityPlugin.setMute(true);
        OxUnityPlugin.initializeSdk();
        awaitCallback("OnSdkInitializedCallback");
        assertEquals(1, OxUnityPlugin.getPlatform());
        assertTrue(MobileAds.isAppMuted());
        assertFalse(appLovin().getSettings().isMuted());
    }

    @Test
    public void noActivityNoStart() {
        // Without a current activity, neither start call may report initialization. settle is used
        // because the test asserts an absence.
        UnityPlayer.currentActivity = null;
        OxUnityPlugin.initializeSdk();
        OxUnityPlugin.initializeSdkWithMediation(0);
        settle();
        assertEquals(0, count("OnSdkInitializedCallback"));
        assertFalse(OxUnityPlugin.isSdkInitialized());
    }

    @Test
    public void remoteConfigValuesOrDefaults() {
        // Each typed value is read back by its typed getter. Any missing key returns the caller's
        // default, including null for a string.
        remoteConfig(Map.of("s", "text", "i", 7, "b", true, "d", 2.5));
        assertEquals("text", OxUnityPlugin.getRcString("s", "x"));
        assertEquals(7, OxUnityPlugin.getRcInt("i", 1));
        assertTrue(OxUnityPlugin.getRcBool("b", false));
        assertEquals(2.5, OxUnityPlugin.getRcDouble("d", 0), 0);
        assertNull(OxUnityPlugin.getRcString("missing", null));
        assertEquals(1, OxUnityPlugin.getRcInt("missing", 1));
        assertFalse(OxUnityPlugin.getRcBool("missing", false));
        assertEquals(0.5, OxUnityPlugin.getRcDouble("missing", 0.5), 0);
    }

    @Test
    public void fetchedDisabledIdsReachTheNextMaxStart() {
        remoteConfig(Map.of("ox_disabled_ad_unit_ids", "a1,a2"));
        startSdk(0);
        // The extras are cleared after the fetch handling, so the later assertion only sees what
        // the next start writes.
        OxUnityPlugin.onRemoteConfigFetchCompleted();
        appLovin().getSettings().getExtraParameters().clear();

        // Only the MAX wrapper is dropped, without a full reset, so the next start builds a new
        // wrapper while the fetched values stay.
        MaxSdkWrapper.instance = null;
        startGameAgain();
        assertEquals("a1,a2", appLovin().getSettings().getExtraParameters().get("disable_b2b_ad_unit_ids"));
    }

    private void startGameAgain() {
        // Clearing the sent messages makes awaitCallback wait for this start's callback instead of
        // returning the earlier one.
        UnityPlayer.sent.clear();
        startSdk(0);
    }

    @Test
    public void disableCoreSdkFlagReachesTheCoreByReflection() throws Exception {
        // Reads AppLovinSdk's private coreSdk field. The test calls a(true) on the object from E()
        // before the call under test, then expects its enabled field to be false.
        Field field = AppLovinSdk.class.getDeclaredField("coreSdk");
        field.setAccessible(true);
        k_2 core = (k_2) field.get(appLovin());
        core.E().a(true);
        MaxSdkWrapper.disableCoreSdkFlag(activity);
        assertFalse(core.E().enabled);
    }
}
