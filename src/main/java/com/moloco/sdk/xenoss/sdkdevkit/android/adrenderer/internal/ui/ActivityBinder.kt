package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The activity showing the full-screen ad now, kept weakly.
 */
object ActivityBinder {
    private var current: WeakReference<Activity>? = null

    val activity: Activity?
        get() = current?.get()

    fun bind(activity: Activity) {
        // Binding the same activity again keeps the reference it has. The weak reference lets a
        // finished activity be collected.
        if (current?.get() !== activity) current = WeakReference(activity)
    }
}
