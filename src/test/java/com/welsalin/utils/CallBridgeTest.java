/*
 * Checks CallBridge's static helpers under Robolectric: the device name built from Build's
 * manufacturer and model, the time zone id, the Facebook page launcher and the Google sign-in
 * reply. The link test gives CallBridge an activity through UnityPlayer.currentActivity and adds
 * one resolvable link at a time, so each call shows which link gets started. The sign-in test
 * reads UnityPlayer.sent to see what was passed on to Unity.
 */
package com.welsalin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class CallBridgeTest {
    @Test
    public void deviceNameJoinsBrandOnceAndTimeZoneIsTheDefault() {
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setModel("Pixel 8");
        // The expected name is lower case, with the brand once: "Google" plus "Pixel 8" gives
        // "google pixel 8".
        assertEquals("google pixel 8", CallBridge.getDeviceName());
        ShadowBuild.setModel("Google Pixel 8");
        // A model that already starts with the brand must not repeat it, so "Google" plus "Google
        // Pixel 8" still gives "google pixel 8".
        assertEquals("google pixel 8", CallBridge.getDeviceName());

        // This changes the JVM-wide default zone, and getTimeZone is expected to report that
        // zone's id.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        assertEquals("Asia/Tokyo", CallBridge.getTimeZone());
    }

    /**
     * Registers a made-up activity in package pkg that answers ACTION_VIEW for uri, so the shadow
     * package manager can resolve that link.
     */
    private static void resolves(Activity activity, String uri, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void facebookPageOpensInTheAppElseOnTheWeb() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // shadowOf(activity) records the intents this activity starts, and the test reads them
        // back one by one.
        UnityPlayer.currentActivity = activity;
        CallBridge.openFbPage("123", "game");
        assertNull("nothing handles either link", shadowOf(activity).getNextStartedActivity());

        // With only the web link resolvable, the web URL is expected to be the one started.
        resolves(activity, "https://www.facebook.com/game", "com.browser");
        CallBridge.openFbPage("123", "game");
        assertEquals("https://www.facebook.com/game", shadowOf(activity).getNextStartedActivity().getDataString());

        // Once the app link resolves as well, it is expected to win over the web link, which still
        // resolves.
        resolves(activity, "fb://page/123", "com.facebook.katana");
        CallBridge.openFbPage("123", "game");
        assertEquals("fb://page/123", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void googleSignInAnswerGoesToTheBridge() {
        // sent is static and outlives each test, so it is cleared first so that index 0 is this
        // call.
        UnityPlayer.sent.clear();
        CallBridge.SendGoogleSignInRsp("token");
        // Each entry is read as the receiving object's name at index 0 and the method name at
        // index 1.
        assertEquals("WelsaLinCallBridge", UnityPlayer.sent.get(0)[0]);
        assertEquals("GoogleSignInRsp", UnityPlayer.sent.get(0)[1]);
    }
}
