package com.renvozo.makeupcore.util;

import android.text.TextUtils;

/**
 * Reads the numbers that the servers send as text (ids, flags, codes). Text that is not a number
 * gives the default (0 unless given).
 */
public class ChecksumUtil {

    public static int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int toInt(String value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static int toInt(String value) {
        return parseInt(value, 0);
    }

    /** The number written in the text, e.g. an id or a firmware code; 0 when there is none. */
    public static int checksum(String value) {
        return parseInt(value, 0);
    }

    public static long toLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static long parseId(String value) {
        return toLong(value);
    }

    public static int getChecksum(String value) {
        return checksum(value);
    }

    public static int toChecksum(String value) {
        return checksum(value);
    }
}
