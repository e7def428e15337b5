/*
 * Runs the consent flow on top of the AppLovin SDK. initialize stores the application context and
 * the listener, and it reports the result at once if either the AppLovin or the AdMob SDK provider
 * already reports initialization. The result reaches each listener at most once. GDPR
 * applicability comes from the consent dialog state in the AppLovin configuration.
 * showConsentDialog acts only when GDPR applies and DialogController does not already report a
 * dialog. Every step logs an analytics event through one shared Bundle.
 */
package com.adsdk.core

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.adsdk.android.ads.gdpr.ConsentCheckResultListener
import com.adsdk.android.ads.gdpr.ConsentDialogDismissCallback
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration

class MaxConsentManager : ConsentManager2 {

    private var context: Context? = null
    private var resultListener: ConsentCheckResultListener? = null
    /**
     * Keys are only ever added to this bundle, so later events also carry values put by earlier
     * ones; for example, the show-dialog event still includes subject_to_gdpr.
     */
    private val eventBundle: Bundle

    init {
        eventBundle = Bundle()
        eventBundle.putString("platform", "max")
    }

    override fun initialize(activity: Activity, listener: ConsentCheckResultListener?) {
        // The application context is kept rather than the activity, and isGdprApplicable returns
        // false until it is set.
        context = activity.applicationContext
        logInitEvent(activity)
        resultListener = listener

        // If neither SDK reports initialization, the result waits for a later
        // dispatchConsentResult call, for example through ConsentManager.checkConsent.
        if (AppLovinSdkProvider.getSdk().isSdkInitialed() || AdmobSdkProvider.getSdk().isSdkInitialed()
        ) {
            dispatchConsentResult(activity)
        }
    }

    private fun logInitEvent(context: Context) {
        AnalyticsTracker.logEvent(context, "adsdk_consent_init", eventBundle)
    }

    fun logDismissEvent(context: Context) {
        AnalyticsTracker.logEvent(context, "adsdk_consent_dialog_dismissed", eventBundle)
    }

    override fun dispatchConsentResult(context: Context) {
        // Clearing resultListener after the first report turns later calls into no-ops, so the
        // listener callback, the saved consent and the finish event happen at most once per
        // initialize.
        if (resultListener != null) {
            val gdprApplicable = isGdprApplicable
            resultListener?.onConsentCheckResult(gdprApplicable)
            resultListener = null

            if (gdprApplicable) {
                // Consent is stored only when GDPR applies.
                ConsentStorage.saveConsent(context)
            }

            logConsentInitFinish(context, gdprApplicable)
        }
    }

    override val isGdprApplicable: Boolean
        get() {
            if (context == null) {
                return false
            }

            // Only a checkStatus result of 0 leads to the AppLovin check; any other result reports
            // false.
            if (DeviceChecker.checkStatus(context!!) == 0) {
                // An uninitialized SDK only triggers a warning; the configuration is still read,
                // and a null configuration gives false.
                if (!AppLovinSdk.getInstance(context).isInitialized()) {
                    AdsLogger.logWarnTagged(TAG, "Checking gdpr subject before consent initialized")
                }
                val configuration = AppLovinSdk.getInstance(context).configuration

                return configuration != null &&
                        configuration.consentDialogState == AppLovinSdkConfiguration.ConsentDialogState.APPLIES
            }

            return false
        }

    override fun updateDialogState(force: Boolean) {
        if (context != null) {
            DialogController.get(context!!).setShowDialog(false)
        }
    }

    override fun showConsentDialog(
        activity: Activity, force: Boolean,
        callback: ConsentDialogDismissCallback?,
    ): Boolean {
        val subjectToGdpr = isGdprApplicable
        AdsLogger.logInfo("OxAdSdk isShowDialog = " + DialogController.get(activity).isShowDialog)
        // When GDPR does not apply or isShowDialog is already set, the method returns false
        // without logging the show event.
        if (subjectToGdpr && !DialogController.get(activity).isShowDialog) {
            AdsLogger.logInfo("OxAdSdk isShowDialog == ")
            DialogController.get(activity).setForceShow(force)
            AdsLogger.logInfo("OxAdSdk isShowDialog == ")

            // A forced request always shows the dialog and reports true. Otherwise shouldShow
            // decides, and the deferred dialog opens only when it returns true. In both cases,
            // dismissal runs the callback and then logs the dismiss event.
            val willShowDialog = if (force) {
                DialogController.get(activity).showDialog(activity) {
                    onDialogDismissed(
                        callback,
                        this@MaxConsentManager,
                        activity
                    )
                }
                true
            } else {
                val result = DialogController.get(activity).shouldShow()
                if (result) {
                    DialogController.get(activity).showDialogDeferred(activity) {
                        onDialogDismissedDeferred(
                            callback,
                            this@MaxConsentManager,
                            activity
                        )
                    }
                }
                result
            }

            // Logged for both branches; will_show records whether a dialog was started.
            logDialogShown(activity, force, willShowDialog)
            return willShowDialog
        }
        return false
    }

    private fun logConsentInitFinish(context: Context, subjectToGdpr: Boolean) {
        eventBundle.putBoolean("subject_to_gdpr", subjectToGdpr)
        AnalyticsTracker.logEvent(context, "adsdk_consent_init_finish", eventBundle)
    }

    private fun logDialogShown(context: Context, forceToShow: Boolean, willShow: Boolean) {
        eventBundle.putBoolean("force_to_show", forceToShow)
        eventBundle.putBoolean("will_show", willShow)
        AnalyticsTracker.logEvent(context, "adsdk_consent_show_dialog", eventBundle)
    }

    companion object {

        private const val TAG = "MaxConsentManager"

        /**
         * Both callers pass this@MaxConsentManager, so manager is non-null whenever this runs.
         */
        private fun onDialogDismissed(
            callback: ConsentDialogDismissCallback?,
            manager: MaxConsentManager?, activity: Activity
        ) {
            if (callback != null) {
                callback.onDismiss()
            }
            manager!!.logDismissEvent(activity)
        }

        private fun onDialogDismissedDeferred(
            callback: ConsentDialogDismissCallback?,
            manager: MaxConsentManager?, activity: Activity
        ) {
            if (callback != null) {
                callback.onDismiss()
            }
            manager!!.logDismissEvent(activity)
        }
    }
}
