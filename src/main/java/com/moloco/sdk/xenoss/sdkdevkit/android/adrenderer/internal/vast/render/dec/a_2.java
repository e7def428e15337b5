/*
 * Interface joining e_2 and o that adds a, returning a Kotlin Flow of b_2 values, and the
 * no-argument method s.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.o;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;

public interface a_2 extends e_2, o {
  @NotNull
  Flow<com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.b_2> a();

  void s();
}
