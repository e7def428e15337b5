/*
 * Helper extensions for the MobileFuse AdMob mediation adapter: they read server parameters, turn
 * version strings into AdMob VersionInfo, map AdMob banner sizes to MobileFuse sizes and build
 * AdError values. initializeSdkForAdLoad ties them together by reading appKey and placementId,
 * failing the load callback if either is missing, and otherwise initializing the SDK. On success
 * it hands the placement id to the caller's block. The parameter readers log any exception and
 * return null instead of throwing.
 */
package com.google.ads.mediation.mobilefuse

import android.os.Bundle
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.MediationAdConfiguration
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.VersionInfo
import com.mobilefuse.sdk.MobileFuse
import com.mobilefuse.sdk.MobileFuseBannerAd
import com.mobilefuse.sdk.StabilityHelper
import org.json.JSONObject

/**
 * Uses the adapter package name as the error domain for every error built here.
 */
fun AdMobError(
    code: Int,
    message: String
): AdError {
    return AdError(
        code,
        message,
        "com.google.ads.mediation.mobilefuse"
    )
}

/**
 * Provides AdMob form of the adapter version number.
 */
internal fun MobileFuseAdapter.getAdapterVersionInfo(): VersionInfo {
    return try {
        val versions = "1.7.5.0".split("-").first().split(".")

        if (versions.size >= 4) {
            // [12.0.1.0] --> [12, 0, 1, 0] --> [12, 0, 101]
            VersionInfo(
                versions[0].toInt(),
                versions[1].toInt(),
                versions[2].toInt() * 100 + versions[3].toInt()
            )
        } else {
            // A version with fewer than four parts cannot be mapped and is reported as 0.0.0.
            VersionInfo(0, 0, 0)
        }

    } catch (e: Throwable) {
        // A non-numeric part makes toInt throw; the exception is logged and the version is
        // reported as 0.0.0.
        StabilityHelper.logException(this, e)
        VersionInfo(0, 0, 0)
    }
}

/**
 * Contains "appKey" param data from AdMob dashboard.
 */
internal fun MediationConfiguration.getAppKeyOrNull(): String? {
    return getParamOrNull("appKey")
}

/**
 * Contains "appKey" param data from AdMob dashboard.
 */
internal fun MediationAdConfiguration.getAppKeyOrNull(): String? {
    return getParamOrNull("appKey")
}

/**
 * Boolean string value from parameters can be empty, will treat it as false.
 */
fun MediationAdConfiguration.getBooleanParamOrNull(paramName: String): Boolean? {
    // A missing parameter stays null; an empty value or any value other than "true" (case ignored)
    // becomes false.
    val param = getParamOrNull(paramName) ?: return null
    return param.toBoolean()
}

/**
 * Contains "initiallyMuted" param data from AdMob dashboard.
 */
fun MediationAdConfiguration.getInitiallyMutedOrNull(): Boolean? {
    return getBooleanParamOrNull("initiallyMuted")
}

internal fun AdSize.getMobileFuseAdSize(): MobileFuseBannerAd.AdSize {
    // Exact standard sizes are matched first. Otherwise a width/height ratio below 3 (e.g.
    // 300x300) maps to 300x250, a width above 520 (e.g. 600x60) maps to 728x90, and anything else
    // (e.g. 400x50) maps to 320x50.
    return when {
        width == 320 && height == 50 -> MobileFuseBannerAd.AdSize.BANNER_320x50
        width == 300 && height == 50 -> MobileFuseBannerAd.AdSize.BANNER_300x50
        width == 300 && height == 250 -> MobileFuseBannerAd.AdSize.BANNER_300x250
        width == 728 && height == 90 -> MobileFuseBannerAd.AdSize.BANNER_728x90

        // Adaptive
        (width.toFloat() / height) < 3f -> MobileFuseBannerAd.AdSize.BANNER_300x250
        width > 520 -> MobileFuseBannerAd.AdSize.BANNER_728x90
        else -> MobileFuseBannerAd.AdSize.BANNER_320x50
    }
}

/**
 * Provides AdMob form of the MobileFuse SDK version number.
 */
internal fun MobileFuseAdapter.getMobileFuseSdkVersionInfo(): VersionInfo {
    return try {
        // Uses the same suffix stripping as the adapter version but needs only three parts, so
        // "1.7.5" becomes (1, 7, 5); fewer parts give 0.0.0.
        val versions = MobileFuse.getSdkVersion().split("-").first().split(".")

        if (versions.size >= 3) {
            // [1.7.5] --> [1, 7, 5]
            VersionInfo(
                versions[0].toInt(),
                versions[1].toInt(),
                versions[2].toInt()
            )
        } else {
            VersionInfo(0, 0, 0)
        }

    } catch (e: Throwable) {
        StabilityHelper.logException(this, e)
        VersionInfo(0, 0, 0)
    }
}

internal fun MediationAdConfiguration.getParamOrNull(paramName: String): String? {
    // NOTE: server parameters bundle can be null
    try {
        // Returns null when there is no bundle; the property read on the next line goes through
        // the same getter.
        getServerParameters() ?: return null
        return serverParameters.getParamOrNull(paramName = paramName)
    } catch (e: Throwable) {
        // Any exception is logged and treated as a missing parameter.
        StabilityHelper.logException(this, e)
        return null
    }
}

/**
 * Contains "placementId" param data from AdMob dashboard.
 */
internal fun MediationAdConfiguration.getPlacementIdOrNull(): String? {
    return getParamOrNull("placementId")
}

/**
 * The SDK is only initialized when both keys are present. sdkInitSuccessBlock runs only after a
 * successful initialization and receives the non-blank placementId, while a failed initialization
 * reports code 0 to adLoadCallback.
 */
internal fun MobileFuseAdapter.initializeSdkForAdLoad(
    adConfiguration: MediationAdConfiguration,
    adLoadCallback: MediationAdLoadCallback<*, *>,
    sdkInitSuccessBlock: (placementId: String) -> Unit
) {
    val context = adConfiguration.context
    val appKey = adConfiguration.getAppKeyOrNull()
    val placementId = adConfiguration.getPlacementIdOrNull()

    // A missing or blank value for either key fails the load with code 8 before any SDK work
    // starts.
    if (appKey.isNullOrBlank() || placementId.isNullOrBlank()) {
        adLoadCallback.onFailure(
            AdMobError(
                8,
                "Missing App ID"
            )
        )
        return
    }

    MobileFuseHelper.initSdk(
        context,
        appKey
    ) { result ->
        if (result) {
            // placementId is known to be non-null here because the blank check above returned
            // early.
            sdkInitSuccessBlock(placementId)
        } else {
            adLoadCallback.onFailure(
                AdMobError(
                    0,
                    "MobileFuse SDK initialization error"
                )
            )
        }
    }
}

/**
 * The no-fill and internal failures both use code 1 and differ only in their message.
 */
internal fun MediationAdLoadCallback<*, *>.onAdNotFilledFailure() = onFailure(
    AdMobError(
        1,
        "Can't load MobileFuse Ad due no fill"
    )
)

internal fun MediationAdLoadCallback<*, *>.onAdapterInternalFailure() = onFailure(
    AdMobError(
        1,
        "Can't load MobileFuse Ad internal error"
    )
)

internal fun MediationConfiguration.getParamOrNull(paramName: String): String? {
    // NOTE: server parameters bundle can be null
    try {
        getServerParameters() ?: return null
        return serverParameters.getParamOrNull(paramName = paramName)
    } catch (e: Throwable) {
        StabilityHelper.logException(this, e)
        return null
    }
}

/**
 * Supports two types of bundles parameter passing.
 * 1) Bundle with the param name set directly as a key.
 * 2) JSON string under the "parameter" key, e.g. {"appKey":"app_key_example", ... }.
 */
private fun Bundle.getParamOrNull(paramName: String): String? {
    try {
        // A direct key takes precedence, and its value is returned without falling back to the
        // JSON source.
        if (containsKey(paramName)) {
            return getString(paramName)
        }

        // Try to get from the JSON-mode source here.
        val json = getString("parameter") ?: return null
        // Malformed JSON throws here and ends up logged and returned as null. getString coerces
        // non-string values, so {"initiallyMuted":true} yields "true".
        val parameterJson = JSONObject(json)
        if (parameterJson.has(paramName)) {
            return parameterJson.getString(paramName)
        }
    } catch (e: Throwable) {
        StabilityHelper.logException(this, e)
    }
    return null
}
