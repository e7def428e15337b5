package com.adsdk.core

import android.content.Context

/**
 * 0 when the device can take part in the consent check (it is online, so the SDK's consent state
 * came from its server), 1 when it is offline.
 */
object DeviceChecker {
    @JvmStatic
    fun checkStatus(context: Context): Int = if (AdEventLogger.isNetworkConnected(context) == 1) 0 else 1
}
