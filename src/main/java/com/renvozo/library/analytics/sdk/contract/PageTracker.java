package com.renvozo.library.analytics.sdk.contract;

public interface PageTracker {
}
