// Stand-in for a Google Mobile Ads native ad: the stand-in network fills with text assets.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;

/**
 * Unlike the SDK's abstract NativeAd, this gives fixed text, no icon, images, rating, advertiser,
 * price or store, and fresh empty extras on each call.
 */
public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();

        public abstract double getScale();
    }

    public static class AdChoicesInfo {
        public CharSequence getText() {
            return "AdChoices";
        }

        public List<Image> getImages() {
            return Collections.emptyList();
        }
    }

    private final String adUnitId;

    NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public Bundle getExtras() {
        return new Bundle();
    }

    public String getHeadline() {
        return "Ad " + adUnitId;
    }

    public String getBody() {
        return "Stand-in native ad";
    }

    public String getCallToAction() {
        return "Install";
    }

    public Image getIcon() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public AdChoicesInfo getAdChoicesInfo() {
        return new AdChoicesInfo();
    }

    public List<Image> getImages() {
        return Collections.emptyList();
    }
}
