/*
 * Wraps a Google Mobile Ads AdView as a mediation banner ad. The constructor sets up the view from
 * the mediation configuration and registers this object as its listener. loadAd either reports a
 * missing placement id or starts a request, and the listener events decide the outcome. Click and
 * impression reports go through the callback returned on success, so they are dropped until a load
 * has succeeded.
 */
package com.adsdk.core

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration

class AdmobBannerAdAdapter internal constructor(
    private val adConfiguration: MediationBannerAdConfiguration,
    private val adLoadCallback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
) : AdListener(), MediationBannerAd {

    /**
     * Null until onAdLoaded stores the value returned by onSuccess; the safe calls in onAdClicked
     * and onAdImpression skip reporting before then.
     */
    private var bannerCallback: MediationBannerAdCallback? = null
    private val adView: AdView

    /**
     * Runs once per adapter, so getView always returns this same AdView, already configured before
     * any load.
     */
    init {
        adView = AdView(getContext())
        adView.adUnitId = getPlacementId()
        adView.adSize = adConfiguration.adSize
        adView.setAdListener(this)
    }

    private fun getContext(): Context {
        return adConfiguration.context
    }

    private fun getPlacementId(): String {
        return AdmobHelper.getPlacementId(adConfiguration)
    }

    fun loadAd() {
        // An empty placement id fails at once with code 101 and never reaches the AdView, so no
        // listener callback follows for this attempt.
        if (TextUtils.isEmpty(getPlacementId())) {
            val error = AdmobHelper.createError(101, "Failed to load banner ad from Admob. Missing or invalid Placement ID.")
            Log.e("AdmobMediationAdapter", error.toString())
            adLoadCallback.onFailure(error)
            return
        }

        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    override fun getView(): View {
        return adView
    }

    override fun onAdClicked() {
        Log.d("AdmobMediationAdapter", "Ad was clicked.")
        bannerCallback?.reportAdClicked()
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        Log.d("AdmobMediationAdapter", adError.toString())
        adLoadCallback.onFailure(adError)
    }

    override fun onAdImpression() {
        Log.d("AdmobMediationAdapter", "Ad recorded an impression.")
        bannerCallback?.reportAdImpression()
    }

    override fun onAdLoaded() {
        Log.d("AdmobMediationAdapter", "Ad was loaded.")
        // Passing this adapter to onSuccess exposes the AdView through getView; the returned
        // callback is kept for later click and impression events.
        bannerCallback = adLoadCallback.onSuccess(this)
    }
}
