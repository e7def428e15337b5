// Stand-in for MAX's rewarded ad (see StandInAd): closing a shown ad grants `label` x `amount`.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends StandInAd {
    public static String label = "coins";
    public static int amount = 10;

    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        // Keeps one cached ad per ad unit id, as MAX does; the activity argument is ignored here.
        return instances.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    @Override
    void onClose() {
        final String rewardLabel = label;
        final int rewardAmount = amount;
        ((MaxRewardedAdListener) listener).onUserRewarded(this, new MaxReward() {
            @Override
            public String getLabel() {
                return rewardLabel;
            }

            @Override
            public int getAmount() {
                return rewardAmount;
            }
        });
    }
}
