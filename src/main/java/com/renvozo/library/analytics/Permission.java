package com.renvozo.library.analytics;

/**
 * The collection permissions of the old interface; each maps to a switcher.
 */
public enum Permission {
    WIFI,
    NETWORK,
    APP_LIST,
    LOCATION
}
