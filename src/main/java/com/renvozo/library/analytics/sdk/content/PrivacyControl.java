package com.renvozo.library.analytics.sdk.content;

public enum PrivacyControl {
}
