/*
 * Turns a plain payload into an upload packet: process gzip-compresses it, encrypts the result
 * with AES, signs the ciphertext with an MD5 over timestamp, ciphertext and app password, and
 * builds a header holding that sign plus the AES key wrapped with an RSA public key. Each step
 * returns null on failure, and process stops at the first null. The packet is an 8-byte system
 * block with lengths and type bytes, then the header, then the ciphertext. The AES key is drawn
 * once when the instance is made and shared by every call on it.
 */
package com.renvozo.library.analytics.consumer;

import android.support.annotation.Nullable;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.crypto.cipher.AesCipher;
import com.renvozo.library.analytics.sdk.crypto.cipher.RsaCipher;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.utils.HexUtil;
import com.renvozo.library.analytics.sdk.utils.Md5Util;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.zip.GZIPOutputStream;

class DataSecurity {
    private static final String TAG = "DataSecurity";

    private static final byte ENCRYPTION_CHANGE_TYPE = 0;
    /**
     * Written with ENCRYPTION_TYPE as the first two bytes of the system block by generateSystem.
     */
    private static final byte COMPRESSION_TYPE = 1;
    private static final byte ENCRYPTION_TYPE = 3;

    private final String mAppKey;
    private final String mRsaKey;
    private final short mEncryptVersion;
    private final String mPassword;
    private final byte mSchemaVersion;
    /**
     * Random AES key made once per instance, so every payload from one instance is encrypted with
     * the same key; the same bytes are RSA-wrapped into each header.
     */
    private final byte[] mAesKeyBytes = HexUtil.parseHexString(AesCipher.randomPassword());

    DataSecurity(final TeemoContext teemoContext) {
        mAppKey = teemoContext.getAppKey();
        mRsaKey = teemoContext.getRsaKey();
        mEncryptVersion = teemoContext.getEncryptVersion();
        mPassword = teemoContext.getAppPassword();
        mSchemaVersion = teemoContext.getSchemaVersion();
    }

    @Nullable
    private byte[] encryptWithAes(byte[] data) {
        return AesCipher.encrypt(mAesKeyBytes, data);
    }

    @Nullable
    private static byte[] generateHeader(byte schemaVersion, short encryptVersion,
                                         String appKey,
                                         String rsaKey,
                                         byte[] aesKey,
                                         long timestamp,
                                         byte[] bodySign) {
        byte[] rsaKeyBytes;

        try {
            // Wraps the AES key with the RSA public key; the length of this output sets the size
            // of the header's variable tail.
            rsaKeyBytes = RsaCipher.encryptByPublicKey(rsaKey, aesKey);
        } catch (Exception e) {
            TeemoLog.e(TAG, "Failed call generateHeader, RsaCipher.encryptByPublicKey:" + e.getMessage());
            return null;
        }

        // Header is 8 leading bytes (2-byte encrypt version, schema byte, a constant byte, four
        // zero bytes), then 8 app key bytes, an 8-byte timestamp and the 16-byte MD5 sign, then
        // the RSA output; the 32 covers the middle three parts, so bodySign must be 16 bytes or
        // the puts overflow the buffer. ByteBuffer writes big-endian by default.
        ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[8 + 32 + rsaKeyBytes.length]);

        byteBuffer.putShort(encryptVersion);
        byteBuffer.put(schemaVersion);
        byteBuffer.put((byte) 44);
        byteBuffer.putInt(0);

        // The app key must decode to exactly 8 bytes to fill its fixed slot; any other length
        // yields no header.
        byte[] appKeyBytes = HexUtil.parseHexString(appKey);
        if (appKeyBytes.length != 8) {
            TeemoLog.e(TAG, "Failed call generateHeader, appKey hex byte len:" + appKeyBytes.length);
            return null;
        }

        byteBuffer.put(appKeyBytes);
        byteBuffer.putLong(timestamp);
        byteBuffer.put(bodySign);
        byteBuffer.put(rsaKeyBytes);

        return byteBuffer.array();
    }

    private static byte[] generateSystem(int totalLen, short headerLen) {
        // Eight bytes: compression type 1, encryption type 3, the 4-byte total packet length and
        // the 2-byte combined length of this block and the header.
        ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[8]);
        byteBuffer.put(COMPRESSION_TYPE);
        byteBuffer.put(ENCRYPTION_TYPE);
        byteBuffer.putInt(totalLen);
        byteBuffer.putShort(headerLen);
        return byteBuffer.array();
    }

    /**
     * Sign is the MD5 of the big-endian timestamp, then the ciphertext, then the password bytes in
     * the platform default charset; the same timestamp is written into the header beside it.
     */
    private byte[] getBodyMd5WithTimestamp(byte[] data, long timestamp, String appPass) {
        byte[] appPassByte = appPass.getBytes();

        ByteBuffer byteBuffer = ByteBuffer.allocate(8 + data.length + appPassByte.length);
        byteBuffer.putLong(timestamp);
        byteBuffer.put(data);
        byteBuffer.put(appPassByte);

        return Md5Util.generateMD5Bytes(byteBuffer.array());
    }

    private byte[] processGzip(byte[] src) {
        byte[] bytes = null;

        ByteArrayOutputStream bytesStream = null;
        GZIPOutputStream gzipStream = null;
        try {
            bytesStream = new ByteArrayOutputStream();
            gzipStream = new GZIPOutputStream(bytesStream);
            gzipStream.write(src);
            // finish writes the remaining compressed data and the gzip trailer into bytesStream;
            // reading the array before it would give incomplete output. On any exception null is
            // returned.
            gzipStream.finish();
            bytes = bytesStream.toByteArray();
        } catch (Exception e) {
            TeemoLog.e(TAG, "Failed processGzip:" + e.getMessage());
        } finally {
            if (gzipStream != null) {
                try {
                    gzipStream.close();
                } catch (Exception ignore) {
                }
            }

            if (bytesStream != null) {
                try {
                    bytesStream.close();
                } catch (Exception ignore) {
                }
            }
        }
        return bytes;
    }

    byte[] process(byte[] data) {
        byte[] result = null;

        final byte[] gzipBytes = processGzip(data);
        if (gzipBytes == null) {
            TeemoLog.e(TAG, "Failed call processGzip, data isnull.");
            return result;
        }

        byte[] encryptBytes = encryptWithAes(gzipBytes);
        if (encryptBytes == null) {
            TeemoLog.e(TAG, "Failed call encryptWithAes, data isnull.");
            return result;
        }

        long timestamp = System.currentTimeMillis();

        byte[] bodySign = getBodyMd5WithTimestamp(encryptBytes, timestamp, mPassword);

        if (bodySign == null) {
            TeemoLog.e(TAG, "Failed call buildRequestData, bodySign isnull.");
            return result;
        }

        byte[] securityHeaderContent = generateHeader(mSchemaVersion, mEncryptVersion, mAppKey, mRsaKey, mAesKeyBytes, timestamp, bodySign);
        if (securityHeaderContent == null) {
            TeemoLog.e(TAG, "Failed call buildRequestData, header isnull.");
            return result;
        }

        short headerLength = (short) securityHeaderContent.length;
        // Example: with a 128-byte RSA output the header is 40 + 128 = 168 bytes; a 500-byte
        // ciphertext gives totalLength 8 + 168 + 500 = 676, and the system block records 176 as
        // the length of system block plus header.
        int totalLength = 8 + headerLength + encryptBytes.length;
        byte[] securityHeader = generateSystem(totalLength, (short) (8 + headerLength));

        result = new byte[totalLength];//建立SHEADER 的 ByteBuffer
        ByteBuffer buffer = ByteBuffer.wrap(result);
        buffer.put(securityHeader);
        buffer.put(securityHeaderContent);
        buffer.put(encryptBytes);
        return result;
    }
}
