package com.renvozo.library.analytics.sdk.content;

/**
 * The collection switches the user or the app can turn on and off. APP_LIST and LOCATION are
 * decided by the cloud control only.
 */
public enum Switcher {
    NETWORK("network", false),
    WIFI("wifi", false),
    APP_LIST("app_list", true),
    LOCATION("location", true);

    private final String mName;
    private final boolean mCloudControlOnly;

    Switcher(String name, boolean cloudControlOnly) {
        mName = name;
        mCloudControlOnly = cloudControlOnly;
    }

    public String getName() {
        return mName;
    }

    public boolean isCloudControlOnly() {
        return mCloudControlOnly;
    }
}
