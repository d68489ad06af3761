package com.renvozo.business.ads.analytics.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Events kept in memory for the next batch upload, oldest first, at most 100; adding more drops
 * the oldest.
 */
public class RocketCache implements PendingEventCache {

    private static final int MAX_SIZE = 100;

    private final Map<String, BigDataEntityWrapper> mEntries = new LinkedHashMap<String, BigDataEntityWrapper>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, BigDataEntityWrapper> eldest) {
            return size() > MAX_SIZE;
        }
    };

    public synchronized void put(String key, BigDataEntityWrapper wrapper) {
        mEntries.put(key, wrapper);
    }

    @Override
    public synchronized BigDataEntityWrapper get(String key) {
        return mEntries.get(key);
    }

    @Override
    public synchronized void remove(String key) {
        mEntries.remove(key);
    }

    public synchronized List<String> getKeys() {
        return new ArrayList<>(mEntries.keySet());
    }
}
