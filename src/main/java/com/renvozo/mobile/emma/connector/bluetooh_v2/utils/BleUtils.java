package com.renvozo.mobile.emma.connector.bluetooh_v2.utils;

/**
 * Byte helpers for BLE payloads.
 */
public class BleUtils {

    /** Two-digit lower-case hex of each byte, separated by single spaces ("cc 0a ff"), "" for null. */
    public static String formatHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(data.length * 3);
        for (byte b : data) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
