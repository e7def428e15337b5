/*
 * Wraps one MAX interstitial, rewarded or app-open ad behind MediatedAd. The constructor picks the
 * MAX class from the format string and keeps only method references, so the rest of the class is
 * the same for every format. This object is the ad's listener and revenue listener, turning MAX
 * callbacks into MediatedAd hooks and revenue reports. requestAd may wait for an APS bid before
 * loading.
 */
package com.adsdk.core;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdResponse;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * An interstitial, rewarded or app-open ad on MAX. Interstitial and rewarded loads first take an
 * APS bid when the manifest names an APS slot for them.
 */
public class MaxFullscreenAd extends MediatedAd implements MaxRewardedAdListener, MaxAdRevenueListener {
    /**
     * Bound once in the constructor; the MAX ad object is reached only through these references.
     */
    private final Runnable load;
    private final BooleanSupplier ready;
    private final Consumer<String> show;
    private final Runnable destroy;
    private final BiConsumer<String, String> extraParameter;
    private final BiConsumer<String, Object> localExtraParameter;

    public MaxFullscreenAd(Activity activity, String adUnitId, String adFormat) {
        super(activity, adUnitId, adFormat);
        if ("rewarded".equals(adFormat)) {
            MaxRewardedAd ad = MaxRewardedAd.getInstance(adUnitId, activity);
            ad.setListener(this);
            ad.setRevenueListener(this);
            load = ad::loadAd;
            ready = ad::isReady;
            show = ad::showAd;
            destroy = ad::destroy;
            extraParameter = ad::setExtraParameter;
            localExtraParameter = ad::setLocalExtraParameter;
        } else if ("appopen".equals(adFormat)) {
            MaxAppOpenAd ad = new MaxAppOpenAd(adUnitId, activity);
            ad.setListener(this);
            ad.setRevenueListener(this);
            load = ad::loadAd;
            ready = ad::isReady;
            show = ad::showAd;
            destroy = ad::destroy;
            extraParameter = ad::setExtraParameter;
            localExtraParameter = ad::setLocalExtraParameter;
        } else {
            MaxInterstitialAd ad = new MaxInterstitialAd(adUnitId, activity);
            ad.setListener(this);
            ad.setRevenueListener(this);
            load = ad::loadAd;
            ready = ad::isReady;
            show = ad::showAd;
            destroy = ad::destroy;
            extraParameter = ad::setExtraParameter;
            localExtraParameter = ad::setLocalExtraParameter;
        }
    }

    @Override
    protected void requestAd() {
        // Both bid outcomes end in the same load: success attaches the bid response and failure
        // the error, if present, as local extras before MAX loads.
        ApsAdHelper.AdRequestListener bidListener = new ApsAdHelper.AdRequestListener() {
            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                localExtraParameter.accept("amazon_ad_response", dtbAdResponse);
                load.run();
            }

            @Override
            public void onFailure(AdError adError) {
                if (adError != null) localExtraParameter.accept("amazon_ad_error", adError);
                load.run();
            }
        };
        // A bid is requested only when ApsAdHelper finds a slot for the format. App-open ads, and
        // formats without a slot, load straight away.
        if ("interstitial".equals(mAdFormat) && ApsAdHelper.resolveInterstitialSlot(mActivity)) {
            ApsAdHelper.loadInterstitialAd(mActivity, bidListener);
        } else if ("rewarded".equals(mAdFormat) && ApsAdHelper.resolveRewardedSlot(mActivity)) {
            ApsAdHelper.loadRewardedAd(mActivity, bidListener);
        } else {
            load.run();
        }
    }

    @Override
    public boolean isReady() {
        return ready.getAsBoolean();
    }

    @Override
    protected void presentAd(String placement) {
        show.accept(placement);
    }

    @Override
    public void destroyAd() {
        destroy.run();
    }

    @Override
    public void setExtraParametersForMax(@NonNull String key, @Nullable String value) {
        // The pair is recorded in the map and also set on the MAX ad, so the map holds what was
        // set through this method.
        mMaxExtraParameterMap.put(key, value);
        extraParameter.accept(key, value);
    }

    @Override
    public void onAdLoaded(@NonNull MaxAd ad) {
        // MAX supplies network, creative id and revenue at load time, whereas the AdMob path
        // passes null and zero.
        onLoaded(ad.getNetworkName(), ad.getCreativeId(), ad.getRevenue());
    }

    @Override
    public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
        onLoadFailed(String.valueOf(error.getCode()), error.getMessage());
    }

    @Override
    public void onAdDisplayed(@NonNull MaxAd ad) {
        onDisplayed();
    }

    @Override
    public void onAdHidden(@NonNull MaxAd ad) {
        onHidden();
    }

    @Override
    public void onAdClicked(@NonNull MaxAd ad) {
        onClicked();
    }

    @Override
    public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
        onDisplayFailed(String.valueOf(error.getCode()), error.getMessage());
    }

    @Override
    public void onUserRewarded(@NonNull MaxAd ad, @NonNull MaxReward reward) {
        onRewarded(reward.getLabel(), reward.getAmount());
    }

    @Override
    public void onAdRevenuePaid(@NonNull MaxAd ad) {
        RevenueTracker.trackMaxRevenue(ad, mShowPlacement);
    }
}
