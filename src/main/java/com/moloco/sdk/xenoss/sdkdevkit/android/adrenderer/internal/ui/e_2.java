package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui;

/**
 * UI type that e_2 gathers; it declares no members of its own.
 */
public interface e_2 {
}
