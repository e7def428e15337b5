package com.adsdk.android.ads.mrec;

import android.app.Activity;
import android.view.ViewGroup;

import com.adsdk.android.ads.OxAdHelper;
import com.adsdk.core.AdDisplay;
import com.adsdk.core.AdMobViewAd;
import com.adsdk.core.MaxViewAd;
import com.adsdk.core.MediatedAd;

public class OxMrecAdHelper extends OxAdHelper<MrecAdListener> implements AdDisplay {
    private OxMrecAdHelper(MediatedAd ad) {
        super(ad);
    }

    public static OxMrecAdHelper createAd(Activity activity, String adUnitId) {
        return new OxMrecAdHelper(onAdMob(activity)
                ? new AdMobViewAd(activity, adUnitId, "mrec")
                : new MaxViewAd(activity, adUnitId, "mrec"));
    }

    @Override
    public void showAd(ViewGroup containerView, String placement) {
        ad.showAd(containerView, placement);
    }

    @Override
    public void hidAd() {
        ad.hidAd();
    }

    public void startAutoRefresh() {
        ad.startAutoRefresh();
    }

    public void stopAutoRefresh() {
        ad.stopAutoRefresh();
    }
}
