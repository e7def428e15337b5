// Stand-in for the mediation native ad mapper: keeps the assets it is given.
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;

/**
 * Keeps each asset it is set and returns it unchanged; the SDK's mapper also has images, video
 * content and the trackViews, handleClick and recordImpression hooks, which this stub lacks.
 */
public class UnifiedNativeAdMapper {
    private Bundle extras = new Bundle();
    private String headline, body, callToAction, advertiser, price, store;
    private NativeAd.Image icon;
    private Double starRating;
    private View adChoicesContent, mediaView;
    private float mediaContentAspectRatio;
    private boolean overrideClickHandling, overrideImpressionRecording;

    public final void setExtras(Bundle extras) { this.extras = extras; }
    public final Bundle getExtras() { return extras; }
    public final void setHeadline(String headline) { this.headline = headline; }
    public final String getHeadline() { return headline; }
    public final void setBody(String body) { this.body = body; }
    public final String getBody() { return body; }
    public final void setCallToAction(String callToAction) { this.callToAction = callToAction; }
    public final String getCallToAction() { return callToAction; }
    public final void setIcon(NativeAd.Image icon) { this.icon = icon; }
    public final NativeAd.Image getIcon() { return icon; }
    public final void setStarRating(Double starRating) { this.starRating = starRating; }
    public final Double getStarRating() { return starRating; }
    public final void setAdvertiser(String advertiser) { this.advertiser = advertiser; }
    public final String getAdvertiser() { return advertiser; }
    public final void setPrice(String price) { this.price = price; }
    public final String getPrice() { return price; }
    public final void setStore(String store) { this.store = store; }
    public final String getStore() { return store; }
    public void setAdChoicesContent(View view) { this.adChoicesContent = view; }
    public final View getAdChoicesContent() { return adChoicesContent; }
    public void setMediaView(View view) { this.mediaView = view; }
    public final View getMediaView() { return mediaView; }
    public void setMediaContentAspectRatio(float ratio) { this.mediaContentAspectRatio = ratio; }
    public float getMediaContentAspectRatio() { return mediaContentAspectRatio; }
    public final void setOverrideClickHandling(boolean value) { this.overrideClickHandling = value; }
    public final boolean getOverrideClickHandling() { return overrideClickHandling; }
    public final void setOverrideImpressionRecording(boolean value) { this.overrideImpressionRecording = value; }
    public final boolean getOverrideImpressionRecording() { return overrideImpressionRecording; }
}
