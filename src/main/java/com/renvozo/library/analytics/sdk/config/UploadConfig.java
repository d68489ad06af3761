package com.renvozo.library.analytics.sdk.config;

import com.renvozo.library.analytics.sdk.contract.EventConfig;

/**
 * When to upload: the interval and the number of waiting events, from the event configuration.
 */
public class UploadConfig {
    private final EventConfig mEventConfig;

    public UploadConfig(EventConfig eventConfig) {
        mEventConfig = eventConfig;
    }

    public int getUploadIntervalMs(int defaultMs) {
        return mEventConfig.getUploadTime(defaultMs);
    }

    public int getUploadThreshold(int defaultCount) {
        return mEventConfig.getUploadCount(defaultCount);
    }
}
