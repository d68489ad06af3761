package com.renvozo.library.analytics.core.provider;

public interface LaunchStorage {
}
