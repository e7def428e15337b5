// Stand-in for a MAX reward.
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
