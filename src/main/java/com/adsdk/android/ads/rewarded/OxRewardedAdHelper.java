/*
 * Rewarded handle: createAd wraps an AdMob or MAX full-screen ad of type "rewarded", picked by the
 * current platform, and showAd passes the placement to it. Listeners must be RewardedAdListener.
 */
package com.adsdk.android.ads.rewarded;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.adsdk.android.ads.OxAdHelper;
import com.adsdk.core.AdMobFullscreenAd;
import com.adsdk.core.MaxFullscreenAd;
import com.adsdk.core.MediatedAd;

public class OxRewardedAdHelper extends OxAdHelper<RewardedAdListener> {
    /**
     * Private, so handles come only from createAd.
     */
    private OxRewardedAdHelper(MediatedAd ad) {
        super(ad);
    }

    public static OxRewardedAdHelper createAd(Activity activity, String adUnitId) {
        return new OxRewardedAdHelper(onAdMob(activity)
                ? new AdMobFullscreenAd(activity, adUnitId, "rewarded")
                : new MaxFullscreenAd(activity, adUnitId, "rewarded"));
    }

    public void showAd(@Nullable String placement) {
        ad.showAd(placement);
    }
}
