/*
 * Loads an RSA public key from the asset eva/public.key, stored as Base64 of X.509-encoded bytes,
 * and checks MD5withRSA signatures over UTF-8 text. Both methods report every failure as null or
 * false rather than throwing.
 */
package com.renvozo.library.channel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

final class SignatureVerifier {

    public static PublicKey loadPublicKey(Context ctx) {

        PublicKey publicKey = null;
        InputStream inputStream = null;
        try {
            inputStream = ctx.getAssets().open("eva/public.key");
            // The buffer is sized from available() and filled by a single read.
            int size = inputStream.available();
            byte[] buff = new byte[size];
            inputStream.read(buff);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(buff,
                    Base64.DEFAULT));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            // A null key makes verifySignature return false, so the payload is then not applied.
            Log.e("SignatureVerifier", "Failed to load public key", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return publicKey;
    }

    public static boolean verifySignature(String data, byte[] signData, PublicKey
            publicKey) {
        // Rejects missing inputs without touching the crypto provider.
        if (TextUtils.isEmpty(data)
                || signData == null || signData.length <= 0
                || publicKey == null) {
            return false;
        }
        try {
            Signature sign = Signature.getInstance("MD5withRSA");
            // The signer must have signed the UTF-8 bytes of exactly this JSON text; any change in
            // whitespace or encoding fails verification.
            byte[] byteData = data.getBytes("UTF-8");
            sign.initVerify(publicKey);
            sign.update(byteData);
            return sign.verify(signData);
        } catch (Exception e) {
            return false;
        }
    }
}
