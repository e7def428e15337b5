package com.welsalin.adsdk;

public final class R {
    private R() {}
}
