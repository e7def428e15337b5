/*
 * Base for one ad of one format, tracking its load and show state and sending each SDK event first
 * to its own AdEventReporter, then to the game's optional listener. Loading stamps the time and
 * placement, logs the request and hands over to requestAd; the subclass answers through onLoaded
 * or onLoadFailed. Full-screen ads show through showAd(placement), which checks isReady before
 * presentAd, while banner and MREC views are moved into a container. The network name, creative id
 * and revenue stored by onLoaded feed every later report, so onLoaded must come before the show
 * callbacks.
 */
package com.adsdk.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.adsdk.android.ads.OxAdListener;
import com.adsdk.android.ads.banner.BannerAdListener;
import com.adsdk.android.ads.rewarded.AdReward;
import com.adsdk.android.ads.rewarded.RewardedAdListener;

/**
 * An ad of one format on one mediation platform. Subclasses talk to the platform's SDK and report
 * what it says through the on* methods, which tell the game's listener and log the ad events.
 */
public abstract class MediatedAd extends BaseAd implements AdDisplay {
    /**
     * How long a failed load waits before it loads again, when reloading after failures is on.
     */
    public static final long RELOAD_DELAY_MS = 5000;

    protected final String mAdFormat;
    protected final AdEventListener mEventListener = new AdEventReporter();
    protected OxAdListener mListener;
    protected boolean mReloadAfterFailed;
    protected String mAdSize;
    protected String mChainName;
    /**
     * -1 means unknown; this class only reads these two, so they reach the load, impression and
     * close reports as -1 unless something else sets them.
     */
    protected int mNetworkResponses = -1;
    protected long mLatencyMillis = -1;
    protected double mRevenue;

    protected MediatedAd(Activity activity, String adUnitId, String adFormat) {
        super(activity, adUnitId);
        mAdFormat = adFormat;
    }

    public void setAdListener(OxAdListener listener) {
        mListener = listener;
    }

    public void setReloadAfterFailed(boolean reloadAfterFailed) {
        mReloadAfterFailed = reloadAfterFailed;
    }

    @Override
    public void loadAdInternal(String placement) {
        mLoadPlacement = placement;
        // onLoaded and onLoadFailed both pass this stamp to getDuration, so it is set before
        // requestAd can answer.
        mRequestTimestamp = System.currentTimeMillis();
        mAdStatus = "Ad is loading";
        AdEventLogger.logAdRequest(mAdFormat, mAdUnitId, placement);
        requestAd();
    }

    /**
     * Asks the platform's SDK for an ad.
     */
    protected abstract void requestAd();

    /**
     * Shows a full-screen ad; one that isn't ready reports a display failure.
     */
    public void showAd(String placement) {
        // The placement, the display flag and the show log are all recorded before the readiness
        // check, so a failed show still counts as a show and its failure report carries this
        // placement.
        mShowPlacement = placement;
        mDisplayCalled = true;
        clientInvokingShowAd(mAdUnitId, null);
        AdEventLogger.logAdShow(mAdFormat, mAdUnitId, placement, null);
        if (!isReady()) {
            onDisplayFailed("show", "Ad is not ready");
            return;
        }
        presentAd(placement);
    }

    protected void presentAd(String placement) {
    }

    /**
     * The view of a banner or MREC ad; full-screen ads have none.
     */
    protected View getAdView() {
        return null;
    }

    /**
     * Meant for view formats: getAdView must return a view here, because the null of full-screen
     * ads fails at getParent. No readiness check and no display flag are set.
     */
    @Override
    public void showAd(ViewGroup containerView, String placement) {
        View adView = getAdView();
        mShowPlacement = placement;
        AdEventLogger.logAdShow(mAdFormat, mAdUnitId, placement, null);
        ViewParent parent = adView.getParent();
        // A view takes only one parent, so it is detached from any other container before addView,
        // and one already in containerView isn't added twice.
        if (parent != containerView) {
            if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(adView);
            containerView.addView(adView);
        }
        // Needed because hideAd leaves the view attached but GONE, so showing it again only flips
        // visibility.
        adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAd() {
        View adView = getAdView();
        if (adView != null) adView.setVisibility(View.GONE);
    }

    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public abstract void destroyAd();

    /**
     * Logs an Ad_Show that the game didn't make, with the reason and how long ago the last one was.
     */
    public void onClientShowingLimitation(String adType, String reason) {
        clientInvokingShowAd(mAdUnitId, reason);
        AdEventLogger.logAdShow(mAdFormat, appendLimitation(mAdUnitId), adType, reason);
    }

    protected void onLoaded(String networkName, String creativeId, double revenue) {
        mNetworkName = networkName;
        mCreativeId = creativeId;
        mRevenue = revenue;
        mAdStatus = "Ad is ready";
        mEventListener.onAdLoaded(mAdFormat, mAdUnitId, getDuration(mRequestTimestamp), mAdSize, networkName,
                mChainName, mNetworkResponses, mLatencyMillis, creativeId, revenue);
        // The listener is told last, so one that shows the ad at once already finds the ready
        // status and network data.
        if (mListener != null) mListener.onAdLoaded();
    }

    protected void onLoadFailed(String errType, String error) {
        mAdStatus = "Ad failed to load: " + error;
        mEventListener.onAdLoadFailed(mAdFormat, mAdUnitId, mLoadPlacement, getDuration(mRequestTimestamp));
        if (mListener != null) mListener.onAdLoadFailed(errType, error);
        // The flag is read when the failure arrives, so turning it off later doesn't cancel a
        // retry already posted. A failure at 0 ms reloads the same placement at 5000 ms on the
        // main thread, and each further failure schedules one more.
        if (mReloadAfterFailed) {
            ThreadManager.getInstance().getMainHandler().postDelayed(() -> loadAd(mLoadPlacement), RELOAD_DELAY_MS);
        }
    }

    protected void onDisplayed() {
        // The listener hears both displayed and opened here, so calling onOpened as well for the
        // same show opens it twice.
        onImpression();
        if (mListener != null) {
            mListener.onAdDisplayed();
            mListener.onAdOpened();
        }
    }

    /**
     * Logs an impression; a banner or MREC view reports each of its impressions here alone.
     */
    protected void onImpression() {
        mShowingTimestamp = System.currentTimeMillis();
        mAdStatus = "Ad is showing";
        AdEventLogger.logAdShowing(mAdFormat, mAdUnitId, mShowPlacement, mNetworkName, mCreativeId);
        mEventListener.onAdImpression(mAdFormat, mAdUnitId, mShowPlacement, mAdSize, mNetworkName,
                mNetworkResponses, mLatencyMillis, mCreativeId, mRevenue);
    }

    protected void onDisplayFailed(String errType, String error) {
        // The duration runs from the last impression's stamp, not from the show call, because
        // showAd doesn't stamp mShowingTimestamp.
        mLastShowFailedTimestamp = System.currentTimeMillis();
        mEventListener.onAdShowFailed(mAdFormat, mAdUnitId, mShowPlacement, mAdSize, mNetworkName, mChainName,
                mNetworkResponses, mCreativeId, getDuration(mShowingTimestamp));
        if (mListener != null) mListener.onAdDisplayFailed(errType, error);
    }

    protected void onClicked() {
        mEventListener.onAdClicked(mAdFormat, mAdUnitId, mShowPlacement, mAdSize, mNetworkName, mNetworkResponses,
                mCreativeId, mRevenue);
        if (mListener != null) mListener.onAdClicked();
    }

    protected void onHidden() {
        mAdStatus = "Ad is idle";
        mEventListener.onAdClosed(mAdFormat, mAdUnitId, mShowPlacement, mAdSize, mNetworkName, mNetworkResponses,
                mLatencyMillis, mCreativeId, mRevenue, getDuration(mShowingTimestamp));
        if (mListener != null) mListener.onAdClosed();
    }

    protected void onOpened() {
        if (mListener != null) mListener.onAdOpened();
    }

    protected void onExpanded() {
        if (mListener instanceof BannerAdListener) ((BannerAdListener) mListener).onAdExpanded();
    }

    protected void onCollapsed() {
        if (mListener instanceof BannerAdListener) ((BannerAdListener) mListener).onAdCollapsed();
    }

    protected void onRewarded(String label, int amount) {
        // The credit is logged for any listener; the AdReward object reaches only a
        // RewardedAdListener.
        AdEventLogger.logAdCredit(mAdFormat, mAdUnitId, mShowPlacement, mAdSize, mNetworkName, mChainName,
                mNetworkResponses, mCreativeId, mRevenue);
        if (mListener instanceof RewardedAdListener) {
            ((RewardedAdListener) mListener).onUserRewarded(new AdReward(label, amount));
        }
    }
}
