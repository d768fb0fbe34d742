package com.elveza.emlivesdkandroid;

/**
 * Package-private defaults: minDelay and maxDelay both start at 5, and flags starts with no bits
 * set.
 */
public class StreamConfig {
    int minDelay = 5;
    int maxDelay = 5;
    int level = 1;
    int retries = 4;
    int priority = 3;
    boolean enabled = true;
    boolean autoAdjustCache = true;
    int flags = 0x00000000;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMaxDelay(int maxDelay) {
        this.maxDelay = maxDelay;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** Whether the player may move its cache between the least and the most cache time. */
    public void setAutoAdjustCache(boolean autoAdjust) {
        this.autoAdjustCache = autoAdjust;
    }

    /** The least the player caches, in seconds. */
    public void setMinCacheTime(int seconds) {
        this.minDelay = seconds;
    }

    /** The most the player caches, in seconds. */
    public void setMaxCacheTime(int seconds) {
        this.maxDelay = seconds;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
