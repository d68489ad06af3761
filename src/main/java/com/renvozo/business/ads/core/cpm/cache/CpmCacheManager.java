package com.renvozo.business.ads.core.cpm.cache;

import com.renvozo.business.ads.core.cpm.CpmCacheAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The third-party ad cache: ad objects the DSPs loaded, by DSP, position and preload flag (stale
 * ones are dropped when read), and the whole ads kept per ad position for the next display.
 */
public class CpmCacheManager {

    private static final CpmCacheManager INSTANCE = new CpmCacheManager();

    private final Map<CpmCacheModel.CacheKey, CpmCacheModel.CacheValue> mValues = new HashMap<>();
    private final Map<String, CpmCacheAgent> mAgents = new HashMap<>();

    public static CpmCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized CpmCacheModel.CacheValue get(CpmCacheModel.CacheKey key) {
        if (key == null) {
            return null;
        }
        CpmCacheModel.CacheValue value = mValues.get(key);
        if (value != null && value.isExpired()) {
            mValues.remove(key);
            return null;
        }
        return value;
    }

    public CpmCacheModel.CacheValue getCacheValue(CpmCacheModel.CacheKey key) {
        return get(key);
    }

    public synchronized void put(CpmCacheModel.CacheKey key, CpmCacheModel.CacheValue value) {
        if (key != null && value != null) {
            mValues.put(key, value);
        }
    }

    public void putCache(CpmCacheModel.CacheKey key, CpmCacheModel.CacheValue value) {
        put(key, value);
    }

    public synchronized void remove(CpmCacheModel.CacheKey key) {
        if (key != null) {
            mValues.remove(key);
        }
    }

    public void removeCache(CpmCacheModel.CacheKey key) {
        remove(key);
    }

    public synchronized CpmCacheAgent getCpmCache(String adPositionId) {
        return adPositionId == null ? null : mAgents.get(adPositionId);
    }

    public synchronized void putCpmCache(String adPositionId, CpmCacheAgent agent) {
        if (adPositionId != null && agent != null) {
            mAgents.put(adPositionId, agent);
        }
    }

    public synchronized void removeCpmCache(String adPositionId) {
        if (adPositionId != null) {
            mAgents.remove(adPositionId);
        }
    }

    public synchronized void clear() {
        mValues.clear();
        mAgents.clear();
    }
}
