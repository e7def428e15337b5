/*
 * Shared load-and-show flow for AdMob full-screen ads served through a mediation adapter. loadAd
 * checks the placement id; the subclass's load then fetches the ad and calls onLoaded or
 * onLoadFailed. onLoaded hands this object to the load callback as the mediation ad and keeps the
 * returned callback. The shown ad reports open, impression, click and close events to this object
 * as its FullScreenContentCallback, which forwards them to that callback.
 */
package com.adsdk.core

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.google.android.gms.ads.mediation.MediationAdConfiguration
import com.google.android.gms.ads.mediation.MediationAdLoadCallback

/**
 * Loads one AdMob full-screen ad for the mediation layer, hands itself back as the mediation ad
 * that shows it, and forwards what the shown ad reports to the mediation callback. A subclass
 * loads its format and reports a failed show.
 */
abstract class FullscreenAdLoader<MediationAdT, CallbackT : MediationAdCallback>(
    private val adConfiguration: MediationAdConfiguration,
    private val adLoadCallback: MediationAdLoadCallback<MediationAdT, CallbackT>,
    private val formatName: String
) : FullScreenContentCallback() {

    private var show: ((Activity) -> Unit)? = null
    protected var callback: CallbackT? = null

    fun loadAd() {
        val placementId = AdmobHelper.getPlacementId(adConfiguration)
        // An empty or missing placement id fails at once with code 101, and no request is made.
        if (TextUtils.isEmpty(placementId)) {
            val error = AdmobHelper.createError(101, "Failed to load $formatName ad from Admob. Missing or invalid Placement ID.")
            Log.e("AdmobMediationAdapter", error.message)
            adLoadCallback.onFailure(error)
            return
        }
        load(adConfiguration.context, placementId)
    }

    protected abstract fun load(context: Context, placementId: String)

    protected abstract fun onAdFailedToShow(adError: AdError)

    @Suppress("UNCHECKED_CAST")
    protected fun onLoaded(show: (Activity) -> Unit) {
        this.show = show
        // This unchecked cast holds only when the subclass also implements MediationAdT, as
        // InterstitialAdLoader does with MediationInterstitialAd.
        callback = adLoadCallback.onSuccess(this as MediationAdT)
    }

    protected fun onLoadFailed(adError: LoadAdError) {
        adLoadCallback.onFailure(adError)
    }

    open fun showAd(context: Context) {
        // The field is copied to a local so the null check applies to it. The action is kept after
        // showing. With no loaded ad, or a context that is not an Activity, the subclass reports
        // code 102.
        val show = show
        if (show == null || context !is Activity) {
            onAdFailedToShow(AdmobHelper.createError(102, formatName.replaceFirstChar { it.uppercase() } + " ad is not ready to show."))
            return
        }
        show(context)
    }

    override fun onAdShowedFullScreenContent() {
        callback?.onAdOpened()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        onAdFailedToShow(adError)
    }

    override fun onAdImpression() {
        callback?.reportAdImpression()
    }

    override fun onAdClicked() {
        callback?.reportAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        callback?.onAdClosed()
    }
}
