/*
 * Extends AdEventListener with callbacks for when an ad is shown and hidden.
 */
package com.adsdk.core;

public interface AdEventListener2 extends AdEventListener {

    void onShow();

    void onHide();
}
