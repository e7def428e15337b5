/*
 * Builds the close-control renderer: a white label that shows the seconds left, for example "3",
 * until canClose is true and "Close" after that, on a dark box in the top-right corner. It reports
 * its window bounds each time it is laid out.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.userevent.interaction.AdButtonRenderedEvent

/**
 * The close control: the seconds left while closing must wait, then the word "Close", white on a
 * dark box in the top-right corner.
 */
object CloseButtonFactory {
    /**
     * The returned lambda ignores initialDelayDone, so only canClose chooses between the countdown
     * and the word.
     */
    fun createRenderer(): @Composable BoxScope.(
        countdownSeconds: Int,
        initialDelayDone: Boolean,
        canClose: Boolean,
        onClose: () -> Unit,
        onButtonRendered: (AdButtonRenderedEvent) -> Unit
    ) -> Unit = { countdownSeconds, _, canClose, onClose, onButtonRendered ->
        BasicText(
            text = if (canClose) "Close" else countdownSeconds.toString(),
            style = TextStyle(color = Color.White),
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(8.dp)
                .background(Color(0xCC000000))
                .onGloballyPositioned {
                    // The outer 8 dp padding comes before this modifier and the inner padding
                    // after it, so the reported bounds cover the dark box but not the margin. The
                    // report is sent again on every layout change.
                    val bounds = it.boundsInWindow()
                    onButtonRendered(AdButtonRenderedEvent("close", bounds.left, bounds.top, bounds.width, bounds.height))
                }
                .clickable(onClick = onClose)
                .padding(horizontal = 12.dp, vertical = 6.dp)
        )
    }
}
