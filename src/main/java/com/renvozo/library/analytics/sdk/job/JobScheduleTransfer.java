package com.renvozo.library.analytics.sdk.job;

public interface JobScheduleTransfer {
}
