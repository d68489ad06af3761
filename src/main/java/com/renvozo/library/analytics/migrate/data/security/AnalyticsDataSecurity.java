/*
 * Turns raw analytics bytes into the encrypted upload packet. processAnalyticsData gzips the
 * input, encrypts it with a freshly generated AES key, encrypts that key with the given RSA public
 * key, signs timestamp plus ciphertext plus password with MD5, and concatenates an 8-byte system
 * block, a business header and the AES ciphertext. Each failure the code checks for makes the call
 * return null. Multi-byte fields are written big-endian, the ByteBuffer default.
 */
package com.renvozo.library.analytics.migrate.data.security;

import android.util.Log;

import com.renvozo.library.analytics.sdk.crypto.cipher.AesCipher;
import com.renvozo.library.analytics.sdk.crypto.cipher.RsaCipher;
import com.renvozo.library.analytics.sdk.utils.Md5Util;
import com.renvozo.library.analytics.sdk.utils.RandomUtil;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.zip.GZIPOutputStream;

public class AnalyticsDataSecurity {

    private static final String TAG = "AnalyticsDataSecurity";
    private static final String HEX_CHARS = "0123456789ABCDEF";

    /**
     * Parses the 32-character random string two characters per byte, giving a 16-byte key.
     */
    private static byte[] generateAesKey() {
        String aesKey = randomPassword();
        return parseHexString(aesKey);
    }

    /**
     * Lays out in order version (2), schema version (1), flag byte (1), two zero bytes, a zero
     * short (2), app key (8), timestamp (8), sign (16) and the RSA-encrypted AES key; bizHeaderLen
     * must equal 40 plus the RSA data length or the buffer overflows or keeps trailing zeros.
     */
    private static byte[] generateBizHeader(int bizHeaderLen, short version, byte schemaVersion,
                                            String appKeyHex, long timestamp, byte[] bizHeaderSign, byte[] encryptedRsaData) {
        byte[] bizHeader = new byte[bizHeaderLen];
        ByteBuffer bizHeaderBuf = ByteBuffer.wrap(bizHeader);
        bizHeaderBuf.putShort(version);
        bizHeaderBuf.put(schemaVersion);
        bizHeaderBuf.put((byte) 44);// fixed flag byte
        bizHeaderBuf.put((byte) 0);
        bizHeaderBuf.put((byte) 0);
        bizHeaderBuf.putShort((short) 0);
        byte[] appKeyBytes = parseHexString(appKeyHex);
        // The app key must be 16 hex characters so it decodes to exactly 8 bytes; anything else
        // aborts with null.
        if (appKeyBytes.length != BizHeader.BH_APP_KEY_SIZE) {
            Log.e(TAG, "Failed call generateHeader, appKey hex byte len:" + appKeyBytes.length);
            return null;
        }
        bizHeaderBuf.put(appKeyBytes);
        bizHeaderBuf.putLong(timestamp);
        bizHeaderBuf.put(bizHeaderSign);
        bizHeaderBuf.put(encryptedRsaData);
        return bizHeader;
    }

    /**
     * Concatenates the three blocks in wire order: system block, business header, encrypted body.
     */
    private static byte[] generateFinalData(byte[] system, byte[] bizHeader, byte[] body) {
        byte[] finalData = new byte[system.length + bizHeader.length + body.length];
        ByteBuffer finalDataBuf = ByteBuffer.wrap(finalData);
        finalDataBuf.put(system);
        finalDataBuf.put(bizHeader);
        finalDataBuf.put(body);
        return finalData;
    }

    private static byte[] generateSystem(int encryptDataLen, int bizHeaderLen) {
        // magic(1) + version(1) + total length(4) + body offset(2)
        byte[] system = new byte[8];
        ByteBuffer systemBuf = ByteBuffer.wrap(system);
        systemBuf.put(System.SYSTEM_MAGIC_VALUE);
        systemBuf.put(System.SYSTEM_VERSION_VALUE);
        // Worked example: with 1000 encrypted bytes and a 168-byte header (a 128-byte RSA block
        // plus 40), the total length is 1000 + 168 + 8 = 1176.
        systemBuf.putInt(encryptDataLen + bizHeaderLen + 8);//System + BizHeader + AesEncryptedData
        // Position where the encrypted body starts, right after the system block and header: 8 +
        // 168 = 176 in the example above; the cast limits it to a short.
        short bizHeaderOffset = (short) (8 + bizHeaderLen);
        systemBuf.putShort(bizHeaderOffset);
        return system;
    }

    /**
     * MD5 over the 8-byte timestamp, the AES ciphertext and the password bytes in the platform
     * default charset, giving the 16-byte sign that fills BH_SIGN_SIZE in the header.
     */
    private static byte[] getSignMd5WithTimestamp(long timestamp, byte[] aesEncryptedData, String password) {
        byte[] passwordBytes = password.getBytes();
        ByteBuffer signMd5Buf = ByteBuffer.allocate(BizHeader.BH_TIMESTAMP_SIZE + aesEncryptedData.length + passwordBytes.length);
        signMd5Buf.putLong(timestamp);
        signMd5Buf.put(aesEncryptedData);
        signMd5Buf.put(passwordBytes);
        return Md5Util.generateMD5Bytes(signMd5Buf.array());
    }

    /**
     * Maps an upper-case hex digit to its value through its position in HEX_CHARS.
     */
    private static byte hexCharToByte(char c) {
        return (byte) HEX_CHARS.indexOf(c);
    }

    /**
     * Upper-cases first so lower-case digits match HEX_CHARS; each output byte combines two
     * characters, high nibble first, and an odd trailing character is ignored because the length
     * is halved.
     */
    private static byte[] parseHexString(String src) {
        String Key = src.toUpperCase();
        byte[] bytes = new byte[Key.length() / 2];
        char[] chars = Key.toCharArray();

        for (int i = 0; i < bytes.length; ++i) {
            bytes[i] = (byte) ((hexCharToByte(chars[2 * i]) << 4) | hexCharToByte(chars[2 * i + 1]));
        }

        return bytes;
    }

    public static byte[] processAnalyticsData(String appKey, String password, String rsaKey, short encryptionVersion, int schemaVersion, byte[] apiData) {
        byte[] gzipEntityData = processGzip(apiData);
        if (gzipEntityData == null) {
            return null;
        }
        // A new key is generated per call and only travels in the header in RSA-encrypted form.
        byte[] aesKey = generateAesKey();
        byte[] encryptData = AesCipher.encrypt(aesKey, gzipEntityData);
        if (encryptData == null) {
            return null;
        }

        byte[] encryptedRsaData;
        try {
            // RSA errors are swallowed and reported as null, like the other failures.
            encryptedRsaData = RsaCipher.encryptByPublicKey(rsaKey, aesKey);
        } catch (Exception e) {
            return null;
        }

        // fixed part (version, flags, appKey, timestamp, sign) is 40 bytes
        int bizHeaderSize = encryptedRsaData.length + 40;

        // The system block needs the header size up front, so the header length is fixed before
        // the header itself is built.
        byte[] system = generateSystem(encryptData.length, bizHeaderSize);
        // Fully qualified because the nested System interface hides java.lang.System here; the
        // same timestamp feeds both the sign and the header so the two agree.
        long timestamp = java.lang.System.currentTimeMillis();
        byte[] bizHeaderSign = getSignMd5WithTimestamp(timestamp, encryptData, password);
        if (bizHeaderSign == null) {
            Log.e(TAG, "bizHeaderSign is null");
            return null;
        }
        byte[] bizHeader = generateBizHeader(bizHeaderSize, encryptionVersion, (byte) schemaVersion, appKey, timestamp, bizHeaderSign, encryptedRsaData);
        if (bizHeader == null) {
            return null;
        }
        byte[] finalData = generateFinalData(system, bizHeader, encryptData);
        return finalData;
    }

    /**
     * Compresses the whole input in memory; finish() writes the gzip trailer before the bytes are
     * read out, and null is returned if any write fails.
     */
    private static byte[] processGzip(byte[] apiData) {
        byte[] compressData = null;
        ByteArrayOutputStream os = null;
        GZIPOutputStream gos = null;
        try {
            os = new ByteArrayOutputStream();
            gos = new GZIPOutputStream(os);
            gos.write(apiData);
            gos.finish();
            compressData = os.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, "Failed processGzip:" + e.getMessage());
        } finally {
            if (gos != null) {
                try {
                    gos.close();
                } catch (Exception e) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
        }
        return compressData;
    }

    /**
     * Generate the password key
     *
     * @return password key
     */
    private static String randomPassword() {
        // 32 characters, later halved into a 16-byte AES key by parseHexString.
        return RandomUtil.generateString(32);
    }

    /**
     * Values written as the first two bytes of every packet.
     */
    private interface System {
        byte SYSTEM_MAGIC_VALUE = 1;

        /**
         * version
         */
        byte SYSTEM_VERSION_VALUE = 1;
    }

    /**
     * Field sizes of the business header; the fixed 40 bytes used by processAnalyticsData are 2 +
     * 6 + 8 + 8 + 16, where the 6 covers the schema byte, the flag byte and four zero bytes.
     */
    private interface BizHeader {
        byte COMPRESSION_TYPE = 1;

        byte ENCRYPTION_TYPE = 3;

        /**
         * bizHeader Flag
         */
        short BH_FLAG_SIZE = 2;

        /**
         * appKey byte size
         */
        short BH_APP_KEY_SIZE = 8;

        /**
         * timestamp byte size
         */
        short BH_TIMESTAMP_SIZE = 8;

        /**
         * biz header sign byte size
         */
        short BH_SIGN_SIZE = 16;

        /**
         * bizHeader version byte size
         */
        short BH_VERSION_SIZE = 2;

        short BH_EXTRA_PACKAGE_LEN = 3;

        short BH_EXTRA_FLAG_SIZE = 1;
    }

}
