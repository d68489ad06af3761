package com.renvozo.library.analytics.sdk.module;

public interface ModuleListener {
}
