package com.renvozo.business.ads.analytics.common;

/**
 * A store of events waiting for upload, by key.
 */
public interface PendingEventCache {

    BigDataEntityWrapper get(String key);

    void remove(String key);
}
