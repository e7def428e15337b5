/*
 * Wraps the UMP consent SDK. requestConsent fetches consent info and tells the listener whether a
 * consent form is available, which stands in for whether GDPR applies. showConsentForm later
 * launches a form in MainScope. Shared state is the stored ConsentInformation and a formShowing
 * flag, which ConsentFormLoader clears on dismissal. One eventParams bundle is reused for every
 * analytics event, so keys written by one event stay in all later ones.
 */
package com.adsdk.core

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.adsdk.android.ads.gdpr.ConsentCheckResultListener
import com.adsdk.android.ads.gdpr.ConsentDialogDismissCallback
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class GoogleConsentManager : ConsentManager2 {
    /**
     * Null until requestConsent runs. isSubjectToGdpr and showConsentForm then treat it as "no
     * form available" and return false.
     */
    var consentInformation: ConsentInformation? = null
    /**
     * Blocks a second form while one is up. It is set true just before a launch, and in this class
     * it is cleared only through setFormShowing.
     */
    private var formShowing = false
    val eventParams = Bundle().apply { putString("platform", "google") }

    override fun initialize(context: Context) = Unit

    override fun requestConsent(activity: Activity, listener: ConsentCheckResultListener?) {
        logInit(activity)
        val request = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()
        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        this.consentInformation = consentInformation
        // The answer comes back asynchronously: success reports form availability and failure
        // reports false, so the listener gets a single result from either path.
        consentInformation?.requestConsentInfoUpdate(
            activity,
            request,
            { onConsentInfoUpdated(this, listener, activity) },
            { error -> onConsentRequestFailed(listener, this, activity, error) },
        )
    }

    override fun isSubjectToGdpr(): Boolean {
        // Reads form availability only, not consentStatus, so a user who has already consented
        // still counts as subject to GDPR.
        val checkSubject = consentInformation?.isConsentFormAvailable
        return checkSubject ?: run {
            AdsLogger.logWarnTagged(TAG, "Checking gdpr subject before consent initialized")
            false
        }
    }

    override fun showConsentForm(
        activity: Activity,
        forceToShow: Boolean,
        callback: ConsentDialogDismissCallback?,
    ): Boolean {
        if (formShowing) return false

        // When forced, the privacy options form is launched even if no form is available, but the
        // return value only reports availability. formShowing is set before launching, as below.
        val willShow = if (forceToShow) {
            formShowing = true
            MainScope().launch {
                UserMessagingPlatform.showPrivacyOptionsForm(activity) { error ->
                    ConsentFormLoader.onConsentFormDismissed(this@GoogleConsentManager, callback, activity, error)
                }
            }
            consentInformation?.isConsentFormAvailable == true
        } else {
            // Unforced, a form launches only if one is available and the status is REQUIRED. For
            // example, an available form with status OBTAINED yields false, nothing launches and
            // formShowing stays false.
            val willShow = consentInformation?.run {
                isConsentFormAvailable && consentStatus == ConsentInformation.ConsentStatus.REQUIRED
            } ?: false
            if (willShow) {
                formShowing = true
                MainScope().launch {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { error ->
                        ConsentFormLoader.onConsentFormDismissed(
                            this@GoogleConsentManager,
                            callback,
                            activity,
                            error,
                        )
                    }
                }
            }
            willShow
        }

        logShowDialog(activity, forceToShow, willShow)
        return willShow
    }

    private fun logInit(context: Context) {
        AnalyticsTracker.logEvent(context, "adsdk_consent_init", eventParams)
    }

    private fun logInitFinish(context: Context, subjectToGdpr: Boolean) {
        // This key persists in eventParams, so later show, dismiss and error events carry it as
        // well.
        eventParams.putBoolean("subject_to_gdpr", subjectToGdpr)
        AnalyticsTracker.logEvent(context, "adsdk_consent_init_finish", eventParams)
    }

    private fun logShowDialog(context: Context, forceToShow: Boolean, willShow: Boolean) {
        eventParams.putBoolean("force_to_show", forceToShow)
        eventParams.putBoolean("will_show", willShow)
        AnalyticsTracker.logEvent(context, "adsdk_consent_show_dialog", eventParams)
    }

    /**
     * Called by ConsentFormLoader. A null status leaves any earlier sdk_ump_consent_status value
     * in the bundle.
     */
    internal fun logDialogDismissed(context: Context, status: Int?) {
        if (status != null) {
            eventParams.putInt("sdk_ump_consent_status", status)
        }
        AnalyticsTracker.logEvent(context, "adsdk_consent_dialog_dismissed", eventParams)
    }

    private fun logError(context: Context, message: String?) {
        // A null message keeps whatever error_msg an earlier failure stored.
        if (message != null) {
            eventParams.putString("error_msg", message)
        }
        AnalyticsTracker.logEvent(context, "adsdk_consent_error", eventParams)
    }

    override fun setFormShowing(value: Boolean) {
        formShowing = value
    }

    companion object {
        private const val TAG = "GoogleConsentManager"

        private fun onConsentInfoUpdated(
            consentManager: GoogleConsentManager,
            listener: ConsentCheckResultListener?,
            activity: Activity,
        ) {
            // Uses the same rule as isSubjectToGdpr, where form availability means GDPR applies,
            // with false when no info is stored.
            val isSubjectToGDPR = consentManager.consentInformation?.isConsentFormAvailable ?: false
            listener?.onConsentCheckResult(isSubjectToGDPR)
            AdsLogger.logDebugTagged(TAG, "Consent check result, isSubjectToGDPR:$isSubjectToGDPR")
            consentManager.logInitFinish(activity, isSubjectToGDPR)
        }

        private fun onConsentRequestFailed(
            listener: ConsentCheckResultListener?,
            consentManager: GoogleConsentManager,
            activity: Activity,
            error: FormError,
        ) {
            // A failed update is reported to the listener as not subject to GDPR.
            listener?.onConsentCheckResult(false)
            AdsLogger.logErrorTagged(TAG, "Request consent error:${error.message}")
            consentManager.logError(activity, error.message)
        }
    }
}
