// Stand-in for Google Identity's sign-in entry point. It signs no one in: a sign-in offers the
// device's Google account only after a test's own call has put one there (StandInGoogleAccount).
package com.google.android.gms.auth.api.identity;

import android.app.Activity;

public class Identity {
    public static SignInClient getSignInClient(Activity activity) {
        return new SignInClient(activity);
    }
}
