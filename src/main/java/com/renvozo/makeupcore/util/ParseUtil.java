package com.renvozo.makeupcore.util;

/**
 * Number parsing of {@link ChecksumUtil}, under the name that the try-on resolvers use.
 */
public class ParseUtil {

    public static int parseIntOrDefault(String value, int defaultValue) {
        return ChecksumUtil.parseInt(value, defaultValue);
    }
}
