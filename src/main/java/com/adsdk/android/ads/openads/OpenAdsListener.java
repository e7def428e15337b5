/*
 * App-open listener; it adds no events beyond those of OxAdListener.
 */
package com.adsdk.android.ads.openads;

import com.adsdk.android.ads.OxAdListener;

public abstract class OpenAdsListener extends OxAdListener {
}
