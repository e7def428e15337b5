package com.adsdk.android.ads.gdpr

import android.content.Context

/**
 * The consent tool this device keeps (preference "gdpr_tool", a [GDPRTool] name); when it keeps
 * one, it overrides the tool the game asks for.
 */
object GdprSettings {
    var tool: GDPRTool? = null
        private set

    fun initialize(context: Context) {
        val name = context.getSharedPreferences("PrilaRen_gdpr_settings", Context.MODE_PRIVATE)
            .getString("gdpr_tool", null)
        // A missing or unknown name gives null, and then the tool the game asks for applies.
        tool = GDPRTool.values().firstOrNull { it.name == name }
    }
}
