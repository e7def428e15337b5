package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec;

/**
 * Value that a_2's flow emits; it declares no members of its own.
 */
public interface b_2 {
}
