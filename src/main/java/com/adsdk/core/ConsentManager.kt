/*
 * Holds one process-wide consent manager, chosen during initialize, and forwards consent checks
 * and dialog requests to it. Until initialize has run, isSubjectToGdpr reports false, checkConsent
 * does nothing and showConsentDialog returns false.
 */
package com.adsdk.core

import android.app.Activity
import android.content.Context

import com.adsdk.android.ads.gdpr.ConsentCheckResultListener
import com.adsdk.android.ads.gdpr.ConsentDialogDismissCallback
import com.adsdk.android.ads.gdpr.GDPRTool
import com.adsdk.android.ads.gdpr.GdprSettings

object ConsentManager {

    private var currentManager: ConsentManager2? = null
    private var configKey: String? = null

    val configKeyPop:String?
        get() = configKey

    val isSubjectToGdpr: Boolean
        get() = currentManager?.isGdprApplicable ?: false

    fun initialize(activity: Activity, defaultGDPRTool: GDPRTool, configKey: String?, listener: ConsentCheckResultListener?) {
        GdprSettings.initialize(activity)
        this.configKey = configKey
        // A tool stored in GdprSettings, read after GdprSettings.initialize, overrides the
        // caller's default.
        val tool = GdprSettings.tool ?: defaultGDPRTool
        AdsLogger.logInfo("Init consent manger with:" + tool.name)

        // The when covers both GDPRTool values, so a manager is always created. A repeated
        // initialize call replaces the previous manager.
        currentManager = when (tool) {
            GDPRTool.MAX -> MaxConsentManager()
            GDPRTool.GOOGLE_UMP -> GoogleConsentManager()
        }

        currentManager!!.initialize(activity, listener)
        // Always called with false right after the manager's initialize.
        currentManager?.updateDialogState(false)
    }

    fun checkConsent(context: Context) {
        if (currentManager != null) {
            currentManager!!.dispatchConsentResult(context)
        }
    }

    fun showConsentDialog(activity: Activity, forceToShow: Boolean,
                          dialogDismissCallback: ConsentDialogDismissCallback?): Boolean {
        return currentManager != null &&
                currentManager!!.showConsentDialog(activity, forceToShow, dialogDismissCallback)
    }
}
