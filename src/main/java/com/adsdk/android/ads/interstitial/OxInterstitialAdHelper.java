/*
 * Interstitial handle: createAd wraps an AdMob or MAX full-screen ad, chosen by the platform
 * reported at that moment, and showAd passes the placement straight to it.
 */
package com.adsdk.android.ads.interstitial;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.adsdk.android.ads.OxAdHelper;
import com.adsdk.core.AdMobFullscreenAd;
import com.adsdk.core.MaxFullscreenAd;
import com.adsdk.core.MediatedAd;

public class OxInterstitialAdHelper extends OxAdHelper<InterstitialAdListener> {
    /**
     * Private, so createAd is the only way to get a handle.
     */
    private OxInterstitialAdHelper(MediatedAd ad) {
        super(ad);
    }

    public static OxInterstitialAdHelper createAd(Activity activity, String adUnitId) {
        return new OxInterstitialAdHelper(onAdMob(activity)
                ? new AdMobFullscreenAd(activity, adUnitId, "interstitial")
                : new MaxFullscreenAd(activity, adUnitId, "interstitial"));
    }

    public void showAd(@Nullable String placement) {
        ad.showAd(placement);
    }
}
