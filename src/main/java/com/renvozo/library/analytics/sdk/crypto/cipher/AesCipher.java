package com.renvozo.library.analytics.sdk.crypto.cipher;

import com.renvozo.library.analytics.sdk.utils.HexUtil;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode with PKCS#5 padding; the key doubles as the IV, so a packet carries only the
 * (RSA-encrypted) key.
 */
public final class AesCipher {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private AesCipher() {
    }

    /**
     * @return a new random 16-byte key as 32 hex digits.
     */
    public static String generateKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return HexUtil.toHexString(key);
    }

    public static String randomPassword() {
        return generateKey();
    }

    /**
     * @return the cipher text, or null when the key is unusable.
     */
    public static byte[] encrypt(byte[] key, byte[] data) {
        return doFinal(Cipher.ENCRYPT_MODE, key, data);
    }

    /**
     * @return the plain text, or null when the key or data are wrong.
     */
    public static byte[] decrypt(byte[] key, byte[] data) {
        return doFinal(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] doFinal(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
