/*
 * Interstitial listener; it adds no events beyond those of OxAdListener.
 */
package com.adsdk.android.ads.interstitial;

import com.adsdk.android.ads.OxAdListener;

public abstract class InterstitialAdListener extends OxAdListener {
}
