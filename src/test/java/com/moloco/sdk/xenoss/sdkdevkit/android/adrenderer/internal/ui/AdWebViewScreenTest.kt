/*
 * Renders the AdWebViewScreen composable in a Robolectric activity and checks when its close
 * button and the back button call the close handler: immediately, or only once a countdown ends.
 * Each rendered-button event is kept in rendered, and tapClose aims at the centre of the latest
 * one, so taps follow whatever button was reported last.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.userevent.interaction.AdButtonRenderedEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdWebViewScreenTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val rendered = mutableListOf<AdButtonRenderedEvent>()
    private var closes = 0

    /**
     * Sets the screen with the given countdown, collects button renders and counts close calls,
     * then runs 200 ms so the first composition and layout happen.
     */
    private fun show(countdownSeconds: Int) {
        activity.setContent {
            activity.AdWebViewScreen(WebView(activity), countdownSeconds, { rendered += it }, { closes++ })
        }
        frames(200)
    }

    /** Runs the main looper for a while of real time, as the countdown's clock is a real one. */
    private fun frames(millis: Long) {
        // Each pass idles 16 ms of looper time and sleeps 10 ms of wall time. The loop ends on
        // wall time, so looper time can run ahead of millis.
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16))
            Thread.sleep(10)
        }
    }

    private fun tapClose() {
        val button = rendered.last()
        // The tap point is the button's reported position plus half its size. For example, x 100
        // with width 40 taps at 120.
        val x = button.x + button.width / 2
        val y = button.y + button.height / 2
        val time = SystemClock.uptimeMillis()
        val root = activity.window.decorView
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // The up event comes 50 ms after the down at the same point, so the pair forms a tap
        // rather than a drag.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        frames(100)
    }

    @Test
    fun withoutCountdownCloseAndBackClose() {
        show(0)
        // The full-screen ad view can be found by its id once the content is set.
        assertTrue(activity.findViewById<android.view.View>(com.moloco.sdk.R.id.moloco_fullscreen_ad_view_id) != null)
        assertEquals("close", rendered.last().buttonType)
        tapClose()
        assertEquals(1, closes)
        activity.onBackPressedDispatcher.onBackPressed()
        // Back calls the same close handler, which takes the count to 2.
        assertEquals(2, closes)
    }

    @Test
    fun countdownHoldsCloseAndBackUntilItEnds() {
        show(3)
        tapClose()
        activity.onBackPressedDispatcher.onBackPressed()
        // While the 3-second countdown runs, neither the tap nor back closes the screen, and the
        // back press is not kept for later either.
        assertEquals(0, closes)
        // 3300 ms clears the 3-second countdown with some margin, and the tap then hits the most
        // recently reported button.
        frames(3300)
        tapClose()
        assertEquals(1, closes)
    }
}
