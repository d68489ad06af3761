/*
 * Hashes a string's bytes, taken in the platform default charset, with a MessageDigest and returns
 * the digest as lowercase hex text, two characters per digest byte. Any exception, including one
 * caused by null input, makes hashHex return null.
 */
package cn.com.chinatelecom.account.api.crypto;

import java.security.MessageDigest;

public class Md5Util {

    public static final String hashHex(String str) {
        final char[] hexChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f' };

        String result = null;
        try {
            byte[] bytes = str.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("");
            messageDigest.update(bytes);
            byte[] hash = messageDigest.digest();
            final int len = hash.length;
            final char[] hex = new char[len * 2];
            int hexIndex = 0;
            // The unsigned shift plus mask picks the high nibble and then the low nibble, so byte
            // 0xA7 becomes "a7".
            for (byte b : hash) {
                hex[hexIndex++] = hexChars[(b >>> 4) & 0x0f];
                hex[hexIndex++] = hexChars[b & 0x0f];
            }
            result = new String(hex);
        } catch (Exception e) {
        }
        return result;
    }
}
