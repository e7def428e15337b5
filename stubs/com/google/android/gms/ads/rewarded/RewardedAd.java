// Stand-in for the Google Mobile Ads rewarded ad (see StandInFullScreenAd): closing a shown ad
// grants `type` x `amount`.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInFullScreenAd;

public class RewardedAd extends StandInFullScreenAd {
    public static String type = "coins";
    public static int amount = 10;

    private OnUserEarnedRewardListener rewardListener;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        load(adUnitId, new RewardedAd(), callback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        this.rewardListener = rewardListener;
        show(activity);
    }

    @Override
    protected void onClose() {
        // Reads the shared static reward at close; in the SDK the reward comes from the ad unit's
        // settings.
        final String rewardType = type;
        final int rewardAmount = amount;
        rewardListener.onUserEarnedReward(new RewardItem() {
            @Override
            public String getType() {
                return rewardType;
            }

            @Override
            public int getAmount() {
                return rewardAmount;
            }
        });
    }
}
