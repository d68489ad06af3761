package com.renvozo.library.analytics.client;

public class CrashHandler {
}
