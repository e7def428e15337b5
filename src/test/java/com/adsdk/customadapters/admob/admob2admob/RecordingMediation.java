/*
 * Records one mediated load from the AdMob SDK's side. onSuccess stores the ad and returns this
 * same object as the ad's event callback, so every event the loaded ad reports afterwards goes
 * into the same events list. onFailure stores the error instead. Tests read the public fields
 * directly.
 */
package com.adsdk.customadapters.admob.admob2admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the AdMob SDK's side of a mediated load: keeps the ad or the error, and every event the
 * ad reports.
 */
public class RecordingMediation<A> implements MediationAdLoadCallback<A, RecordingMediation<A>>,
        MediationBannerAdCallback, MediationInterstitialAdCallback, MediationRewardedAdCallback,
        MediationNativeAdCallback {
    public A ad;
    public AdError error;
    public final List<String> events = new ArrayList<>();

    @Override
    public RecordingMediation<A> onSuccess(A mediationAd) {
        ad = mediationAd;
        // Returning this makes the recorder the callback the ad reports through, which is how
        // events accumulate after a successful load.
        return this;
    }

    @Override
    public void onFailure(AdError adError) {
        error = adError;
    }

    @Override
    public void reportAdClicked() {
        events.add("clicked");
    }

    @Override
    public void reportAdImpression() {
        events.add("impression");
    }

    @Override
    public void onAdOpened() {
        events.add("opened");
    }

    @Override
    public void onAdClosed() {
        events.add("closed");
    }

    @Override
    public void onAdFailedToShow(AdError adError) {
        // The error itself is dropped; only the fact that the show failed is recorded.
        events.add("failed to show");
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        // Amount and type are both kept, so a reward of 10 coins is recorded as "reward 10 coins".
        events.add("reward " + rewardItem.getAmount() + " " + rewardItem.getType());
    }
}
