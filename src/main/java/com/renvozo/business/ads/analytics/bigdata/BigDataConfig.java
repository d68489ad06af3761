package com.renvozo.business.ads.analytics.bigdata;

/**
 * Switches of the analytics upload.
 */
public class BigDataConfig {

    /**
     * Upload events unencrypted; set where the native encryption library is not available.
     */
    public static volatile boolean disableEncrypt = false;
}
