/*
 * Connects MobileFuse banners to AdMob mediation. initialize takes the distinct app keys from the
 * configurations. It fails at once when there are none. Otherwise it starts the SDK with the first
 * key and lets SequentialSdkInitializer take the rest, and its boolean result becomes success or
 * failure. loadBannerAd gets a placement id through initializeSdkForAdLoad, then maps each
 * MobileFuse listener event onto the mediation load callback or the banner callback.
 */
package com.google.ads.mediation.mobilefuse

import android.content.Context
import android.view.View
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.VersionInfo
import com.mobilefuse.sdk.AdError
import com.mobilefuse.sdk.MobileFuseBannerAd
import kotlin.jvm.internal.Ref

/**
 * The AdMob mediation adapter for MobileFuse banners.
 */
class MobileFuseAdapter : Adapter() {
    private var bannerAd: MobileFuseBannerAd? = null

    /**
     * Starts the SDK with each configuration's app key in turn; it succeeds if any key did.
     */
    override fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        mediationConfigurations: List<MediationConfiguration>
    ) {
        // toSet drops repeated keys, so no key is started twice, and mapNotNull drops
        // configurations that have no key.
        val keys = mediationConfigurations.mapNotNull { it.getAppKeyOrNull() }.toSet()
        if (keys.isEmpty()) {
            initializationCompleteCallback.onInitializationFailed("Missing App Key")
            return
        }
        val iterator = keys.iterator()
        // The first key is taken from the iterator here, so the iterator handed on holds only the
        // remaining keys; both go to the initializer along with the mutable box.
        val currentKey = Ref.ObjectRef<String>().apply { element = iterator.next() }
        val initializer = SequentialSdkInitializer(Ref.IntRef(), Ref.BooleanRef(), keys, iterator, currentKey, context) {
            if (it) {
                initializationCompleteCallback.onInitializationSucceeded()
            } else {
                initializationCompleteCallback.onInitializationFailed("MobileFuse SDK initialization error")
            }
        }
        MobileFuseHelper.initSdk(context, currentKey.element, AppKeyCompleteAdapter(initializer))
    }

    override fun loadBannerAd(
        configuration: MediationBannerAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) {
        initializeSdkForAdLoad(configuration, callback) { placementId ->
            val banner = MobileFuseBannerAd(configuration.context, placementId, configuration.adSize.getMobileFuseAdSize())
            // This callback stays null until onAdLoaded, so renders, clicks, expands and collapses
            // that happen before success are dropped.
            var bannerCallback: MediationBannerAdCallback? = null
            banner.setListener(object : MobileFuseBannerAd.Listener {
                override fun onAdLoaded() {
                    bannerCallback = callback.onSuccess(object : MediationBannerAd {
                        override fun getView(): View = banner
                    })
                }

                override fun onAdNotFilled() = callback.onAdNotFilledFailure()

                override fun onAdRendered() {
                    bannerCallback?.reportAdImpression()
                }

                override fun onAdClicked() {
                    bannerCallback?.reportAdClicked()
                }

                // Expand and collapse become the mediation layer's opened and closed.
                override fun onAdExpanded() {
                    bannerCallback?.onAdOpened()
                }

                override fun onAdCollapsed() {
                    bannerCallback?.onAdClosed()
                }

                override fun onAdExpired() = Unit

                // Every MobileFuse error becomes an adapter internal failure, and its details
                // aren't passed on.
                override fun onAdError(adError: AdError) = callback.onAdapterInternalFailure()
            })
            // Only the latest banner is kept; a new load replaces the earlier reference.
            bannerAd = banner
            banner.loadAd()
        }
    }

    override fun getVersionInfo(): VersionInfo = getAdapterVersionInfo()

    override fun getSDKVersionInfo(): VersionInfo = getMobileFuseSdkVersionInfo()
}
