package com.adsdk.core;

/**
 * The game level last set, sent as core_level with ad revenue.
 */
public class LevelManager {
    private static final LevelManager instance = new LevelManager();

    /**
     * volatile, so a level set on one thread is seen where revenue is sent. Starts at 0.
     */
    private volatile int level;

    public static LevelManager getInstance() {
        return instance;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
