/*
 * Banner handle: showAd, hideAd and the auto-refresh switches pass straight to the wrapped ad,
 * which createAd picks as an AdMob or MAX view ad.
 */
package com.adsdk.android.ads.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.adsdk.android.ads.OxAdHelper;
import com.adsdk.core.AdDisplay;
import com.adsdk.core.AdMobViewAd;
import com.adsdk.core.MaxViewAd;
import com.adsdk.core.MediatedAd;

public class OxBannerAdHelper extends OxAdHelper<BannerAdListener> implements AdDisplay {
    /**
     * Protected, so OxMrecAdHelper can reuse this class with an mrec ad.
     */
    protected OxBannerAdHelper(MediatedAd ad) {
        super(ad);
    }

    /**
     * The platform is read once here, so a handle made before a platform switch keeps its old
     * backend.
     */
    public static OxBannerAdHelper createAd(Activity activity, String adUnitId) {
        return new OxBannerAdHelper(onAdMob(activity)
                ? new AdMobViewAd(activity, adUnitId, "banner")
                : new MaxViewAd(activity, adUnitId, "banner"));
    }

    @Override
    public void showAd(ViewGroup containerView, String placement) {
        ad.showAd(containerView, placement);
    }

    @Override
    public void hideAd() {
        ad.hideAd();
    }

    public void startAutoRefresh() {
        ad.startAutoRefresh();
    }

    public void stopAutoRefresh() {
        ad.stopAutoRefresh();
    }
}
