// Not part of Google's API: the Google account on the stand-in device, as the ID token the
// sign-in would issue for it. None until a test's own call sets one; signing out removes it.
package com.google.android.gms.auth.api.identity;

import android.content.Intent;

public final class StandInGoogleAccount {
    static final String EXTRA_ID_TOKEN = "stand_in_id_token";
    static final String EXTRA_PASSWORD = "stand_in_password";

    static volatile String idToken;

    private StandInGoogleAccount() {
    }

    public static void set(String idTokenOfAccount) {
        idToken = idTokenOfAccount;
    }

    /** The result the sign-in screen returns when the user picks the device's account. */
    public static Intent pickedAccountResult() {
        Intent data = new Intent();
        if (idToken != null) data.putExtra(EXTRA_ID_TOKEN, idToken);
        return data;
    }

    /** The result the sign-in screen returns when the user picks a password saved for the app. */
    public static Intent pickedPasswordResult(String password) {
        return new Intent().putExtra(EXTRA_PASSWORD, password);
    }
}
