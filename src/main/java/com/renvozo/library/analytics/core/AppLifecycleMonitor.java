package com.renvozo.library.analytics.core;

public class AppLifecycleMonitor {
}
