// Not part of Google's API: the shared state of the stand-in full-screen ads. A load fills on the
// main thread's next turn for a non-empty ad unit id and fails with no fill for an empty one; a
// shown ad pays `valueMicros`. A test plays the user with click() and close().
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class StandInFullScreenAd {
    public static long valueMicros = 2000;
    /** The full-screen ad on screen, if any. */
    public static StandInFullScreenAd showing;

    private FullScreenContentCallback contentCallback;
    private OnPaidEventListener paidEventListener;

    protected static <T> void load(String adUnitId, T ad, AdLoadCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback contentCallback) {
        this.contentCallback = contentCallback;
    }

    public void setOnPaidEventListener(OnPaidEventListener paidEventListener) {
        this.paidEventListener = paidEventListener;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    /**
     * A shown ad can be shown again here; the real one fails a second show.
     */
    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            showing = this;
            contentCallback.onAdShowedFullScreenContent();
            contentCallback.onAdImpression();
            if (paidEventListener != null) paidEventListener.onPaidEvent(new AdValue(valueMicros));
        });
    }

    public static void click() {
        showing.contentCallback.onAdClicked();
    }

    public static void close() {
        StandInFullScreenAd ad = showing;
        showing = null;
        ad.onClose();
        ad.contentCallback.onAdDismissedFullScreenContent();
    }

    protected void onClose() {
    }
}
