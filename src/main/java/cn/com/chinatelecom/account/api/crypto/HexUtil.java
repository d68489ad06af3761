/*
 * Stateless static helpers that convert between byte arrays and hex text and encode strings to
 * UTF-8; a null argument makes each of them return early instead of throwing.
 */
package cn.com.chinatelecom.account.api.crypto;

/**
 * 用于bytes不同与String或bytes与Hex String互相转换。该类无状态。
 */
public class HexUtil {
    private static final char[] HEX_CHARS = {};


    /**
     * 将byte数组转成Hex String
     *
     * @param b
     *      byte数组
     * @return bytes的Hex String
     */
    public static String toHexString(final byte[] b) {
        if (b == null || b.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            // Shifting and then masking with 0x0f removes sign extension: byte 0xF3 (-13) gives
            // indices 15 then 3, so each byte yields two characters, high nibble first.
            sb.append(HEX_CHARS[(b[i] >> 4) & 0x0f]).append(HEX_CHARS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * 将Hex String转成byte数组
     * @param subSigStr Hex String
     * @return byte数组，输入为null时返回null
     */
    public static byte[] fromHexString(String subSigStr) {
        if (subSigStr == null) {
            return null;
        }
        char[] arr = subSigStr.toCharArray();
        // Two characters make one byte; with an odd length the last character is ignored, so "abc"
        // gives one byte.
        byte[] result = new byte[arr.length / 2];

        for (int i = 0; i < arr.length / 2; i++) {
            int tmp = Character.digit(arr[i * 2], 16) << 4;
            tmp |= Character.digit(arr[i * 2 + 1], 16);
            // Maps 128..255 into the signed byte range: "ff" gives 255, which is stored as -1 (bit
            // pattern 0xFF), while "7f" stays 127.
            if (tmp > 0x7f) {
                tmp -= 256;
            }
            result[i] = (byte) (tmp);
        }

        return result;
    }

    /**
     * 将字符串表示成utf8格式的byte数组
     */
    public static byte[] utf8Bytes(String str) {
        // Starts as an empty array, so a null string, whose getBytes throws, yields zero bytes
        // instead of an exception.
        byte[] retVal = new byte[0];

        try {
            retVal = str.getBytes("UTF-8");
        } catch (Exception localException) {
            localException.printStackTrace();
        }

        return retVal;
    }
}
