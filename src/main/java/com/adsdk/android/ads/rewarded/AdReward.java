package com.adsdk.android.ads.rewarded;

/**
 * The reward a rewarded ad grants: its label and amount.
 */
public class AdReward {
    /**
     * Both fields are final, so a reward never changes once it is built.
     */
    private final String label;
    private final int amount;

    public AdReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    public String getLabel() {
        return label;
    }

    public int getAmount() {
        return amount;
    }
}
