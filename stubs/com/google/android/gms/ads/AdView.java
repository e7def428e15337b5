// Stand-in for the Google Mobile Ads banner view: a load fills on the main thread's next turn for
// a non-empty ad unit id, reports its impression and pays StandInFullScreenAd's valueMicros, and
// fails with no fill for an empty one; it loads only when asked and never refreshes, and pause
// and resume only mark it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener paidEventListener;
    private ResponseInfo responseInfo;
    private boolean paused;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener paidEventListener) {
        this.paidEventListener = paidEventListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * The real view throws when size or unit id is unset; this ignores the size.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"));
                return;
            }
            responseInfo = new ResponseInfo();
            adListener.onAdLoaded();
            adListener.onAdImpression();
            if (paidEventListener != null) paidEventListener.onPaidEvent(new AdValue(StandInFullScreenAd.valueMicros));
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void destroy() {
        paused = true;
    }
}
