package com.renvozo.library.analytics;

public enum LogLevel {
}
