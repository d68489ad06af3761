package com.renvozo.library.analytics.sdk.storage;

public interface Storage {
}
