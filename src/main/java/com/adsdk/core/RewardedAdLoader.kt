package com.adsdk.core

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Loads one AdMob rewarded ad for the mediation layer, hands it back as the MediationRewardedAd
 * that shows it, and forwards what the shown ad reports, the reward among it, to the mediation
 * callback.
 */
class RewardedAdLoader internal constructor(
    private val adConfiguration: MediationRewardedAdConfiguration,
    private val adLoadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
) : FullScreenContentCallback(), MediationRewardedAd {

    private var rewardedAd: RewardedAd? = null
    private var rewardedCallback: MediationRewardedAdCallback? = null

    fun loadAd() {
        val placementId = AdmobHelper.getPlacementId(adConfiguration)
        if (TextUtils.isEmpty(placementId)) {
            val error = AdmobHelper.createError(101, "Failed to load rewarded ad from Admob. Missing or invalid Placement ID.")
            Log.e("AdmobMediationAdapter", error.message)
            adLoadCallback.onFailure(error)
            return
        }

        RewardedAd.load(adConfiguration.context, placementId, AdRequest.Builder().build(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    rewardedAd = ad
                    ad.setFullScreenContentCallback(this@RewardedAdLoader)
                    rewardedCallback = adLoadCallback.onSuccess(this@RewardedAdLoader)
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    adLoadCallback.onFailure(adError)
                }
            })
    }

    override fun showAd(context: Context) {
        val ad = rewardedAd
        if (ad == null || context !is Activity) {
            rewardedCallback?.onAdFailedToShow(AdmobHelper.createError(102, "Rewarded ad is not ready to show."))
            return
        }
        ad.show(context) { reward -> rewardedCallback?.onUserEarnedReward(reward) }
    }

    override fun onAdShowedFullScreenContent() {
        rewardedCallback?.onAdOpened()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        rewardedCallback?.onAdFailedToShow(adError)
    }

    override fun onAdImpression() {
        rewardedCallback?.reportAdImpression()
    }

    override fun onAdClicked() {
        rewardedCallback?.reportAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        rewardedCallback?.onAdClosed()
    }
}
