package com.renvozo.library.analytics.sdk.crypto.cipher;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the server's public key (Base64 of the X.509 form): encrypts the per-packet AES key
 * and checks the server's signatures.
 */
public final class RsaCipher {
    private RsaCipher() {
    }

    private static PublicKey publicKey(String base64Key) throws Exception {
        byte[] encoded = Base64.decode(base64Key, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    public static byte[] encryptByPublicKey(String base64Key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey(base64Key));
        return cipher.doFinal(data);
    }

    /**
     * @return true when sign is the server's SHA-1/RSA signature of data.
     */
    public static boolean verifySign(byte[] data, byte[] sign, String base64Key) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(publicKey(base64Key));
            signature.update(data);
            return signature.verify(sign);
        } catch (Exception e) {
            return false;
        }
    }
}
