/*
 * Builds random strings of a requested length from a 62-character alphabet of digits and ASCII
 * letters, using a fresh java.util.Random on each call.
 */
package com.renvozo.library.analytics.sdk.utils;

import java.util.Random;

public final class RandomUtil {

    private static final byte[] CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".getBytes();

    public static String generateString(int length) {
        // Zero or negative lengths give an empty string.
        if (length <= 0) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            Random random = new Random();
            int len = CHARS.length;

            for (int i = 0; i < length; i += 1) {
                sb.append((char) (CHARS[random.nextInt(len)]));
            }
            return sb.toString();
        }

    }
}
