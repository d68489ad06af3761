package com.renvozo.library.analytics.sdk.scheduler;

public class TaskScheduler {
}
