package com.renvozo.makeupskininstrument.connector.bluetooh_v2.utils;

/**
 * Byte helpers for the instrument's payloads.
 */
public class BleUtils {

    /** Upper-case hex of data without separators ("E60B"), "" for null. */
    public static String bytesToString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }

    /** The bytes a hex string spells, two digits a byte ("0B" gives {0x0B}). */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        String digits = hex.trim();
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
