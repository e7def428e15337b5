package com.google.ads.mediation.mobilefuse

import android.content.Context
import com.mobilefuse.sdk.MobileFuse
import com.mobilefuse.sdk.SdkInitListener

/**
 * Starts the MobileFuse SDK with one app key and reports whether it started.
 */
internal object MobileFuseHelper {
    fun initSdk(context: Context, appKey: String, onResult: (initSuccess: Boolean) -> Unit) {
        // onResult gets true when the SDK reports success and false when it reports an error.
        MobileFuse.init(context, appKey, object : SdkInitListener {
            override fun onInitSuccess() = onResult(true)

            override fun onInitError() = onResult(false)
        })
    }
}
