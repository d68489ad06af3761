package com.renvozo.hwbusinesskit.core.utils;

public class DateUtil {

    /**
     * @return below 0 when the first time (ms) is earlier, 0 when equal, above 0 when later
     */
    public static int compareTimestamp(long timestamp, long other) {
        return Long.compare(timestamp, other);
    }
}
