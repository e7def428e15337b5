// Stand-in for Google's User Messaging Platform, whose servers can't be reached. What the server
// would answer for the user's region is set on StandInConsentInformation; a shown form is closed
// by the user on the main thread's next turn.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    private static final StandInConsentInformation consentInformation = new StandInConsentInformation();
    public static int consentFormsShown;
    public static int privacyOptionsFormsShown;

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                consentFormsShown++;
                consentInformation.consentStatus = ConsentInformation.ConsentStatus.OBTAINED;
            }
            listener.onConsentFormDismissed(null);
        });
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            privacyOptionsFormsShown++;
            listener.onConsentFormDismissed(null);
        });
    }
}
