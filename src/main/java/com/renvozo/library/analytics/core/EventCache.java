package com.renvozo.library.analytics.core;

/**
 * The size limit set with {@code TeemoBuilder.setLogFileSize}, kept with the dispatcher.
 */
public class EventCache {
    private final int mMaxSize;

    public EventCache(int maxSize) {
        mMaxSize = maxSize;
    }

    public int getMaxSize() {
        return mMaxSize;
    }
}
