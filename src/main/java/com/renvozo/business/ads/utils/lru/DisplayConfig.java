package com.renvozo.business.ads.utils.lru;

/**
 * How a cached ad image is looked up and shown: its LRU bucket.
 */
public class DisplayConfig {

    private final String lruId;

    public DisplayConfig(String lruId) {
        this.lruId = lruId;
    }

    public String getLruId() {
        return lruId;
    }
}
