/*
 * Banner listener that adds expand and collapse events; both do nothing unless overridden.
 */
package com.adsdk.android.ads.banner;

import com.adsdk.android.ads.OxAdListener;

public abstract class BannerAdListener extends OxAdListener {
    public void onAdExpanded() {
    }

    public void onAdCollapsed() {
    }
}
