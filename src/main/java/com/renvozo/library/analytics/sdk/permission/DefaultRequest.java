package com.renvozo.library.analytics.sdk.permission;

public class DefaultRequest {
}
