/*
 * Declares one method taking a request, a traits name and two callbacks.
 */
package com.chartboost.sdk.impl

interface l1 {
    fun a(
        appRequest: a1,
        adTypeTraitsName: String,
        assetDownloadedCallback: h1,
        adUnitLoaderCallback: a0,
    )
}
