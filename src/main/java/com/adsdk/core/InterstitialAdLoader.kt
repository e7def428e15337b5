package com.adsdk.core

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration

/**
 * Loads one AdMob interstitial for the mediation layer, hands it back as the MediationInterstitialAd
 * that shows it, and forwards what the shown ad reports to the mediation callback.
 */
class InterstitialAdLoader internal constructor(
    private val adConfiguration: MediationInterstitialAdConfiguration,
    private val adLoadCallback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
) : FullScreenContentCallback(), MediationInterstitialAd {

    private var interstitialAd: InterstitialAd? = null
    private var interstitialCallback: MediationInterstitialAdCallback? = null

    fun loadAd() {
        val placementId = AdmobHelper.getPlacementId(adConfiguration)
        if (TextUtils.isEmpty(placementId)) {
            val error = AdmobHelper.createError(101, "Failed to load interstitial ad from Admob. Missing or invalid Placement ID.")
            Log.e("AdmobMediationAdapter", error.message)
            adLoadCallback.onFailure(error)
            return
        }

        InterstitialAd.load(adConfiguration.context, placementId, AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                    ad.setFullScreenContentCallback(this@InterstitialAdLoader)
                    interstitialCallback = adLoadCallback.onSuccess(this@InterstitialAdLoader)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    adLoadCallback.onFailure(adError)
                }
            })
    }

    override fun showAd(context: Context) {
        val ad = interstitialAd
        if (ad == null || context !is Activity) {
            interstitialCallback?.onAdFailedToShow(AdmobHelper.createError(102, "Interstitial ad is not ready to show."))
            return
        }
        ad.show(context)
    }

    override fun onAdShowedFullScreenContent() {
        interstitialCallback?.onAdOpened()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        interstitialCallback?.onAdFailedToShow(adError)
    }

    override fun onAdImpression() {
        interstitialCallback?.reportAdImpression()
    }

    override fun onAdClicked() {
        interstitialCallback?.reportAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        interstitialCallback?.onAdClosed()
    }
}
