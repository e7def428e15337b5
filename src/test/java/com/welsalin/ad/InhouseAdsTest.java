/*
 * Tests the in-house full-screen ads. After initialize, showing an interstitial or rewarded ad
 * starts FullscreenActivity with the promo package, video URL and format. Tapping its Install
 * button opens a Play Store link whose referrer names the format, and tapping Close finishes the
 * activity. Each step sends a JSON event to Unity.
 */
package com.welsalin.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InhouseAdsTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // Clears the static registration list so an earlier test's initialize cannot make a show
        // call succeed here.
        Field ads = WelsaLinAds.class.getDeclaredField("mAds");
        ads.setAccessible(true);
        ((List<?>) ads.get(null)).clear();
        UnityPlayer.sent.clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Payloads are kept as raw strings, so assertions compare the JSON text exactly, including key
     * order.
     */
    private static List<String> inhouseEvents() {
        List<String> events = new ArrayList<>();
        for (String[] message : UnityPlayer.sent) {
            if ("WelsaLinAdCallBridge".equals(message[0]) && "InhouseAdEvent".equals(message[1])) events.add(message[2]);
        }
        return events;
    }

    /**
     * Depth-first search that returns the first button in child order whose label matches. It
     * returns null if none matches, and a click on that null fails the test.
     */
    private static Button button(View root, String text) {
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) return (Button) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void showClickAndCloseAnInterstitial() {
        WelsaLinAds.initialize(game, "com.promo.game", "https://cdn.example/promo.mp4");
        WelsaLinAds.showInterstitial(game);
        // Reads the intent the game activity tried to start; the activity itself does not run
        // until it is built below.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(FullscreenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.promo.game", started.getStringExtra(IntentExtras.extraPkg));
        assertEquals("https://cdn.example/promo.mp4", started.getStringExtra(IntentExtras.extraVideoUrl));
        assertEquals("Interstitial", started.getStringExtra(IntentExtras.extraFormat));

        // Builds the ad activity from the captured intent so it sees the same extras.
        FullscreenActivity ad = Robolectric.buildActivity(FullscreenActivity.class, started).setup().get();
        View root = ad.getWindow().getDecorView();
        button(root, "Install").performClick();
        Intent store = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The referrer is URL-encoded: utm_source=appacross&utm_medium=interstitial&utm_campaign=
        // followed by the host game's package.
        assertEquals("https://play.google.com/store/apps/details?id=com.promo.game&referrer=utm_source%3Dappacross%26utm_medium%3Dinterstitial%26utm_campaign%3D"
                + game.getPackageName(), store.getDataString());

        button(root, "Close").performClick();
        assertTrue(ad.isFinishing());
        // Events arrive in the order of the user's actions: show, then click, then close.
        assertEquals(List.of("{\"evt\":\"SHOW\",\"format\":\"Interstitial\"}", "{\"evt\":\"CLICK\",\"format\":\"Interstitial\"}",
                "{\"evt\":\"CLOSE\",\"format\":\"Interstitial\"}"), inhouseEvents());
    }

    @Test
    public void rewardedUsesItsMediumAndNothingShowsWithoutInitialize() {
        // With nothing registered, showing starts no activity and sends no event.
        WelsaLinAds.showRewarded(game);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(inhouseEvents().isEmpty());

        WelsaLinAds.initialize(game, "com.promo.game", "https://cdn.example/promo.mp4");
        WelsaLinAds.showRewarded(game);
        Intent started = shadowOf(game).getNextStartedActivity();
        FullscreenActivity ad = Robolectric.buildActivity(FullscreenActivity.class, started).setup().get();
        button(ad.getWindow().getDecorView(), "Install").performClick();
        // Rewarded ads use RV as their medium in place of interstitial.
        assertTrue(shadowOf(ad).getNextStartedActivity().getDataString().contains("utm_medium%3DRV"));
    }
}
