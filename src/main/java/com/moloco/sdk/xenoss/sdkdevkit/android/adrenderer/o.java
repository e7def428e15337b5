package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer;

/**
 * Renderer-facing type that a_2 extends; it declares no members of its own.
 */
public interface o {
}
