package com.prilaren.oxforunity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.core.AdMobSdkWrapper;
import com.adsdk.core.ApsAdHelper;
import com.adsdk.core.CampaignTracker;
import com.adsdk.core.ConsentManager;
import com.adsdk.core.DialogController;
import com.adsdk.core.MaxSdkWrapper;
import com.adsdk.core.ThreadManager;
import com.adjust.sdk.Adjust;
import com.applovin.mediation.ads.StandInAd;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts each test as a fresh game: a new Activity handed to the plug-in, the SDK's singletons and
 * the stand-ins' records cleared; and waits for what arrives asynchronously.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
    /**
     * Built anew in each setup and registered as the Unity activity, so tests that pass it to APIs
     * and the plug-in use the same object.
     */
    protected Activity activity;

    @Before
    public void startGame() throws Exception {
        // Nulls the static field named instance on each listed class, so a test cannot see an
        // object left in that field by an earlier test.
        for (Class<?> type : new Class<?>[]{OxAdSdkManager.class, OxUnityAdManager.class, MaxSdkWrapper.class,
                AdMobSdkWrapper.class, CampaignTracker.class, ThreadManager.class, DialogController.class}) {
            java.lang.reflect.Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        ApsAdHelper.initialized = false;
        // currentManager is an instance field, so it is cleared on the single
        // ConsentManager.INSTANCE object rather than with a null receiver.
        java.lang.reflect.Field consent = ConsentManager.class.getDeclaredField("currentManager");
        consent.setAccessible(true);
        consent.set(ConsentManager.INSTANCE, null);
        AppLovinSdkConfiguration.consentDialogState = AppLovinSdkConfiguration.ConsentDialogState.UNKNOWN;
        StandInAd.revenue = 0.002;
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.emptyMap());
        // Each shared record list is cleared while holding the same lock the readers below take,
        // since other threads may be appending to it.
        synchronized (UnityPlayer.sent) {
            UnityPlayer.sent.clear();
        }
        synchronized (FirebaseAnalytics.events) {
            FirebaseAnalytics.events.clear();
        }
        FirebaseAnalytics.userProperties.clear();
        synchronized (Adjust.events) {
            Adjust.events.clear();
        }
        synchronized (Adjust.adRevenues) {
            Adjust.adRevenues.clear();
        }
        Adjust.getDefaultInstance().setAttribution(null);
        // setup() drives the Activity through its start-up lifecycle before it is handed to the
        // plug-in.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    /**
     * Remote-config values are given as defaults, which the getRc tests show are what the plug-in
     * reads back.
     */
    protected static void remoteConfig(Map<String, Object> values) {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
    }

    /**
     * Runs the main looper and waits, up to five seconds, until the condition holds.
     */
    protected static void await(BooleanSupplier condition) {
        // The condition is checked before the looper runs, so a condition that already holds
        // returns at once. Otherwise each round runs the posted main-thread work and sleeps 5 ms
        // so background threads can progress, failing after 5000 ms.
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes an assertion error, so the test fails instead of carrying
                // on with half-finished work.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the work in flight settle: the main looper, the event thread and the Unity senders.
     */
    protected static void settle() {
        // Waits a fixed 300 ms with no exit condition. Use it before asserting that something did
        // not happen, where there is nothing to wait for.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The messages sent to PrilaRenCallbacks.OnOxCallback so far.
     */
    protected static List<JSONObject> callbacks() {
        // Each recorded message is an array of object name, method name and payload; only Ox
        // callbacks are kept, in the order they were sent.
        List<JSONObject> messages = new ArrayList<>();
        synchronized (UnityPlayer.sent) {
            for (String[] message : UnityPlayer.sent) {
                if ("PrilaRenCallbacks".equals(message[0]) && "OnOxCallback".equals(message[1])) {
                    try {
                        // A payload that is not JSON fails the test here rather than being
                        // skipped.
                        messages.add(new JSONObject(message[2]));
                    } catch (JSONException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        return messages;
    }

    protected static int count(String type) {
        int n = 0;
        for (JSONObject message : callbacks()) {
            // optString gives an empty string for a missing type, so a message without a type
            // never matches a non-empty type name.
            if (type.equals(message.optString("type"))) n++;
        }
        return n;
    }

    /**
     * Waits for the first callback of the type and returns it.
     */
    protected static JSONObject awaitCallback(String type) {
        // Returns the earliest matching callback in send order, even if later ones of the same
        // type arrived.
        await(() -> count(type) > 0);
        for (JSONObject message : callbacks()) {
            if (type.equals(message.optString("type"))) return message;
        }
        throw new AssertionError(type);
    }

    protected static List<String> firebaseEvents() {
        List<String> names = new ArrayList<>();
        synchronized (FirebaseAnalytics.events) {
            // Element 0 of each recorded event is taken as its name; other elements are ignored.
            for (Object[] event : FirebaseAnalytics.events) names.add((String) event[0]);
        }
        return names;
    }

    /**
     * In the tests, platform 0 starts AppLovin MAX mediation and 1 starts AdMob. The wait fails if
     * no initialized callback arrives within the await limit.
     */
    protected void startSdk(int platform) {
        OxUnityPlugin.initializeSdkWithMediation(platform);
        awaitCallback("OnSdkInitializedCallback");
        assertTrue(OxUnityPlugin.isSdkInitialized());
    }
}
