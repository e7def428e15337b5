// Stand-in for the MobileFuse banner: a load fills on the main thread's next turn and renders.
package com.mobilefuse.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Placement and size only feed the getters, and only the loaded and rendered callbacks ever fire,
 * whereas the real SDK requests an ad.
 */
public class MobileFuseBannerAd extends FrameLayout {
    public enum AdSize {
        BANNER_320x50,
        BANNER_300x50,
        BANNER_300x250,
        BANNER_728x90
    }

    public interface Listener {
        void onAdLoaded();

        void onAdNotFilled();

        void onAdRendered();

        void onAdClicked();

        void onAdExpanded();

        void onAdCollapsed();

        void onAdExpired();

        void onAdError(AdError adError);
    }

    private final String placementId;
    private final AdSize adSize;
    private Listener listener;

    public MobileFuseBannerAd(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public String getPlacementId() {
        return placementId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdLoaded();
            listener.onAdRendered();
        });
    }
}
