import android.app.Activity;
import android.os.Bundle;

import com.applovin.mediation.ads.StandInAd;
import com.prilaren.oxforunity.OxUnityPlugin;
import com.unity3d.player.UnityPlayer;
import com.welsalin.utils.AdCallBridge;
import com.welsalin.utils.CallBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the game's part: starts an Activity, hands it to the plug-in as Unity does, calls the
 * plug-in's static entry points and prints what Unity receives.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    @Test
    public void play() throws InterruptedException {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();

        System.out.println("device: " + CallBridge.getDeviceName() + ", time zone: " + CallBridge.getTimeZone());
        AdCallBridge.CallIntMethod("GetCoins", "", value -> System.out.println("GetCoins answered " + value));
        AdCallBridge.setIntResult(42);

        OxUnityPlugin.initConsentManager(0, "");
        OxUnityPlugin.initializeSdkWithMediation(0);
        run();
        System.out.println("SDK " + OxUnityPlugin.getSdkVersion() + " on platform " + OxUnityPlugin.getPlatform());
        Bundle params = new Bundle();
        params.putInt("level", 3);
        OxUnityPlugin.trackEvent("level_up", params);

        OxUnityPlugin.loadInterstitial("inter-1", "menu");
        OxUnityPlugin.loadRv("", "shop");
        OxUnityPlugin.loadBanner("banner-1", 0, "home");
        run();
        OxUnityPlugin.showBanner("banner-1", "home");
        OxUnityPlugin.showInterstitial("inter-1", "level_end");
        run();
        StandInAd.click();
        StandInAd.close();
        run();
        printReceived();
    }

    /** Lets the stand-ins answer and the plug-in's messages reach Unity. */
    private static void run() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private static void printReceived() {
        synchronized (UnityPlayer.sent) {
            for (String[] message : UnityPlayer.sent) {
                System.out.println("Unity <- " + message[0] + "." + message[1] + "(" + message[2] + ")");
            }
            UnityPlayer.sent.clear();
        }
    }
}
