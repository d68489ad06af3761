package com.renvozo.library.analytics.sdk.permission;

public interface Request {
}
