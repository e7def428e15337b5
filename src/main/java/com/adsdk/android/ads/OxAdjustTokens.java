package com.adsdk.android.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's Adjust event tokens, keyed by event name.
 */
public class OxAdjustTokens {
    private final Map<String, String> tokens;

    public OxAdjustTokens(Map<String, String> tokens) {
        // The map is copied, so the caller's later changes don't show here. A null map throws.
        this.tokens = new HashMap<>(tokens);
    }

    public Map<String, String> getTokens() {
        return tokens;
    }
}
