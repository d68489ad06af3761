package com.renvozo.library.analytics.sdk.task;

public abstract class LazyInitializer {
}
