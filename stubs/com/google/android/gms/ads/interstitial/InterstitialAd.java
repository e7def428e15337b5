// Stand-in for the Google Mobile Ads interstitial ad (see StandInFullScreenAd).
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInFullScreenAd;

public class InterstitialAd extends StandInFullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Context and request are ignored, unlike Google's load.
        load(adUnitId, new InterstitialAd(), callback);
    }
}
