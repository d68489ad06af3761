package com.renvozo.business.ads.analytics;

import com.renvozo.business.ads.analytics.common.BigDataEntityWrapper;
import com.renvozo.business.ads.analytics.common.RocketCache;
import com.renvozo.business.ads.analytics.common.entities.bigdata.BigDataEntity;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Collects the ad events of this run until the next batch upload takes them (see
 * BigDataEntityWrapper); events have no other way out of the device.
 */
public class AnalyticsManager {

    private static final String TAG = "AnalyticsManager";
    private static final AtomicLong SEQUENCE = new AtomicLong();
    private static RocketCache sCache = new RocketCache();

    public static synchronized void track(BigDataEntity entity) {
        if (entity == null) {
            return;
        }
        if (LogUtils.DEBUG) {
            LogUtils.d(TAG, "track " + entity.ad_action + " " + entity.event_id + " for " + entity.ad_position_id);
        }
        sCache.put(String.valueOf(SEQUENCE.incrementAndGet()), new BigDataEntityWrapper(entity));
    }

    /**
     * @return the events not uploaded yet, as one batch
     */
    public static synchronized BigDataEntityWrapper getBatch() {
        return new BigDataEntityWrapper(sCache);
    }

    public static synchronized int getPendingCount() {
        return sCache.getKeys().size();
    }

    /**
     * Drops what was collected; called when the app leaves.
     */
    public static synchronized void release() {
        sCache = new RocketCache();
    }
}
