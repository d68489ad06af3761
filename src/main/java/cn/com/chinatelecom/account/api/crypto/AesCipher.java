/*
 * Encrypts text to hex and decrypts hex back to text with AES in CBC mode with PKCS5 padding. Both
 * directions share one static IV, so output from encrypt can be read by decrypt with the same key.
 * The key string's bytes are used directly, so they must be 16, 24 or 32 bytes long or cipher
 * setup throws. Any failure, including a null key or message, makes either method return an empty
 * string.
 */
package cn.com.chinatelecom.account.api.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密
 */
public class AesCipher {

    private static byte[] IV = "0000000000000000".getBytes();

    public static String encrypt(String message, String key){
        String encryptedBase64EncodeStr = "";
        try {
            IvParameterSpec zeroIv = new IvParameterSpec(IV);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(),"AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] plaintext = message.getBytes("utf-8");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, zeroIv);
            byte[] encrypted = cipher.doFinal(plaintext);
            // Ciphertext is returned as hex text via HexUtil, which is the form decrypt expects as
            // input.
            return HexUtil.toHexString(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return encryptedBase64EncodeStr;
        }
    }

    public static String decrypt(String message, String key){
        String decryptBase64DecodeStr = "";
        try {
            IvParameterSpec zeroIv = new IvParameterSpec(IV);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(),"AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec,zeroIv);
            // The hex text must decode to whole 16-byte blocks, or doFinal throws and the empty
            // string is returned.
            byte[] encrypted1 = HexUtil.fromHexString(message);
            byte[] original = cipher.doFinal(encrypted1);
            // Decoded with the platform default charset, whereas encrypt read the plaintext as
            // UTF-8.
            return new String(original);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptBase64DecodeStr;
    }
}
