package com.renvozo.library.analytics.sdk.concurrent;

public class ThreadPool {
}
