/*
 * MREC listener with the same events as a banner's, including expand and collapse.
 */
package com.adsdk.android.ads.mrec;

import com.adsdk.android.ads.banner.BannerAdListener;

public abstract class MrecAdListener extends BannerAdListener {
}
