package com.renvozo.library.analytics.sdk.contract;

/**
 * The settings sent by the cloud control.
 */
public interface CloudControlCenter {
    /**
     * @return the session timeout in milliseconds, or the default when none is set.
     */
    int getSessionTimeout(int defaultMs);
}
