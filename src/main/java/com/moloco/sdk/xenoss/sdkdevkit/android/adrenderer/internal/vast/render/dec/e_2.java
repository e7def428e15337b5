/*
 * Interface that merges four other interfaces and adds the no-argument method b and three
 * accessors, f, k and x, each of which may return null instead of a string.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.n_2;

import org.jetbrains.annotations.Nullable;

public interface e_2 extends com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.d_2,
    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.b_2, n_2,
    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.e_2 {

  void b();

  @Nullable
  String f();

  @Nullable
  String k();

  @Nullable
  String x();

}
