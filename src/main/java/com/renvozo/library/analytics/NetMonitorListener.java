package com.renvozo.library.analytics;

public interface NetMonitorListener {
}
