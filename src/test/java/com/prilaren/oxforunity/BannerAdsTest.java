/*
 * Checks OxUnityPlugin's banner and MRec calls under PluginTestBase. Loading reports back through
 * named Unity callbacks, and showing puts a MaxAdView or AdView into the activity's window inside
 * a container whose gravity follows the position argument. Hide, auto-refresh and destroy then
 * change that view. Each test starts the SDK first and finds views by walking the decor view tree.
 * Refresh timing is driven by idling the main looper for multiples of MaxAdView.REFRESH_MILLIS.
 */
package com.prilaren.oxforunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;

public class BannerAdsTest extends PluginTestBase {
    /**
     * Depth-first search that checks a view before its children and returns the first match. It
     * returns null when nothing matches, which the after-destroy check relies on.
     */
    private <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private View decor() {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void bannerShowsAtItsPositionHidesAndIsDestroyed() {
        startSdk(0);
        // The 4 passed here is what leads to the bottom-right gravity asserted below.
        OxUnityPlugin.loadBanner("ad-1", 4, "home");
        assertEquals("ad-1", awaitCallback("OnBannerLoadedCallback").optString("ad_id"));
        assertTrue(OxUnityPlugin.isBannerReady("ad-1"));

        OxUnityPlugin.showBanner("ad-1", "home");
        settle();
        MaxAdView adView = find(decor(), MaxAdView.class);
        assertNotNull(adView);
        // The ad view sits inside a container. Gravity and visibility are checked on that parent,
        // and hiding must set both the container and the ad view to GONE.
        ViewGroup container = (ViewGroup) adView.getParent();
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, container.getVisibility());
        await(() -> firebaseEvents().contains("Ad_Show"));

        OxUnityPlugin.hideBanner("ad-1");
        settle();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.GONE, adView.getVisibility());

        OxUnityPlugin.destroyBanner("ad-1");
        settle();
        // After destroy the view is removed from the tree entirely, and the id no longer reports
        // ready.
        assertNull(find(decor(), MaxAdView.class));
        assertFalse(OxUnityPlugin.isBannerReady("ad-1"));
    }

    @Test
    public void autoRefreshTurnsOffAndOn() {
        startSdk(0);
        OxUnityPlugin.loadBanner("ad-1", 0, null);
        awaitCallback("OnBannerLoadedCallback");
        OxUnityPlugin.showBanner("ad-1", null);
        settle();
        MaxAdView adView = find(decor(), MaxAdView.class);

        OxUnityPlugin.enableBannerAutoRefresh("ad-1", false);
        settle();
        // Loads are counted once refresh is off, and two refresh periods of looper time add none.
        // With refresh back on, a single period adds exactly one load.
        int loads = adView.loadCount;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MaxAdView.REFRESH_MILLIS * 2));
        assertEquals(loads, adView.loadCount);

        OxUnityPlugin.enableBannerAutoRefresh("ad-1", true);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MaxAdView.REFRESH_MILLIS));
        assertEquals(loads + 1, adView.loadCount);
    }

    @Test
    public void eachBannerImpressionIsLoggedWithoutTellingUnity() {
        startSdk(0);
        OxUnityPlugin.loadBanner("ad-1", 0, null);
        awaitCallback("OnBannerLoadedCallback");
        OxUnityPlugin.showBanner("ad-1", null);
        // One refresh period after showing yields a second impression, so counter 4 reaches 2.
        // Each impression logs Ad_Showing and Ad_Impression, and no opened callback goes to Unity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MaxAdView.REFRESH_MILLIS));
        await(() -> OxUnityPlugin.getFrequencyOfEvent(4) == 2);
        settle();
        assertEquals(2, Collections.frequency(firebaseEvents(), "Ad_Showing"));
        assertEquals(2, Collections.frequency(firebaseEvents(), "Ad_Impression"));
        assertEquals(0, count("OnBannerOpenedCallback"));
    }

    @Test
    public void mrecOnAdMobLoadsAndShows() {
        // Started with 1 instead of 0, the MRec comes back as an AdMob AdView that is 300 wide and
        // centred.
        startSdk(1);
        OxUnityPlugin.loadMRec("ad-1", 1, null);
        awaitCallback("OnMRecLoadedCallback");
        assertTrue(OxUnityPlugin.isMRecReady("ad-1"));
        OxUnityPlugin.showMRec("ad-1", null);
        settle();
        AdView adView = find(decor(), AdView.class);
        assertEquals(300, adView.getAdSize().getWidth());
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) ((View) adView.getParent()).getLayoutParams()).gravity);
        await(() -> OxUnityPlugin.getFrequencyOfEvent(4) == 1 && firebaseEvents().contains("Ad_Showing"));

        // The click is fired through the view's own listener. Turning auto-refresh off pauses the
        // AdView.
        adView.getAdListener().onAdClicked();
        awaitCallback("OnMRecClickedCallback");
        OxUnityPlugin.enableMRecAutoRefresh("ad-1", false);
        settle();
        assertTrue(adView.isPaused());
    }

    @Test
    public void failedBannerLoad() {
        startSdk(0);
        // This id ends in a load failure reported as "No fill", and the banner is never marked
        // ready.
        OxUnityPlugin.loadBanner("", 0, null);
        assertEquals("No fill", awaitCallback("OnBannerLoadFailedCallback").optString("error"));
        assertFalse(OxUnityPlugin.isBannerReady(""));
    }
}
