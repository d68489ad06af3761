package com.renvozo.library.analytics.sdk.contract;

/**
 * The event rules sent by the cloud configuration.
 */
public interface EventConfig {
    int getUploadCount(int defaultCount);

    int getSessionTime(int sessionPeriodMs);

    int getUploadTime(int saveEventPeriodMs);

    boolean isDebugEventAllowed(String eventId);

    String[] getAppList();
}
