/*
 * Formats epoch timestamps as text, building a new SimpleDateFormat on each call in the default
 * time zone.
 */
package com.renvozo.makeupassistant.analysis;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {
    /**
     * Converts seconds to milliseconds before formatting; for example 86400 becomes 86400000.
     */
    public static String formatDateFromSeconds(long timestamp) {
        return formatDay(1000 * timestamp);
    }

    public static String formatDay(long timeInMillis) {
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(timeInMillis));
    }

    public static String formatTimestampForFile(long timestamp) {
        return new SimpleDateFormat("yyyyMMddHHmmss_").format(new Date(timestamp));
    }

}
