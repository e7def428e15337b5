/*
 * Supplies the interstitial step of FullscreenAdLoader: it loads an AdMob InterstitialAd for the
 * placement id. It is also the MediationInterstitialAd handed back to the mediation layer, which
 * is what makes the base class's unchecked cast hold.
 */
package com.adsdk.core

import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration

/**
 * Loads one AdMob interstitial for the mediation layer.
 */
class InterstitialAdLoader internal constructor(
    adConfiguration: MediationInterstitialAdConfiguration,
    adLoadCallback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
) : FullscreenAdLoader<MediationInterstitialAd, MediationInterstitialAdCallback>(adConfiguration, adLoadCallback, "interstitial"),
    MediationInterstitialAd {

    override fun load(context: Context, placementId: String) {
        InterstitialAd.load(context, placementId, AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    // This loader is registered as the content callback before success is
                    // reported, so show events reach the mediation callback.
                    ad.setFullScreenContentCallback(this@InterstitialAdLoader)
                    onLoaded(ad::show)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    onLoadFailed(adError)
                }
            })
    }

    /**
     * Before a successful load, callback is null and a show failure reaches no one; afterwards it
     * goes to the mediation callback.
     */
    override fun onAdFailedToShow(adError: AdError) {
        callback?.onAdFailedToShow(adError)
    }
}
