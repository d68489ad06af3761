package com.renvozo.library.analytics.sdk.task;

public class TaskScheduler {
}
