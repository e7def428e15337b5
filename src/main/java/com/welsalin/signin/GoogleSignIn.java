/*
 * Runs Google Identity sign-in for an activity and reports the result to Unity through CallBridge
 * as an ID token, where an empty string means failure. signIn reads the server client id from
 * manifest metadata, starts the sign-in flow and launches its pending intent with REQUEST_CODE.
 * The host activity must then pass the returned Intent to handleActivityResult, which extracts the
 * token. Every failure path sends the same empty response.
 */
package com.welsalin.signin;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;
import com.welsalin.utils.CallBridge;

public class GoogleSignIn {
    private static final String TAG = "GoogleSignIn";
    /**
     * The host's activity-result handling should match this code before calling
     * handleActivityResult.
     */
    public static final int REQUEST_CODE = 100;

    private static void debug(String text) {
    }

    /**
     * Reads the integer resource id stored under the manifest meta-data key and resolves it to its
     * string; it returns null when the package lookup fails.
     */
    private static String getClientId(Activity activity) {
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            int resID = metaData.getInt("google_web_client_id"); //一定要定义服务端的client_id
            return activity.getString(resID);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void signIn(Activity activity) {
        debug("signIn");
        String clientId = getClientId(activity);
        if (TextUtils.isEmpty(clientId)) {
            notifyFailed();
            return;
        }

        SignInClient signInClient = Identity.getSignInClient(activity);
        // Asks for both saved passwords and Google ID tokens, offers every account on the device
        // rather than only previously authorized ones, and allows automatic selection.
        BeginSignInRequest signInRequest = BeginSignInRequest.builder()
                .setPasswordRequestOptions(BeginSignInRequest.PasswordRequestOptions.builder()
                        .setSupported(true)
                        .build())
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        .setServerClientId(clientId)
                        .setFilterByAuthorizedAccounts(false)
                        .build())
                .setAutoSelectEnabled(true)
                .build();

        // Success here only means the sign-in UI can be shown; the token arrives later through the
        // activity result.
        signInClient.beginSignIn(signInRequest)
                .addOnSuccessListener(response -> {
                    debug("onSuccess");
                    try {
                        activity.startIntentSenderForResult(
                                response.getPendingIntent().getIntentSender(), REQUEST_CODE,
                                null, 0, 0, 0);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                        notifyFailed();
                    }
                })
                .addOnFailureListener(response -> {
                    Log.e(TAG, "failed:" + response);
                    notifyFailed();
                });
    }

    /**
     * Only signs the client out; nothing is sent to Unity.
     */
    public static void signOut(Activity activity) {
        SignInClient signInClient = Identity.getSignInClient(activity);
        signInClient.signOut();
    }

    public static void handleActivityResult(Activity activity, Intent data) {
        try {
            SignInClient signInClient = Identity.getSignInClient(activity);
            SignInCredential credential = signInClient.getSignInCredentialFromIntent(data);
            // A saved password credential carries no ID token, which Unity hears as a failure.
            String idToken = credential.getGoogleIdToken();
            if (TextUtils.isEmpty(idToken)) notifyFailed(); else notifySuccess(idToken);
        } catch (ApiException e) {
            notifyFailed();
        }
    }

    /**
     * Because the empty string is the failure signal, notifySuccess is only reached with a
     * non-empty token.
     */
    private static void notifyFailed() {
        debug("notifyFailed");
        CallBridge.SendGoogleSignInRsp("");
    }

    private static void notifySuccess(String token) {
        debug("notifySuccess");
        CallBridge.SendGoogleSignInRsp(token);
    }
}
