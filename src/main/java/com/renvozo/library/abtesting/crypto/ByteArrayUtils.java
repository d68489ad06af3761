/*
 * Converts between ints, byte arrays and hex strings, and joins byte arrays. Where bytes are read
 * as numbers they are masked with 0xFF, so negative Java bytes count as 0 to 255.
 */
package com.renvozo.library.abtesting.crypto;

import android.text.TextUtils;

/**
 * 字节数组处理工具类
 */
public class ByteArrayUtils {

    /**
     * byte[]类型转换成int类型
     */
    public static int bytesToInt(byte[] bytes, boolean isMSB) {
        int value = 0;
        // 由高位到低位
        if (isMSB) {
            for (byte aByte : bytes) {
                // Big-endian: each step shifts the earlier bytes up by eight bits, so {0x01, 0x02}
                // gives 0x0102 = 258. The little-endian branch below gives 0x0201 = 513 for the
                // same array. An empty array returns 0.
                value = (value << 8) + (aByte & 0xFF);
            }
        } else {
            for (int i = 0; i < bytes.length; i++) {
                value += (bytes[i] & 0xFF) << (8 * i);
            }
        }
        return value;
    }

    /**
     * int类型转换成byte[]
     */
    public static byte[] intToBytes(int value, boolean isMSB) {
        byte[] src = new byte[4];
        for (int i = 0; i < src.length; i++) {
            // Byte i of the value, counted from the least significant, lands at index 3 - i for
            // MSB or at i otherwise. So 258 becomes {0, 0, 1, 2} or {2, 1, 0, 0}.
            int index = isMSB ? src.length - 1 - i : i;
            src[index] = (byte) ((value >> 8 * i) & 0xff);
        }
        return src;
    }

    /**
     * hex str转换成byte[]
     */
    public static byte[] hexStringToBytes(String hexString) {
        byte[] result = null;
        if (!TextUtils.isEmpty(hexString)) {
            int length = hexString.length();
            // Null, empty or odd-length input returns null. Otherwise each pair of characters
            // forms one byte, so "0aff" gives {0x0a, (byte) 0xff}; upper- and lower-case digits
            // are both read.
            if (length % 2 == 0) {
                result = new byte[length / 2];
                for (int i = 0; i < length; i += 2) {
                    result[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                            + Character.digit(hexString.charAt(i + 1), 16));
                }
            }
        }
        return result;
    }

    /**
     * 多个byte数组拼接
     */
    public static byte[] concatBytes(byte[]... bytes) {
        int length = 0;
        // Null arrays among the arguments are skipped in both passes, adding nothing to the length
        // or the output.
        for (byte[] aBytes : bytes) {
            if (aBytes != null) {
                length += aBytes.length;
            }
        }
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] aBytes : bytes) {
            if (aBytes != null) {
                System.arraycopy(aBytes, 0, result, offset, aBytes.length);
                offset += aBytes.length;
            }
        }
        return result;
    }

    /**
     * byte[] to 16进制字符串
     *
     * @param hasSplit 每个字符串是否以" "分割
     */
    public static String bytesToHexString(byte[] bytes, boolean hasSplit) {
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            int v = aByte & 0xFF;
            String hv = Integer.toHexString(v);
            if (hasSplit) {
                // 每个16进制前加"0x"
                sb.append("0x");
            }
            // Integer.toHexString drops a leading zero, so values below 16 are padded to two
            // lowercase digits. {0x0a, (byte) 0xff} becomes "0aff", or "0x0a 0xff " with hasSplit,
            // trailing space included.
            if (hv.length() < 2) {
                // 小于两位的，补为两位
                sb.append(0);
            }
            sb.append(hv);
            if (hasSplit) {
                // 每个16进制后加" "
                sb.append(" ");
            }
        }
        return sb.toString();
    }
}
