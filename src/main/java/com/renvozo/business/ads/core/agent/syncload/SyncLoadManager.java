package com.renvozo.business.ads.core.agent.syncload;

import com.renvozo.business.ads.core.bean.AdDataBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Ads loaded ahead (prefetched) for their positions, kept until a display takes them.
 */
public class SyncLoadManager {

    private static final Map<String, PrefetchInfo> PREFETCHED = new HashMap<>();

    public static void handlePrefetchSuccess(SyncLoadParams params, AdDataBean adData) {
        if (params == null || adData == null) {
            return;
        }
        synchronized (PREFETCHED) {
            PREFETCHED.put(params.getAdPositionId(), new PrefetchInfo(params, adData, params.getDspName()));
        }
    }

    /**
     * @return the position's prefetched ad, taken out of the store; null when there is none
     */
    public static PrefetchInfo takePrefetch(String adPositionId) {
        synchronized (PREFETCHED) {
            return PREFETCHED.remove(adPositionId);
        }
    }

    public static void clear() {
        synchronized (PREFETCHED) {
            PREFETCHED.clear();
        }
    }
}
