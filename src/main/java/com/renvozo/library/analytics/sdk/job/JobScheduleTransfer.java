package com.renvozo.library.analytics.sdk.job;

/**
 * Holds jobs until the real scheduler exists, then hands them over in order.
 */
public interface JobScheduleTransfer {
    void takeOver(JobScheduler scheduler);
}
