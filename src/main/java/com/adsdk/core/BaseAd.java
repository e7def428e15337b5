/*
 * Holds the state shared by ad formats: activity, unit id, network and creative details,
 * timestamps, placements and a status text. loadAd counts every load with CampaignTracker. It
 * calls the subclass's loadAdInternal directly when the SDK manager is initialized, and otherwise
 * initializes the manager first and loads from its completion callback. appendLimitation and
 * clientInvokingShowAd together track how long ago the last failed show happened.
 */
package com.adsdk.core;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.android.ads.OxAdSdkManager;

import java.util.HashMap;

public abstract class BaseAd {

    protected Activity mActivity;
    /**
     * Whether the display method has been called.
     */
    protected boolean mDisplayCalled;
    /**
     * Ad unit id of the ad.
     */
    protected String mAdUnitId;
    /**
     * Creative id of the ad.
     */
    protected String mCreativeId;
    /**
     * Name of the ad network.
     */
    protected String mNetworkName;
    protected long mRequestTimestamp;
    protected long mShowingTimestamp;
    protected String mLoadPlacement;
    protected String mShowPlacement;
    /**
     * Embedded by appendLimitation as the Reason text.
     */
    protected String mAdStatus = "Ad is idle";
    /**
     * Zero means no earlier failed show is recorded, so appendLimitation omits the interval.
     */
    protected long mLastShowFailedTimestamp = 0;

    public BaseAd(Activity mActivity, String mAdUnitId) {
        this.mActivity = mActivity;
        this.mAdUnitId = mAdUnitId;
    }

    public void setExtraParametersForMax(@NonNull final String key, @Nullable final String value) {
        // No-op by default
    }

    /**
     * Returns null for a null id and otherwise records the current time as the latest failure. For
     * example, with unit "u1", the default status and a previous failure 1500 ms ago, it returns
     * "u1, Reason: Ad is idle, Failed interval: 1500".
     */
    public String appendLimitation(final String adUnitId) {
        if (adUnitId == null) return null;

        String limitation = adUnitId + ", Reason: " + mAdStatus;
        long currentTime = System.currentTimeMillis();
        if (mLastShowFailedTimestamp != 0) {
            limitation += ", Failed interval: " + (currentTime - mLastShowFailedTimestamp);
        }
        mLastShowFailedTimestamp = currentTime;
        return limitation;
    }

    /**
     * A null reason counts as a successful show request and clears the failure timestamp. A
     * non-null reason leaves it unchanged.
     */
    public void clientInvokingShowAd(final String adUnitId, @Nullable final String reason) {
        if (reason == null) {
            mLastShowFailedTimestamp = 0;
        }
    }

    public long getDuration(final long startTimestamp) {
        return System.currentTimeMillis() - startTimestamp;
    }

    public abstract boolean isReady();

    protected final HashMap<String, String> mMaxExtraParameterMap = new HashMap<>( 2 );

    public void loadAd() {
        loadAd(null);
    }

    private void loadAdAfterInit(String placement) {
        loadAdInternal(placement);
    }

    public abstract void loadAdInternal(String placement ); // Implement by base ad subclass

    /**
     * The load is counted before the initialization check, so it is tracked even when the load is
     * deferred. The deferred load runs only if the manager invokes the callback, using mActivity
     * as its context.
     */
    public void loadAd(final String placement) {
        CampaignTracker.getInstance().trackLoad();
        if (OxAdSdkManager.getInstance().isSdkInitialed()) {
            loadAdInternal(placement);
        } else {
            OxAdSdkManager.getInstance().initialize(mActivity, () -> loadAdAfterInit(placement));
        }

    }
}
