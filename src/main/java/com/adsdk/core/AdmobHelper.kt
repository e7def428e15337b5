package com.adsdk.core

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdConfiguration

/**
 * What the AdMob custom adapter's loaders share: the placement id that the AdMob dashboard sends
 * as the "parameter" server parameter, and the adapter's errors.
 */
object AdmobHelper {
    /**
     * Attached to every error this adapter creates, so they can be told apart from AdMob's own
     * errors.
     */
    private const val ERROR_DOMAIN = "com.adsdk.customadapters.admob"

    /** Empty when the dashboard sent none. */
    fun getPlacementId(adConfiguration: MediationAdConfiguration): String =
        adConfiguration.serverParameters?.getString("parameter") ?: ""

    fun createError(code: Int, message: String): AdError = AdError(code, message, ERROR_DOMAIN)
}
