/*
 * A custom AdMob mediation adapter that hands each ad format to a dedicated loader. Every load
 * call builds a fresh loader from the configuration and callback, stores it in that format's field
 * and starts it. Initialization reports success at once without reading the configurations. The
 * version methods derive both the SDK and the adapter version from MobileAds.getVersion(), packing
 * extra version segments into the micro field.
 */
package com.adsdk.customadapters.admob.admob2admob

import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import com.adsdk.core.AdmobBannerAdAdapter
import com.adsdk.core.AdmobNativeAdAdapter
import com.adsdk.core.InterstitialAdLoader
import com.adsdk.core.RewardedAdLoader
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper

/** The mediation adapter for network "AdmobMediationAdapter". */
@Keep
open class AdmobMediationAdapter : Adapter() {
    /**
     * Each field holds only the latest loader of its format; the next load call of that format
     * replaces it.
     */
    private var bannerAdLoader: AdmobBannerAdAdapter? = null
    private var interstitialAdLoader: InterstitialAdLoader? = null
    private var nativeAdLoader: AdmobNativeAdAdapter? = null
    private var rewardedAdLoader: RewardedAdLoader? = null

    companion object {
        const val TAG = "AdmobMediationAdapter"
    }

    // Extension function to convert the Google Mobile Ads SDK version object to an AdapterVersion
    // object.
    private fun com.google.android.gms.ads.VersionInfo.toAdapterVersion(): com.google.android.gms.ads.mediation.VersionInfo {
        // Copies major, minor and micro one to one, with no packing.
        return com.google.android.gms.ads.mediation.VersionInfo(
            majorVersion,
            minorVersion,
            microVersion
        )
    }

    override fun initialize(
        context: Context,
        initCompleteCallback: InitializationCompleteCallback,
        configurations: MutableList<MediationConfiguration>
    ) {
        Log.d(TAG, "initialize")
        // Success is signalled synchronously, and no per-configuration setup happens here.
        initCompleteCallback.onInitializationSucceeded()
    }

    override fun loadBannerAd(
        adConfiguration: MediationBannerAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) {
        // loadAd runs inside apply, so loading starts before the field is assigned; the field then
        // keeps a reference to the loader.
        bannerAdLoader = AdmobBannerAdAdapter(adConfiguration, callback).apply {
            loadAd()
        }
    }

    override fun loadInterstitialAd(
        adConfiguration: MediationInterstitialAdConfiguration,
        callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
    ) {
        // Interstitial, native and rewarded follow the same build, store and load pattern as
        // banner.
        interstitialAdLoader = InterstitialAdLoader(adConfiguration, callback).apply {
            loadAd()
        }
    }

    override fun loadNativeAd(
        adConfiguration: MediationNativeAdConfiguration,
        callback: MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback>
    ) {
        nativeAdLoader = AdmobNativeAdAdapter(adConfiguration, callback).apply {
            loadAd()
        }
    }

    override fun loadRewardedAd(
        adConfiguration: MediationRewardedAdConfiguration,
        callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) {
        rewardedAdLoader = RewardedAdLoader(adConfiguration, callback).apply {
            loadAd()
        }
    }

    /**
     * Reports the Mobile Ads SDK version directly as major, minor and micro.
     */
    override fun getSDKVersionInfo(): com.google.android.gms.ads.mediation.VersionInfo {
        val version = MobileAds.getVersion()
        return version.toAdapterVersion()
    }

    override fun getVersionInfo(): com.google.android.gms.ads.mediation.VersionInfo {
        // declare the variables for readability
        val tempVersionString = getSDKVersionInfo().toString() + ".0"
        // dropLastWhile removes empty trailing segments, such as the one a trailing dot would
        // produce.
        val versionSplit = Regex("\\.").split(tempVersionString).dropLastWhile { it.isEmpty() }
        var major = 0
        var minor = 0
        var micro = 0
        var build = 0

        if (versionSplit.size >= 4) {
            // parseInt throws NumberFormatException for any non-numeric segment.
            major = Integer.parseInt(versionSplit[0])
            minor = Integer.parseInt(versionSplit[1])
            micro = Integer.parseInt(versionSplit[2]) * 100 + Integer.parseInt(versionSplit[3])

            if (versionSplit.size >= 5) {
                build = Integer.parseInt(versionSplit[4])
                // A fifth part is packed again; for example, "23.1.2.3.0" gives micro
                // (2*100+3)*100+0 = 20300.
                micro = micro * 100 + build
            }

            return com.google.android.gms.ads.VersionInfo(major, minor, micro).toAdapterVersion()
        } else {
            val versionString =
                String.format("Unexpected adapter version format: %s. Returning 0.0.0 for adapter version.", tempVersionString)
            Log.w(TAG, versionString)
            // Fewer than four segments leave every variable at 0, so the result here is 0.0.0.
            return com.google.android.gms.ads.VersionInfo(major, minor, micro).toAdapterVersion()
        }
    }

}
