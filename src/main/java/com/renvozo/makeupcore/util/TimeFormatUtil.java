/*
 * Formats epoch milliseconds in the default time zone as year, month, day, hour, minute and second
 * digits with no separators. A new formatter is made on each call.
 */
package com.renvozo.makeupcore.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatUtil {
    public static String formatTimestamp(long timestamp){
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(new Date(timestamp));
    }
}
