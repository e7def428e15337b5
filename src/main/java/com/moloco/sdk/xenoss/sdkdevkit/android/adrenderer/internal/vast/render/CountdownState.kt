package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.delay

/**
 * Seconds left before an ad may be closed; [run] counts them down one a second.
 */
class CountdownState(seconds: UInt) {
    var secondsLeft by mutableStateOf(seconds.toInt())
        private set

    val isFinished: Boolean
        get() = secondsLeft == 0

    suspend fun run() {
        // From 3 this takes about 3 s and shows 2, 1, 0; from 0 it returns at once.
        while (secondsLeft > 0) {
            delay(1000)
            secondsLeft--
        }
    }
}
