package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render;

/**
 * Renderer type that e_2 gathers; it declares no members of its own.
 */
public interface b_2 {
}
