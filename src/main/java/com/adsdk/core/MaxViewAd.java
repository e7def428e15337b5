/*
 * Wraps one MAX banner or MREC view behind MediatedAd, with this object as the view's ad and
 * revenue listener. requestAd loads directly, or after an APS bid for the matching slot, attaching
 * the bid or its error as local extras. isReady reflects whether any load has succeeded since
 * construction or destroyAd. The revenue callback also counts as the impression.
 */
package com.adsdk.core;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdResponse;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

/**
 * A banner or MREC ad view on MAX; a load first takes an APS bid when the manifest names an APS
 * slot for the format.
 */
public class MaxViewAd extends MediatedAd implements MaxAdViewAdListener, MaxAdRevenueListener {
    private final MaxAdView adView;
    private boolean loaded;

    public MaxViewAd(Activity activity, String adUnitId, String adFormat) {
        super(activity, adUnitId, adFormat);
        MaxAdFormat format = "mrec".equals(adFormat) ? MaxAdFormat.MREC : MaxAdFormat.BANNER;
        // The size comes from MAX's format, for example 300x250 for MREC, joined as width x
        // height.
        mAdSize = format.getSize().getWidth() + "x" + format.getSize().getHeight();
        adView = new MaxAdView(adUnitId, format, activity);
        adView.setListener(this);
        adView.setRevenueListener(this);
    }

    @Override
    protected void requestAd() {
        ApsAdHelper.AdRequestListener bidListener = new ApsAdHelper.AdRequestListener() {
            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                adView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                adView.loadAd();
            }

            @Override
            public void onFailure(AdError adError) {
                if (adError != null) adView.setLocalExtraParameter("amazon_ad_error", adError);
                adView.loadAd();
            }
        };
        // Anything other than mrec is treated as a banner for slot lookup, matching the
        // constructor's choice of format.
        boolean mrec = "mrec".equals(mAdFormat);
        if (mrec && ApsAdHelper.resolveMrecSlot(mActivity)) {
            ApsAdHelper.loadMrecAd(mActivity, bidListener);
        } else if (!mrec && ApsAdHelper.resolveBannerSlot(mActivity)) {
            ApsAdHelper.loadBannerAd(mActivity, bidListener);
        } else {
            adView.loadAd();
        }
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    protected View getAdView() {
        return adView;
    }

    @Override
    public void startAutoRefresh() {
        adView.startAutoRefresh();
    }

    @Override
    public void stopAutoRefresh() {
        adView.stopAutoRefresh();
    }

    @Override
    public void destroyAd() {
        loaded = false;
        adView.destroy();
    }

    @Override
    public void setExtraParametersForMax(@NonNull String key, @Nullable String value) {
        mMaxExtraParameterMap.put(key, value);
        adView.setExtraParameter(key, value);
    }

    @Override
    public void onAdLoaded(@NonNull MaxAd ad) {
        // loaded is set before onLoaded, so code reacting to the load already sees isReady as
        // true; a later load failure does not clear it.
        loaded = true;
        onLoaded(ad.getNetworkName(), ad.getCreativeId(), ad.getRevenue());
    }

    @Override
    public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
        onLoadFailed(String.valueOf(error.getCode()), error.getMessage());
    }

    @Override
    public void onAdClicked(@NonNull MaxAd ad) {
        onClicked();
    }

    @Override
    public void onAdExpanded(@NonNull MaxAd ad) {
        onExpanded();
    }

    @Override
    public void onAdCollapsed(@NonNull MaxAd ad) {
        onCollapsed();
    }

    /**
     * Display, hide and display-failure are left empty; for a view ad, onAdRevenuePaid reports the
     * impression instead.
     */
    @Override
    public void onAdDisplayed(@NonNull MaxAd ad) {
    }

    @Override
    public void onAdHidden(@NonNull MaxAd ad) {
    }

    @Override
    public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
    }

    @Override
    public void onAdRevenuePaid(@NonNull MaxAd ad) {
        RevenueTracker.trackMaxRevenue(ad, mShowPlacement);
        // Revenue is reported first, then the impression hook, so each paid event counts as one
        // impression.
        onImpression();
    }
}
