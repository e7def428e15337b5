package com.adsdk.android.ads.mrec;

import android.app.Activity;

import com.adsdk.android.ads.banner.OxBannerAdHelper;
import com.adsdk.core.AdMobViewAd;
import com.adsdk.core.MaxViewAd;
import com.adsdk.core.MediatedAd;

/**
 * An MREC is shown, hidden and refreshed as a banner is; only its size differs.
 */
public class OxMrecAdHelper extends OxBannerAdHelper {
    private OxMrecAdHelper(MediatedAd ad) {
        super(ad);
    }

    /**
     * Uses the same view ad classes as a banner. Only the "mrec" tag differs, and the platform is
     * fixed here.
     */
    public static OxMrecAdHelper createAd(Activity activity, String adUnitId) {
        return new OxMrecAdHelper(onAdMob(activity)
                ? new AdMobViewAd(activity, adUnitId, "mrec")
                : new MaxViewAd(activity, adUnitId, "mrec"));
    }
}
