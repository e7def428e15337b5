/*
 * Loads one AdMob interstitial, rewarded or app-open ad, chosen by the format string, and keeps a
 * show action that MediatedAd's hooks drive. On a successful load, requestAd attaches the shared
 * content callback and a paid-event listener, then stores the action through loaded. isReady
 * checks that action. presentAd takes the stored action, so each load shows at most once; failed
 * and destroyAd also clear it. Events from the shown ad come back through onDisplayed, onHidden,
 * onDisplayFailed and onClicked.
 */
package com.adsdk.core;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.function.Consumer;

/**
 * An interstitial, rewarded or app-open ad on AdMob. A loaded ad shows once.
 */
public class AdMobFullscreenAd extends MediatedAd {
    /**
     * Shows the loaded ad in the given activity; null means nothing is ready. Only loaded sets it;
     * failed, presentAd and destroyAd clear it.
     */
    private Consumer<Activity> show;

    /**
     * One instance serves all three formats, since each reports the same full-screen events.
     */
    private final FullScreenContentCallback contentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdShowedFullScreenContent() {
            onDisplayed();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            onHidden();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            onDisplayFailed(String.valueOf(adError.getCode()), adError.getMessage());
        }

        @Override
        public void onAdClicked() {
            onClicked();
        }
    };

    public AdMobFullscreenAd(Activity activity, String adUnitId, String adFormat) {
        super(activity, adUnitId, adFormat);
    }

    /**
     * mShowPlacement is read when each paid event arrives, not when the listener is built. A null
     * responseInfo reports a null network name.
     */
    private OnPaidEventListener paidListener(ResponseInfo responseInfo) {
        return adValue -> RevenueTracker.trackAdMobRevenue(mAdUnitId, mAdFormat,
                responseInfo == null ? null : responseInfo.getMediationAdapterClassName(), adValue, mShowPlacement);
    }

    /**
     * The show action is stored before onLoaded runs, so code reacting to onLoaded already sees
     * isReady as true. This path passes no creative id and zero revenue.
     */
    private void loaded(Consumer<Activity> show, ResponseInfo responseInfo) {
        this.show = show;
        onLoaded(responseInfo == null ? null : responseInfo.getMediationAdapterClassName(), null, 0);
    }

    private void failed(LoadAdError error) {
        show = null;
        onLoadFailed(String.valueOf(error.getCode()), error.getMessage());
    }

    @Override
    protected void requestAd() {
        AdRequest request = new AdRequest.Builder().build();
        // Any format other than rewarded or appopen, including an unknown one, loads as an
        // interstitial.
        if ("rewarded".equals(mAdFormat)) {
            RewardedAd.load(mActivity, mAdUnitId, request, new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull RewardedAd ad) {
                    ad.setFullScreenContentCallback(contentCallback);
                    ad.setOnPaidEventListener(paidListener(ad.getResponseInfo()));
                    // The rewarded show action also registers a reward listener, which passes the
                    // reward type and amount to onRewarded.
                    loaded(activity -> ad.show(activity, item -> onRewarded(item.getType(), item.getAmount())),
                            ad.getResponseInfo());
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError error) {
                    failed(error);
                }
            });
        } else if ("appopen".equals(mAdFormat)) {
            AppOpenAd.load(mActivity, mAdUnitId, request, new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull AppOpenAd ad) {
                    ad.setFullScreenContentCallback(contentCallback);
                    ad.setOnPaidEventListener(paidListener(ad.getResponseInfo()));
                    loaded(ad::show, ad.getResponseInfo());
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError error) {
                    failed(error);
                }
            });
        } else {
            InterstitialAd.load(mActivity, mAdUnitId, request, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    ad.setFullScreenContentCallback(contentCallback);
                    ad.setOnPaidEventListener(paidListener(ad.getResponseInfo()));
                    loaded(ad::show, ad.getResponseInfo());
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError error) {
                    failed(error);
                }
            });
        }
    }

    @Override
    public boolean isReady() {
        return show != null;
    }

    @Override
    protected void presentAd(String placement) {
        // The field is cleared before showing, so a second call before a new load finds nothing.
        // Precondition: isReady is true; otherwise showNow is null and accept throws.
        Consumer<Activity> showNow = show;
        show = null;
        showNow.accept(mActivity);
    }

    @Override
    public void destroyAd() {
        show = null;
    }
}
