package com.adsdk.android.ads;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.core.MediatedAd;

/**
 * The game's handle on one ad unit of one format; the ad itself runs on the mediation platform
 * the SDK uses when the handle is made.
 */
public abstract class OxAdHelper<L extends OxAdListener> {
    /**
     * Fixed by the subclass's createAd. A later platform switch doesn't move an ad that already
     * exists.
     */
    protected final MediatedAd ad;

    protected OxAdHelper(MediatedAd ad) {
        this.ad = ad;
    }

    /**
     * Uses the started platform, or before the start the kept one. A null activity gives the
     * default.
     */
    protected static boolean onAdMob(Activity activity) {
        return OxAdSdkManager.getInstance().getMediationPlatform(activity) == OxAdSdkManager.PLATFORM_ADMOB;
    }

    /**
     * The listener is typed to the format, so a helper can't take another format's listener.
     */
    public void setAdListener(L listener) {
        ad.setAdListener(listener);
    }

    public void loadAd(@Nullable String placement) {
        ad.loadAd(placement);
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void destroyAd() {
        ad.destroyAd();
    }

    public void setReloadAfterFailed(boolean reloadAfterFailed) {
        ad.setReloadAfterFailed(reloadAfterFailed);
    }

    /**
     * Kept and applied on MAX; AdMob ads ignore it.
     */
    public void setExtraParametersForMax(@NonNull String key, @Nullable String value) {
        ad.setExtraParametersForMax(key, value);
    }

    public void onClientShowingLimitation(@Nullable String adType, @NonNull String reason) {
        ad.onClientShowingLimitation(adType, reason);
    }
}
