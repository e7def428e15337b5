/*
 * Drives the plug-in end to end under Robolectric, without a device. play sets the Activity Unity
 * would hand over, then calls OxUnityPlugin's static entry points in the order a game does:
 * consent, SDK start, event tracking, loads, shows, and a click and close through StandInAd.
 * Between steps, run drains the main looper so that posted work and callbacks land before the next
 * step reads state. printReceived then prints and clears UnityPlayer.sent, the messages meant for
 * Unity. adMobHostsTheAdapters drives AdmobMediationAdapter and MobileFuseAdapter directly and
 * records each load result in its own RecordingMediation.
 */
import android.app.Activity;
import android.os.Bundle;

import com.adsdk.customadapters.admob.admob2admob.AdmobMediationAdapter;
import com.adsdk.customadapters.admob.admob2admob.RecordingMediation;
import com.applovin.mediation.ads.StandInAd;
import com.google.ads.mediation.mobilefuse.MobileFuseAdapter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.prilaren.oxforunity.OxUnityPlugin;
import com.unity3d.player.UnityPlayer;
import com.welsalin.utils.AdCallBridge;
import com.welsalin.utils.CallBridge;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the game's part (and, in adMobHostsTheAdapters, AdMob's): starts an Activity, hands it to the plug-in as Unity does, calls the
 * plug-in's static entry points and prints what Unity receives.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    @Test
    public void play() throws InterruptedException {
        // setup() takes the Activity through create, start and resume, and it is set here before
        // any OxUnityPlugin call, as Unity would already have it set.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();

        System.out.println("device: " + CallBridge.getDeviceName() + ", time zone: " + CallBridge.getTimeZone());
        // The callback only prints. The line it writes shows whether and when a value reaches it,
        // given that setIntResult(42) comes after this call.
        AdCallBridge.CallIntMethod("GetCoins", "", value -> System.out.println("GetCoins answered " + value));
        AdCallBridge.setIntResult(42);

        OxUnityPlugin.initConsentManager(0, "");
        // 0 equals OxAdSdkManager.PLATFORM_MAX.
        OxUnityPlugin.initializeSdkWithMediation(0);
        // run lets initialization work finish before the SDK version and platform are read below.
        run();
        System.out.println("SDK " + OxUnityPlugin.getSdkVersion() + " on platform " + OxUnityPlugin.getPlatform());
        Bundle params = new Bundle();
        params.putInt("level", 3);
        OxUnityPlugin.trackEvent("level_up", params);

        OxUnityPlugin.loadInterstitial("inter-1", "menu");
        // An empty ad unit id is passed here, unlike the other two loads.
        OxUnityPlugin.loadRv("", "shop");
        OxUnityPlugin.loadBanner("banner-1", 0, "home");
        // The shows below come after this run, so they follow completed load work.
        run();
        OxUnityPlugin.showBanner("banner-1", "home");
        OxUnityPlugin.showInterstitial("inter-1", "level_end");
        run();
        // StandInAd.click and close act as the user would on the shown ad; run then delivers the
        // resulting messages before printReceived reads them.
        StandInAd.click();
        StandInAd.close();
        run();
        printReceived();
    }

    /** Plays the AdMob SDK's part for the two mediation adapters it loads. */
    @Test
    public void adMobHostsTheAdapters() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle unit = new Bundle();
        unit.putString("parameter", "ca-app-pub-unit");
        Bundle mobileFuse = new Bundle();
        mobileFuse.putString("parameter", "{\"appKey\":\"mf-app\",\"placementId\":\"mf-banner\"}");
        InitializationCompleteCallback printInit = new InitializationCompleteCallback() {
            @Override
            public void onInitializationSucceeded() {
                System.out.println("adapter initialized");
            }

            @Override
            public void onInitializationFailed(String error) {
                System.out.println("adapter failed to initialize: " + error);
            }
        };

        AdmobMediationAdapter custom = new AdmobMediationAdapter();
        // Initialization reports through printInit; the list holds one MediationConfiguration
        // whose parameter is the AdMob unit string.
        custom.initialize(activity, printInit, new ArrayList<>(List.of(new MediationConfiguration(unit))));
        System.out.println("custom adapter " + custom.getVersionInfo() + " on AdMob " + custom.getSDKVersionInfo());
        RecordingMediation<Object> banner = new RecordingMediation<>(), interstitial = new RecordingMediation<>(),
                nativeAd = new RecordingMediation<>(), rewarded = new RecordingMediation<>(), missing = new RecordingMediation<>();
        // The raw RecordingMediation casts let one recorder type serve as each load's callback
        // type, at the cost of unchecked generics.
        custom.loadBannerAd(new MediationBannerAdConfiguration(activity, unit, AdSize.BANNER), (RecordingMediation) banner);
        custom.loadInterstitialAd(new MediationInterstitialAdConfiguration(activity, unit), (RecordingMediation) interstitial);
        custom.loadNativeAd(new MediationNativeAdConfiguration(activity, unit), (RecordingMediation) nativeAd);
        custom.loadRewardedAd(new MediationRewardedAdConfiguration(activity, unit), (RecordingMediation) rewarded);
        // This load's Bundle has no parameter at all; its result is listed as "custom rewarded
        // without placement".
        custom.loadRewardedAd(new MediationRewardedAdConfiguration(activity, new Bundle()), (RecordingMediation) missing);

        MobileFuseAdapter fuse = new MobileFuseAdapter();
        // The MobileFuse server parameter is a JSON string carrying appKey and placementId.
        fuse.initialize(activity, printInit, List.of(new MediationConfiguration(mobileFuse)));
        System.out.println("MobileFuse adapter " + fuse.getVersionInfo() + " on MobileFuse " + fuse.getSDKVersionInfo());
        RecordingMediation<Object> fuseBanner = new RecordingMediation<>();
        fuse.loadBannerAd(new MediationBannerAdConfiguration(activity, mobileFuse, AdSize.BANNER), (RecordingMediation) fuseBanner);
        // Results are read only after run, since loads may complete asynchronously.
        run();

        // LinkedHashMap keeps insertion order, so results print in the order the loads were made.
        Map<String, RecordingMediation<Object>> loads = new LinkedHashMap<>();
        loads.put("custom banner", banner);
        loads.put("custom interstitial", interstitial);
        loads.put("custom native", nativeAd);
        loads.put("custom rewarded", rewarded);
        loads.put("custom rewarded without placement", missing);
        loads.put("MobileFuse banner", fuseBanner);
        // A recorder holding an ad prints the ad's class and its recorded events; otherwise it
        // prints its error's code and message.
        loads.forEach((name, load) -> System.out.println(name + ": " + (load.ad != null
                ? "loaded " + load.ad.getClass().getSimpleName() + " " + load.events
                : "failed " + load.error.getCode() + " " + load.error.getMessage())));
    }

    /** Lets the stand-ins answer and the plug-in's messages reach Unity. */
    private static void run() throws InterruptedException {
        // Twenty rounds of idling the main looper with 10 ms sleeps take about 200 ms in all. The
        // sleeps give other threads time to post work, which the next idle then runs.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private static void printReceived() {
        // Iterating and clearing happen under the list's lock, so writers that also lock it cannot
        // add mid-iteration. Each entry prints as object.method(argument), and clearing means a
        // later call prints only new messages.
        synchronized (UnityPlayer.sent) {
            for (String[] message : UnityPlayer.sent) {
                System.out.println("Unity <- " + message[0] + "." + message[1] + "(" + message[2] + ")");
            }
            UnityPlayer.sent.clear();
        }
    }
}
