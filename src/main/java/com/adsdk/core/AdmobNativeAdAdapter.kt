/*
 * Loads a native ad for mediation. loadAd checks the placement id, then builds an AdLoader whose
 * native-ad handler wraps each result in an AdmobNativeAdMapper and hands that mapper to the load
 * callback. The adapter itself is never passed to onSuccess. It only keeps the returned native
 * callback so that the loader's listener can forward clicks and impressions, which are skipped
 * while that callback is still null. Failures from the id check and from the loader both end in
 * the same onFailure.
 */
package com.adsdk.core

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

class AdmobNativeAdAdapter internal constructor(
    private val adConfiguration: MediationNativeAdConfiguration,
    private val adLoadCallback: MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback>
) : UnifiedNativeAdMapper() {

    /**
     * Set by onNativeAdLoaded from the return value of onSuccess, and read by the anonymous
     * listener in loadAd.
     */
    private var nativeCallback: MediationNativeAdCallback? = null

    private fun getContext(): Context {
        return adConfiguration.context
    }

    private fun getPlacementId(): String {
        return AdmobHelper.getPlacementId(adConfiguration)
    }

    fun loadAd() {
        // An empty id reports code 101 and returns before any AdLoader is built, so no listener
        // events follow.
        if (TextUtils.isEmpty(getPlacementId())) {
            val error = AdmobHelper.createError(101, "Failed to load native ad from Admob. Missing or invalid Placement ID.")
            Log.e("AdmobMediationAdapter", error.toString())
            adLoadCallback.onFailure(error)
            return
        }

        // getPlacementId is read again here, and the check above has already ruled out an empty
        // value.
        val adLoader = AdLoader.Builder(getContext(), getPlacementId())
            .forNativeAd { onNativeAdLoaded(this, it) }
            .withAdListener(object : AdListener() {
                override fun onAdClicked() {
                    Log.d("AdmobMediationAdapter", "Ad was clicked")
                    nativeCallback?.reportAdClicked()
                }

                // Reports the loader's own error object unchanged, unlike the locally built 101
                // error above.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d("AdmobMediationAdapter", adError.toString())
                    adLoadCallback.onFailure(adError)
                }

                override fun onAdImpression() {
                    Log.d("AdmobMediationAdapter", "Ad recorded an impression.")
                    nativeCallback?.reportAdImpression()
                }
            })
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build()

        adLoader.loadAd(AdRequest.Builder().build())
    }

    companion object {

        /**
         * The adapter is passed in explicitly. As a companion member, this function can still
         * write the private nativeCallback and read adLoadCallback.
         */
        private fun onNativeAdLoaded(adAdapter: AdmobNativeAdAdapter, ad: NativeAd) {
            Log.d("AdmobMediationAdapter", "Ad was loaded.")
            val admobNativeAd = AdmobNativeAdMapper(ad, adAdapter.getContext())
            adAdapter.nativeCallback = adAdapter.adLoadCallback.onSuccess(admobNativeAd)
        }
    }
}
