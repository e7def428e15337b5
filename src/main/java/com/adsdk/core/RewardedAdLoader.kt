/*
 * Loads one AdMob rewarded ad with an empty request and hands FullscreenAdLoader a show action for
 * later use. The loader registers itself for full-screen content events, and each reward earned in
 * a show goes to the mediation callback.
 */
package com.adsdk.core

import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Loads one AdMob rewarded ad for the mediation layer; the shown ad's reward goes to the mediation
 * callback too.
 */
class RewardedAdLoader internal constructor(
    adConfiguration: MediationRewardedAdConfiguration,
    adLoadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
) : FullscreenAdLoader<MediationRewardedAd, MediationRewardedAdCallback>(adConfiguration, adLoadCallback, "rewarded"),
    MediationRewardedAd {

    override fun load(context: Context, placementId: String) {
        RewardedAd.load(context, placementId, AdRequest.Builder().build(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    // This is set before onLoaded, so content events from the first show already
                    // reach this loader.
                    ad.setFullScreenContentCallback(this@RewardedAdLoader)
                    // The lambda runs at each show, and callback is read when the reward arrives;
                    // while it is null, the reward is dropped.
                    onLoaded { activity -> ad.show(activity) { reward -> callback?.onUserEarnedReward(reward) } }
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    onLoadFailed(adError)
                }
            })
    }

    /**
     * The AdMob error goes to the mediation callback unchanged.
     */
    override fun onAdFailedToShow(adError: AdError) {
        callback?.onAdFailedToShow(adError)
    }
}
