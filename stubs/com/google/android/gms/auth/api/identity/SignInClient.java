// Stand-in for Google Identity's sign-in client (see StandInGoogleAccount).
package com.google.android.gms.auth.api.identity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class SignInClient {
    private static final int CANCELED = 16;

    private final Activity activity;

    SignInClient(Activity activity) {
        this.activity = activity;
    }

    public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
        if (StandInGoogleAccount.idToken == null || request.serverClientId == null) {
            return Task.failed(new ApiException(CANCELED, "No credentials available"));
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0,
                new Intent("com.google.android.gms.auth.api.identity.SIGN_IN"), PendingIntent.FLAG_IMMUTABLE);
        return Task.succeeded(new BeginSignInResult(pendingIntent));
    }

    public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
        // A saved password is a credential with no ID token.
        if (data != null && data.hasExtra(StandInGoogleAccount.EXTRA_PASSWORD)) return new SignInCredential(null);
        String idToken = data == null ? null : data.getStringExtra(StandInGoogleAccount.EXTRA_ID_TOKEN);
        if (idToken == null || !idToken.equals(StandInGoogleAccount.idToken)) {
            throw new ApiException(CANCELED, "Sign-in canceled");
        }
        return new SignInCredential(idToken);
    }

    public Task<Void> signOut() {
        // Removes the account, so later sign-ins fail here; Google's signOut leaves the device
        // account in place.
        StandInGoogleAccount.idToken = null;
        return Task.succeeded(null);
    }
}
