/*
 * Shows a full-screen web ad in an activity, with a countdown close button drawn over it, and lets
 * it close only once a shared flag is true. AdWebViewScreen hosts a View built by a factory
 * through AndroidView. The default factory, from defaultAdWebViewRenderer, returns a ComposeView
 * whose content is AdWebViewRenderer. The flag lives twice: as a MutableStateFlow owned by
 * AdWebViewScreen, read by the back press and the view's close callback, and as a Compose
 * MutableState that the countdown sets. A LaunchedEffect copies the state into the flow.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui

import android.app.Activity
import android.content.Context
import android.view.View
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import com.moloco.sdk.R
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.CountdownState
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.userevent.interaction.AdButtonRenderedEvent
import kotlinx.coroutines.flow.MutableStateFlow

@Composable
internal fun Activity.AdWebViewScreen(
    webView: WebView,
    countdownSeconds: Int,
    onButtonRendered: (AdButtonRenderedEvent) -> Unit,
    onClose: () -> Unit,
    createAdView: (
        Context,
        WebView,
        Int,
        MutableStateFlow<Boolean>,
        (AdButtonRenderedEvent) -> Unit,
        () -> Unit
    ) -> View = defaultAdWebViewRenderer()
) {
    // Keyed on countdownSeconds, so a new value builds a fresh flow. A count of 0 allows closing
    // at once, while a count of 5 starts the flow at false.
    val canClose = remember(countdownSeconds) {
        MutableStateFlow(countdownSeconds == 0)
    }

    AndroidView(factory = { context ->
        createAdView(context, webView, countdownSeconds, canClose, onButtonRendered) {
            // The view's close callback is wrapped, so a close request made before the flag turns
            // true is ignored.
            if (canClose.value) onClose()
        }
    })

    BackHandler {
        // Back presses follow the same rule. While the flag is false the handler still takes the
        // press and does nothing.
        if (canClose.value) onClose()
    }

    ActivityBinder.bind(this)
}

@Composable
fun AdWebViewRenderer(
    webView: WebView,
    countdownSeconds: Int,
    canClose: MutableState<Boolean>,
    onButtonRendered: (AdButtonRenderedEvent) -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.Black,
    closeCountdownButton: (@Composable BoxScope.(
        countdownSeconds: Int,
        initialDelayDone: Boolean,
        canClose: Boolean,
        onClose: () -> Unit,
        onButtonRendered: (AdButtonRenderedEvent) -> Unit
    ) -> Unit)? = CloseButtonFactory.createRenderer()
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(backgroundColor),
        contentAlignment = Alignment.TopStart
    ) {
        // The WebView is drawn first, so the button drawn after it sits on top in the top-start
        // corner.
        WebViewHost(webView, Modifier.fillMaxSize())
        // With a null renderer there is no countdown, and nothing here ever sets canClose to true.
        closeCountdownButton?.let {
            val countdownState = remember(countdownSeconds) {
                // Negative counts are clamped before the unsigned conversion, so -3 becomes 0u
                // instead of wrapping to a very large value.
                CountdownState(countdownSeconds.coerceAtLeast(0).toUInt())
            }
            val canCloseNow by canClose
            // Remembered per state object, so the button gets the same callback across
            // recompositions until canClose changes.
            val onCountdownFinished = remember(canClose) {
                { canClose.value = true }
            }

            CloseCountdownButton(
                countdownState = countdownState,
                isVisible = true,
                canClose = canCloseNow,
                onCountdownFinished = onCountdownFinished,
                onClose = onClose,
                onButtonRendered = onButtonRendered,
                content = it
            )
        }
    }
}

internal fun defaultAdWebViewRenderer(
    backgroundColor: Color = Color.Black,
    adCloseCountdownButton: @Composable () -> (@Composable BoxScope.(
        countdownSeconds: Int,
        initialDelayDone: Boolean,
        canClose: Boolean,
        onClose: () -> Unit,
        onButtonRendered: (AdButtonRenderedEvent) -> Unit
    ) -> Unit) = { CloseButtonFactory.createRenderer() }
): (Context, WebView, Int, MutableStateFlow<Boolean>, (AdButtonRenderedEvent) -> Unit, () -> Unit) -> View {
    return { context: Context,
             webView: WebView,
             countdownSeconds: Int,
             canClose: MutableStateFlow<Boolean>,
             onButtonRendered: (AdButtonRenderedEvent) -> Unit,
             onClose: () -> Unit ->
        ComposeView(context).apply {
            id = R.id.moloco_fullscreen_ad_view_id
            setContent {
                // Starts from the flow's current value, so a count of 0 shows the button as
                // closable at once.
                val canCloseState = remember { mutableStateOf(canClose.value) }
                // Mirrors the compose state into the flow read by the close handlers.
                LaunchedEffect(Unit) {
                    snapshotFlow { canCloseState.value }
                        .collect { canClose.value = it }
                }
                AdWebViewRenderer(
                    webView = webView,
                    countdownSeconds = countdownSeconds,
                    canClose = canCloseState,
                    onButtonRendered = onButtonRendered,
                    onClose = onClose,
                    backgroundColor = backgroundColor,
                    closeCountdownButton = adCloseCountdownButton()
                )
            }
        }
    }
}
