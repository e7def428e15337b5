package com.adsdk.android.ads.gdpr;

/**
 * The consent backend: AppLovin MAX's consent flow or Google's User Messaging Platform.
 */
public enum GDPRTool {
    /**
     * GdprSettings matches stored preference values by these names, so renaming a constant breaks
     * kept settings.
     */
    MAX,
    GOOGLE_UMP
}
