// Stand-in for an APS bid request: no network; on the main thread's next turn it bids for a slot
// with an id and fails for one without.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sizes.length == 0 || sizes[0].getSlotUUID() == null || sizes[0].getSlotUUID().isEmpty()) {
                callback.onFailure(new AdError(AdError.ErrorCode.NO_FILL, "No slot"));
            } else {
                callback.onSuccess(new DTBAdResponse(sizes[0]));
            }
        });
    }
}
