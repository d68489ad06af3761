package com.renvozo.library.analytics.sdk.thread;

public class TaskScheduler {
}
