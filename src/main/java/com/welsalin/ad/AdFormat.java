package com.welsalin.ad;

/**
 * The formats an in-house ad is shown in.
 */
enum AdFormat {
    /**
     * FullscreenActivity parses these names with valueOf, so renaming a constant breaks the
     * intents that name it.
     */
    Banner,
    Interstitial,
    Rewarded
}
