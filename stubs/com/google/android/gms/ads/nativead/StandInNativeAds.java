// Not part of Google's API: lets AdLoader make the stand-in network's native ad.
package com.google.android.gms.ads.nativead;

public final class StandInNativeAds {
    private StandInNativeAds() {
    }

    public static NativeAd fill(String adUnitId) {
        return new NativeAd(adUnitId);
    }
}
