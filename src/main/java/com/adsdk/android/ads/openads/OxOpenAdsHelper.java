/*
 * App-open handle: createAd wraps an AdMob or MAX full-screen ad of type "appopen", chosen by the
 * platform at that moment, and showAd passes the placement to it.
 */
package com.adsdk.android.ads.openads;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.adsdk.android.ads.OxAdHelper;
import com.adsdk.core.AdMobFullscreenAd;
import com.adsdk.core.MaxFullscreenAd;
import com.adsdk.core.MediatedAd;

public class OxOpenAdsHelper extends OxAdHelper<OpenAdsListener> {
    /**
     * Private, so handles come only from createAd.
     */
    private OxOpenAdsHelper(MediatedAd ad) {
        super(ad);
    }

    public static OxOpenAdsHelper createAd(Activity activity, String adUnitId) {
        return new OxOpenAdsHelper(onAdMob(activity)
                ? new AdMobFullscreenAd(activity, adUnitId, "appopen")
                : new MaxFullscreenAd(activity, adUnitId, "appopen"));
    }

    public void showAd(@Nullable String placement) {
        ad.showAd(placement);
    }
}
