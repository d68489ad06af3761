package com.renvozo.library.analytics.sdk.device;

public class AppInfo {
}
