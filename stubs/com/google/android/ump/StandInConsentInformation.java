// Not part of Google's API: the consent information the stand-in UMP server gives. An update
// fails with `updateError` when one is set; otherwise the form is available as `formAvailable`
// says and the status becomes `statusAfterUpdate`.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class StandInConsentInformation implements ConsentInformation {
    public static boolean formAvailable;
    public static int statusAfterUpdate = ConsentStatus.NOT_REQUIRED;
    public static FormError updateError;

    boolean consentFormAvailable;
    int consentStatus = ConsentStatus.UNKNOWN;

    @Override
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (updateError != null) {
                failureListener.onConsentInfoUpdateFailure(updateError);
                return;
            }
            consentFormAvailable = formAvailable;
            consentStatus = statusAfterUpdate;
            successListener.onConsentInfoUpdateSuccess();
        });
    }

    @Override
    public boolean isConsentFormAvailable() {
        return consentFormAvailable;
    }

    @Override
    public int getConsentStatus() {
        return consentStatus;
    }
}
