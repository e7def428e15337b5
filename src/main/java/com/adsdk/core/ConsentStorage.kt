package com.adsdk.core

import android.content.Context
import com.applovin.sdk.AppLovinPrivacySettings

/**
 * Keeps, for a user that GDPR applies to, the consent that AppLovin holds.
 */
object ConsentStorage {
    @JvmStatic
    fun saveConsent(context: Context) {
        // Writes to the same preferences file as DialogController. apply writes asynchronously, so
        // disk may lag briefly.
        context.getSharedPreferences("PrilaRen_consent", Context.MODE_PRIVATE).edit()
            .putBoolean("has_user_consent", AppLovinPrivacySettings.hasUserConsent(context))
            .apply()
    }
}
