package com.moloco.sdk.xenoss.sdkdevkit.android.core.services.userevent.interaction

/**
 * An ad control that has been laid out on screen: which control, and where, in window pixels.
 */
data class AdButtonRenderedEvent(
    val buttonType: String,
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float,
)
