package com.renvozo.library.analytics.sdk.config;

public class UploadConfig {
}
