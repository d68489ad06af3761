package com.renvozo.library.analytics.sdk.permission;

/**
 * A permission request made through {@link AndPermissionClient#with}.
 */
public interface Request {
}
