package com.welsalin.ad;

/**
 * One cross-promoted game: its package and the video that advertises it.
 */
class SNAdData {
    /**
     * Both are set once, at construction.
     */
    private final String pkg;
    private final String videoUrl;

    SNAdData(String pkg, String videoUrl) {
        this.pkg = pkg;
        this.videoUrl = videoUrl;
    }

    String getPkg() {
        return pkg;
    }

    String getVideoUrl() {
        return videoUrl;
    }
}
