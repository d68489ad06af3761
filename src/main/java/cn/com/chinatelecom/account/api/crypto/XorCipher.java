/*
 * Turns a byte array back into text by XORing each byte with every byte of KEY in turn and
 * decoding the result with the platform default charset.
 */
package cn.com.chinatelecom.account.api.crypto;

import java.nio.charset.Charset;

/**
 * 异或加解密
 */
public class XorCipher {

    private static final String TAG = XorCipher.class.getSimpleName();

    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    private static byte[] KEY = "".getBytes(UTF8_CHARSET);

    public static String xorDecrypt(byte[] encryptedBytes) {
        String result = "";
        try {
            // A null array throws here, and because Throwable is caught the method returns the
            // empty string.
            byte[] decryptedBytes = new byte[encryptedBytes.length];
            for (int i = 0; i < decryptedBytes.length; i++) {
                decryptedBytes[i] = encryptedBytes[i];
                // Applying every key byte to one byte equals XOR with all of them combined: key
                // bytes 0x0F and 0x03 turn 0x55 into 0x55^0x0F^0x03 = 0x59.
                for (byte k : KEY) {
                    decryptedBytes[i] = (byte) (k ^ decryptedBytes[i]);
                }
            }
            result = new String(decryptedBytes);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }
}
