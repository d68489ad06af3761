/*
 * Holds SDK-wide constants: time limits in milliseconds, static getters for app and device values,
 * the set of ad-action names, and a mapping from exceptions to numeric error codes.
 * BigDataEntityWrapper reads the app key, app version and network from here when it processes
 * bytes.
 */
package com.renvozo.business.ads.analytics.common;

import com.google.gson.JsonSyntaxException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

public class MtbAnalyticConstants {

    /**
     * Three 30-day periods, which is 90 days or 7,776,000,000 ms; the value needs a long.
     */
    public static final long MAX_CACHE_AGE = TimeUnit.DAYS.toMillis(30) * 3;
    /**
     * 12 hours, which is 43,200,000 ms.
     */
    public static final long HALF_DAY_INTERVAL = TimeUnit.HOURS.toMillis(12);
    /**
     * 90 s, which is 90,000 ms; SHORT_TIMEOUT below is 10,000 ms.
     */
    public static final long REQUEST_TIMEOUT = TimeUnit.SECONDS.toMillis(90);
    public static final long SHORT_TIMEOUT = TimeUnit.SECONDS.toMillis(10);
    private static String appKey;
    private static String appVersion;
    private static String network;
    private static String defaultChannel = "default channel";
    private static String sdkVersion = "4.4.5";
    private static String carrier;

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getNetwork() {
        return network;
    }

    public static String getDefaultChannel() {
        return defaultChannel;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static String getCarrier() {
        return carrier;
    }

    /**
     * Each action carries its own wire string, and that string differs from name(); for example
     * DAMAGEIDEA maps to "damage_idea". Use getAdActionName when the reported value is needed.
     */
    public enum MtbReportAdActionEnum {
        DSP("dsp"),
        LOAD1("load1"),
        LOADS2S("loads2s"),
        LOAD2("load2"),
        SETTING("setting"),
        PRELOAD("preload"),
        LOAD1ASK("load1Ask"),
        LOADMATERIAL("loadmaterial"),
        DAMAGEIDEA("damage_idea"),
        LOAD1PREFETCH("load1Prefetch"),
        LOAD1PREFETCHANDASK("load1PrefetchAndAsk");

        private String mAdAction;

        MtbReportAdActionEnum(String adActionName) {
            this.mAdAction = adActionName;
        }

        public String getAdActionName() {
            return this.mAdAction;
        }


    }

    /**
     * 根据不同的异常获取异常code
     */
    public static class ErrorCodes {

        /**
         * A null throwable fails every instanceof test and maps to -1000, as does any exception
         * type not listed here. Example: a SocketTimeoutException gives -1001.
         */
        public static int toErrorCode(Throwable throwable) {
            if (throwable instanceof SocketTimeoutException) {
                return -1001;
            } else if (throwable instanceof JsonSyntaxException) {
                return -200;
            } else if (throwable instanceof UnknownHostException) {
                return -300;
            } else {
                return -1000;
            }
        }

    }
}
