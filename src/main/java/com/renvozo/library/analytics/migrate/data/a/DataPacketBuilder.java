/*
 * Builds an encrypted upload packet from raw bytes. buildPacket gzips the data, encrypts it with
 * AES under a fresh random key, encrypts that key with RSA using the given public key, and signs
 * the timestamp plus ciphertext with MD5. It then joins an 8-byte length prefix, a header holding
 * the signature and encrypted key, and the ciphertext. Every failing step returns null instead of
 * throwing, and no state is kept between calls.
 */
package com.renvozo.library.analytics.migrate.data.a;

import android.util.Log;

import com.renvozo.library.analytics.sdk.crypto.cipher.AesCipher;
import com.renvozo.library.analytics.sdk.crypto.cipher.RsaCipher;
import com.renvozo.library.analytics.sdk.utils.Md5Util;
import com.renvozo.library.analytics.sdk.utils.RandomUtil;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.zip.GZIPOutputStream;

public class DataPacketBuilder {

    /**
     * hexStringToBytes halves the length, so the 32-character random string becomes a 16-byte AES
     * key.
     */
    private static byte[] generateKey() {
        String randomStr = generateRandomString();
        return hexStringToBytes(randomStr);
    }

    /**
     * The prefix is two fixed bytes, a 4-byte big-endian total length, and a 2-byte offset to the
     * ciphertext. Example: with content 100 and header 296, the length is 404 and the offset is
     * 304.
     */
    private static byte[] buildLengthHeader(int contentLen, int headerLen) {
        byte[] data = new byte[8];
        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.put((byte) 0x01);
        buffer.put((byte) 0x01);
        int length = contentLen + headerLen + 8;
        buffer.putInt(length);

        int zipPos = headerLen + 8;
        buffer.putShort((short) zipPos);
        return data;
    }

    /**
     * The fields add up to headerLen: 2+1+3+2 fixed bytes, an 8-byte appKey, an 8-byte timestamp
     * and a 16-byte MD5 digest make 8+32, and then the RSA key follows. A different digest or key
     * size would overflow or under-fill dst.
     */
    private static byte[] buildHeader(int headerLen, short customHeaderLen, byte customID, String appKey, long timestamp, byte[] signedDataProducer, byte[] secretKey) {
        byte[] dst = new byte[headerLen];
        ByteBuffer buffer = ByteBuffer.wrap(dst);

        buffer.putShort(customHeaderLen);
        buffer.put(customID);

        buffer.put((byte) 0x2C);
        buffer.put((byte) 0x00);
        buffer.put((byte) 0x00);
        buffer.putShort((short) 0);

        byte[] appKeyBuffer = hexStringToBytes(appKey);
        // appKey must be exactly 16 hex characters. Any other length makes the whole packet null.
        if (appKeyBuffer.length != 8) {
            Log.e("AnalyticsDataSecurity", "Failed call generateHeader, appKey hex byte len:" + appKeyBuffer.length);
            return null;
        }

        buffer.put(appKeyBuffer);
        buffer.putLong(timestamp);
        // This parameter receives the signature from buildPacket, not the ciphertext.
        buffer.put(signedDataProducer);
        buffer.put(secretKey);

        return dst;
    }

    /**
     * The MD5 covers the big-endian timestamp, the ciphertext and the secret's bytes in the
     * platform default charset. The timestamp must equal the one written into the header.
     */
    private static byte[] buildSignature(long timestamp, byte[] signedDataProducer, String secretCode) {
        byte[] secretArr = secretCode.getBytes();

        ByteBuffer buffer = ByteBuffer.allocate(secretArr.length + 8 + signedDataProducer.length);
        buffer.putLong(timestamp);
        buffer.put(signedDataProducer);
        buffer.put(secretArr);

        return Md5Util.generateMD5Bytes(buffer.array());
    }

    /**
     * Converting to upper case lets lowercase hex match the lookup table. Integer division drops
     * an odd trailing character.
     */
    private static byte[] hexStringToBytes(String hexString) {
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (hexCharValue(hexChars[pos]) << 4 | hexCharValue(hexChars[pos + 1]));
        }
        return d;
    }

    private static byte hexCharValue(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * The steps must run in this order: the key must exist before AES and RSA use it, and the RSA
     * length must be known before the header sizes are computed.
     */
    public static byte[] buildPacket(String appKey, String secret, String publicKey, short customHeaderLen, int customId, byte[] data) {
        byte[] content = gzip(data);
        if (content == null) {
            return null;
        }

        byte[] secretKey = generateKey();
        byte[] signedDataProducer = AesCipher.encrypt(secretKey, content);
        if (signedDataProducer == null) {
            return null;
        }

        byte[] rsaKey;
        try {
            rsaKey = RsaCipher.encryptByPublicKey(publicKey, secretKey);
        } catch (Exception e) {
            return null;
        }

        // 8 fixed bytes, then the 8-byte appKey, 8-byte timestamp and 16-byte signature (32), then
        // the encrypted key.
        int headerLength = 8 + 32 + rsaKey.length;
        byte[] lengthBuffer = buildLengthHeader(signedDataProducer.length, headerLength);
        // One timestamp is captured and passed to both the signature and the header so that the
        // two agree.
        long timestamp = System.currentTimeMillis();

        byte[] signature = buildSignature(timestamp, signedDataProducer, secret);
        if (signature == null) {
            Log.e("AnalyticsDataSecurity", "bizHeaderSign is null");
            return null;
        }

        byte[] headerBuffer = buildHeader(headerLength, customHeaderLen, (byte) customId, appKey,
                timestamp, signature, rsaKey);
        if (headerBuffer == null) {
            return null;
        }

        return concatBytes(lengthBuffer, headerBuffer, signedDataProducer);
    }

    private static byte[] gzip(byte[] data) {
        ByteArrayOutputStream bos = null;
        GZIPOutputStream gzip = null;
        byte[] res = null;
        try {
            bos = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(bos);
            gzip.write(data);
            // finish() writes the gzip trailer before the buffer is read. Without it the output
            // would be truncated.
            gzip.finish();
            res = bos.toByteArray();
        } catch (Exception e) {
            Log.e("AnalyticsDataSecurity", "Failed processGzip:" + e.getMessage());
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (Exception e) {
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                }
            }
        }

        return res;
    }

    /**
     * The parts are joined in argument order: prefix, header, then payload.
     */
    private static byte[] concatBytes(byte[] a, byte[] b, byte[] c) {
        int aLen = a.length;
        int bLen = b.length;
        int cLen = c.length;

        int dstLen = aLen + bLen + cLen;

        byte[] dst = new byte[dstLen];
        ByteBuffer buffer = ByteBuffer.wrap(dst);

        buffer.put(a);
        buffer.put(b);
        buffer.put(c);

        return dst;
    }

    private static String generateRandomString() {
        int CBC_KEY_SIZE = 32;
        return RandomUtil.generateString(CBC_KEY_SIZE);
    }
}
