/*
 * Runs a countdown tied to one CountdownState and passes the seconds left, whether it has started,
 * and the close handlers to a caller-supplied renderer. When the countdown reaches zero,
 * onCountdownFinished is called.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.CountdownState
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.userevent.interaction.AdButtonRenderedEvent

/**
 * Runs the countdown and, while visible, draws the close control through [content]; once the
 * countdown ends, [onCountdownFinished] lets the ad be closed.
 */
@Composable
fun BoxScope.CloseCountdownButton(
    countdownState: CountdownState,
    isVisible: Boolean,
    canClose: Boolean,
    onCountdownFinished: () -> Unit,
    onClose: () -> Unit,
    onButtonRendered: (AdButtonRenderedEvent) -> Unit,
    content: @Composable BoxScope.(
        countdownSeconds: Int,
        initialDelayDone: Boolean,
        canClose: Boolean,
        onClose: () -> Unit,
        onButtonRendered: (AdButtonRenderedEvent) -> Unit
    ) -> Unit
) {
    var started by remember(countdownState) { mutableStateOf(false) }
    // A new countdownState cancels the old effect inside delay, so onCountdownFinished runs only
    // for a countdown that actually reached zero.
    LaunchedEffect(countdownState) {
        started = true
        countdownState.run()
        onCountdownFinished()
    }
    // The effect sits outside this check, so the countdown keeps running while the control is
    // hidden.
    if (isVisible) {
        content(countdownState.secondsLeft, started, canClose, onClose, onButtonRendered)
    }
}
