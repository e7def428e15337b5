package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui

import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Hosts the ad's web view, taking it from any parent it still has.
 */
@Composable
fun WebViewHost(webView: WebView, modifier: Modifier = Modifier) {
    // factory runs when the host is created. A view can have only one parent, so the web view
    // leaves its old one first.
    AndroidView(
        factory = {
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView
        },
        modifier = modifier
    )
}
