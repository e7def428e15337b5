// Stand-in for MAX's banner and MREC ad view (see StandInAd): a load fills as for full-screen ads
// and pays `revenue`; while auto-refresh is on, a loaded view loads again every 30 seconds.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    public static final long REFRESH_MILLIS = 30_000;

    private final StandInAd ad;
    private boolean autoRefresh = true;
    /**
     * Counts loadAd calls for tests; MAX's MaxAdView has no such field.
     */
    public int loadCount;
    private final Runnable refresh = this::loadAd;

    public MaxAdView(String adUnitId, MaxAdFormat format, Context context) {
        super(context);
        ad = new StandInAd(adUnitId, format);
    }

    public void setListener(MaxAdViewAdListener listener) {
        ad.setListener(listener);
    }

    public void setRevenueListener(com.applovin.mediation.MaxAdRevenueListener listener) {
        ad.setRevenueListener(listener);
    }

    public void setExtraParameter(String key, String value) {
        ad.setExtraParameter(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        ad.setLocalExtraParameter(key, value);
    }

    public StandInAd getStandInAd() {
        return ad;
    }

    public void loadAd() {
        loadCount++;
        ad.main.removeCallbacks(refresh);
        ad.main.post(() -> {
            if (ad.adUnitId == null || ad.adUnitId.isEmpty()) {
                ad.listener.onAdLoadFailed(ad.adUnitId, StandInAd.error(204, "No fill"));
                return;
            }
            ad.listener.onAdLoaded(ad);
            if (ad.revenueListener != null) ad.revenueListener.onAdRevenuePaid(ad);
            if (autoRefresh) ad.main.postDelayed(refresh, REFRESH_MILLIS);
        });
    }

    public void startAutoRefresh() {
        autoRefresh = true;
        ad.main.removeCallbacks(refresh);
        ad.main.postDelayed(refresh, REFRESH_MILLIS);
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
        ad.main.removeCallbacks(refresh);
    }

    public boolean isAutoRefreshing() {
        return autoRefresh;
    }

    public void destroy() {
        stopAutoRefresh();
    }
}
