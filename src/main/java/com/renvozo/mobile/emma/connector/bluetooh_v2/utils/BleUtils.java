package com.renvozo.mobile.emma.connector.bluetooh_v2.utils;

/**
 * Byte helpers for BLE payloads.
 */
public class BleUtils {

    /** Upper-case hex of data without separators, "" for null. */
    public static String formatHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }
}
