package com.adsdk.android.ads;

/**
 * What an ad tells the game; each format's listener adds its own events. Every method does nothing
 * unless overridden.
 */
public abstract class OxAdListener {
    /**
     * The empty bodies let a game override only the events it needs.
     */
    public void onAdLoaded() {
    }

    public void onAdLoadFailed(String errType, String error) {
    }

    public void onAdDisplayed() {
    }

    public void onAdDisplayFailed(String errType, String error) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
