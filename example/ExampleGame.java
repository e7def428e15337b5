import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.welsalin.utils.AdCallBridge;
import com.welsalin.utils.CallBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the game's part: starts an Activity, hands it to the plug-in as Unity does, calls the
 * plug-in's static entry points and prints what Unity receives.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    @Test
    public void play() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();

        System.out.println("device: " + CallBridge.getDeviceName() + ", time zone: " + CallBridge.getTimeZone());
        AdCallBridge.CallIntMethod("GetCoins", "", value -> System.out.println("GetCoins answered " + value));
        AdCallBridge.setIntResult(42);
        AdCallBridge.SendOpenAdClosed();

        printReceived();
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
