package com.adsdk.core

import android.app.Activity
import android.content.Context
import com.adsdk.android.ads.gdpr.ConsentCheckResultListener
import com.adsdk.android.ads.gdpr.ConsentDialogDismissCallback

/**
 * A consent backend as the [ConsentManager] facade drives it. A backend that names its steps
 * differently (requestConsent, isSubjectToGdpr, showConsentForm) is reached through the defaults.
 */
interface ConsentManager2 {
    fun initialize(context: Context) = Unit

    /**
     * By default this defers to requestConsent, so a backend may override either one.
     */
    fun initialize(activity: Activity, listener: ConsentCheckResultListener?) = requestConsent(activity, listener)

    fun requestConsent(activity: Activity, listener: ConsentCheckResultListener?) = Unit

    /** Reports the consent result when the backend waits for an ad SDK to start. */
    fun dispatchConsentResult(context: Context) = Unit

    /**
     * Defaults to isSubjectToGdpr, which is false unless overridden.
     */
    val isGdprApplicable: Boolean
        get() = isSubjectToGdpr()

    fun isSubjectToGdpr(): Boolean = false

    fun updateDialogState(force: Boolean) = Unit

    /**
     * Defaults to showConsentForm, which returns false and shows nothing unless a backend
     * overrides one of them.
     */
    fun showConsentDialog(activity: Activity, force: Boolean, callback: ConsentDialogDismissCallback?): Boolean =
        showConsentForm(activity, force, callback)

    fun showConsentForm(activity: Activity, forceToShow: Boolean, callback: ConsentDialogDismissCallback?): Boolean = false

    fun setFormShowing(value: Boolean) = Unit
}
