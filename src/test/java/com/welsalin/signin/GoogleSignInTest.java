/*
 * Tests Google sign-in. signIn launches an intent-sender request with REQUEST_CODE when a device
 * account is present. handleActivityResult answers Unity with the account's ID token or an empty
 * string. No account, a signed-out state, a saved password or an empty web client id all give
 * empty answers.
 */
package com.welsalin.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.auth.api.identity.StandInGoogleAccount;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {
    private Activity activity;

    @Before
    public void setUp() {
        // set(null) stands for a device with no Google account.
        StandInGoogleAccount.set(null);
        UnityPlayer.sent.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Answers are the raw payloads sent to GoogleSignInRsp, in order.
     */
    private static List<String> answers() {
        List<String> answers = new ArrayList<>();
        for (String[] message : UnityPlayer.sent) {
            if ("WelsaLinCallBridge".equals(message[0]) && "GoogleSignInRsp".equals(message[1])) answers.add(message[2]);
        }
        return answers;
    }

    @Test
    public void signsInWithTheDeviceAccount() {
        StandInGoogleAccount.set("id-token-1");
        GoogleSignIn.signIn(activity);
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(GoogleSignIn.REQUEST_CODE, request.requestCode);
        // Picking the account yields its ID token as the answer.
        GoogleSignIn.handleActivityResult(activity, StandInGoogleAccount.pickedAccountResult());
        assertEquals(List.of("id-token-1"), answers());

        GoogleSignIn.signIn(activity);
        // A picked saved password answers with an empty string.
        GoogleSignIn.handleActivityResult(activity, StandInGoogleAccount.pickedPasswordResult("saved-1"));
        assertEquals("a saved password is no Google sign-in", List.of("id-token-1", ""), answers());
    }

    @Test
    public void noAccountAndSignedOutGiveEmptyAnswers() {
        // With no account, signIn launches nothing.
        GoogleSignIn.signIn(activity);
        assertNull(shadowOf(activity).getLastIntentSenderRequest());

        StandInGoogleAccount.set("id-token-1");
        GoogleSignIn.signOut(activity);
        GoogleSignIn.signIn(activity);
        GoogleSignIn.handleActivityResult(activity, StandInGoogleAccount.pickedAccountResult());
        // Three empty answers are recorded in all. None carries the token, even though an account
        // is set after the sign-out.
        assertEquals(List.of("", "", ""), answers());
    }

    @Test
    public void emptyClientIdGivesAnEmptyAnswer() {
        StandInGoogleAccount.set("id-token-1");
        Bundle metaData = new Bundle();
        // The meta-data points google_web_client_id at a string resource named empty_client_id.
        // signIn then answers empty at once and launches no request.
        metaData.putInt("google_web_client_id",
                activity.getResources().getIdentifier("empty_client_id", "string", activity.getPackageName()));
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        GoogleSignIn.signIn(activity);
        assertEquals(List.of(""), answers());
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
    }
}
