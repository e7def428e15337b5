/*
 * Wraps one AdMob AdView, sized as a medium rectangle for format mrec and as a standard banner
 * otherwise, and relays its listener events into MediatedAd's hooks. isReady is true from the
 * first successful load until destroyAd.
 */
package com.adsdk.core;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

/**
 * A banner or MREC ad view on AdMob; pausing the view stops its refresh.
 */
public class AdMobViewAd extends MediatedAd {
    private final AdView adView;
    private boolean loaded;

    public AdMobViewAd(Activity activity, String adUnitId, String adFormat) {
        super(activity, adUnitId, adFormat);
        AdSize size = "mrec".equals(adFormat) ? AdSize.MEDIUM_RECTANGLE : AdSize.BANNER;
        // Joins width and height as the size text, for example 320x50 for AdSize.BANNER.
        mAdSize = size.getWidth() + "x" + size.getHeight();
        adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(size);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // A later failed load leaves loaded true; only destroyAd clears it.
                loaded = true;
                onLoaded(networkName(), null, 0);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                onLoadFailed(String.valueOf(error.getCode()), error.getMessage());
            }

            @Override
            public void onAdImpression() {
                onImpression();
            }

            @Override
            public void onAdOpened() {
                onOpened();
            }

            @Override
            public void onAdClicked() {
                onClicked();
            }

            @Override
            public void onAdClosed() {
                // Close goes straight to the listener, not through a MediatedAd hook, and only
                // when a listener is set.
                if (mListener != null) mListener.onAdClosed();
            }
        });
        // networkName is read when revenue arrives, so it reflects the response behind the ad now
        // in the view.
        adView.setOnPaidEventListener(adValue ->
                RevenueTracker.trackAdMobRevenue(mAdUnitId, mAdFormat, networkName(), adValue, mShowPlacement));
    }

    private String networkName() {
        ResponseInfo responseInfo = adView.getResponseInfo();
        return responseInfo == null ? null : responseInfo.getMediationAdapterClassName();
    }

    @Override
    protected void requestAd() {
        adView.loadAd(new AdRequest.Builder().build());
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
        // Resuming and pausing the AdView is what starts and stops its refresh.
        adView.resume();
    }

    @Override
    public void stopAutoRefresh() {
        adView.pause();
    }

    @Override
    public void destroyAd() {
        loaded = false;
        adView.destroy();
    }
}
