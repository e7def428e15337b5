/*
 * Finishes a consent form session: it logs the consent status, notifies the caller, clears the
 * manager's showing flag and records a dismissal event.
 */
package com.adsdk.core

import android.app.Activity
import com.adsdk.android.ads.gdpr.ConsentDialogDismissCallback
import com.google.android.ump.FormError

internal object ConsentFormLoader {
    fun onConsentFormDismissed(
        consentManager: GoogleConsentManager,
        callback: ConsentDialogDismissCallback?,
        activity: Activity,
        error: FormError?,
    ) {
        val consentInformation = consentManager.consentInformation
        val status = consentInformation?.consentStatus
        if (status != null) {
            AdsLogger.logDebugTagged(TAG, "On consent result, status:$status")
        }
        callback?.onDismiss()
        // Cleared after onDismiss, so a showConsentForm call made from inside the callback still
        // finds the flag set and returns false.
        consentManager.setFormShowing(false)
        val consentInformationAfterDismiss = consentManager.consentInformation
        consentManager.logDialogDismissed(activity, consentInformationAfterDismiss?.consentStatus)
    }

    private const val TAG = "GoogleConsentManager"
}
