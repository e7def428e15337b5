// Not part of AppLovin's API: the shared state of this folder's stand-in MAX ads. A load fills on
// the main thread's next turn for a non-empty ad unit id and fails with 204 for an empty one; the
// filled ad pays `revenue` when shown. A test plays the user with click() and close().
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

public class StandInAd implements MaxAd {
    public static double revenue = 0.002;
    /** The full-screen ad on screen, if any. */
    public static StandInAd showing;
    /** The ad that last started a load. */
    public static StandInAd lastLoaded;

    final Handler main = new Handler(Looper.getMainLooper());
    final String adUnitId;
    final MaxAdFormat format;
    final Map<String, String> extraParameters = new HashMap<>();
    final Map<String, Object> localExtraParameters = new HashMap<>();
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    String placement;
    boolean ready;

    StandInAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public Map<String, String> getExtraParameters() {
        return extraParameters;
    }

    public Map<String, Object> getLocalExtraParameters() {
        return localExtraParameters;
    }

    public void loadAd() {
        lastLoaded = this;
        main.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdLoadFailed(adUnitId, error(204, "No fill"));
            } else {
                ready = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(String placement) {
        this.placement = placement;
        main.post(() -> {
            if (!ready) {
                listener.onAdDisplayFailed(this, error(-23, "Ad not ready"));
                return;
            }
            ready = false;
            showing = this;
            listener.onAdDisplayed(this);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(this);
        });
    }

    public void destroy() {
        ready = false;
    }

    public static void click() {
        showing.listener.onAdClicked(showing);
    }

    public static void close() {
        StandInAd ad = showing;
        showing = null;
        ad.onClose();
        ad.listener.onAdHidden(ad);
    }

    void onClose() {
    }

    static MaxError error(int code, String message) {
        return new MaxError() {
            @Override
            public int getCode() {
                return code;
            }

            @Override
            public String getMessage() {
                return message;
            }
        };
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public MaxAdFormat getFormat() {
        return format;
    }

    /**
     * Always AppLovin here, whereas MAX reports the network that actually filled the ad.
     */
    @Override
    public String getNetworkName() {
        return "AppLovin";
    }

    @Override
    public String getNetworkPlacement() {
        return adUnitId;
    }

    /**
     * A creative id built from the ad unit id; in MAX it comes from the network that filled the
     * ad.
     */
    @Override
    public String getCreativeId() {
        return "creative-" + adUnitId;
    }

    @Override
    public String getPlacement() {
        return placement;
    }

    @Override
    public double getRevenue() {
        return revenue;
    }
}
