/*
 * Turns a raw batch of event bytes into one binary upload packet. The bytes are gzip-compressed,
 * then AES-encrypted with a key made once per builder, then MD5-signed together with a millisecond
 * timestamp and the channel. A header is built next, holding the product id, protocol type, app
 * key, the same timestamp, the signature and the RSA-encrypted AES key. An 8-byte prefix with the
 * total length and the prefix-plus-header length goes in front. Each step reports failure by
 * returning null, and buildRequest stops at the first null.
 */
package com.renvozo.library.analytics.consumer;

import android.support.annotation.Nullable;

import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.crypto.cipher.AesCipher;
import com.renvozo.library.analytics.sdk.crypto.cipher.RsaCipher;
import com.renvozo.library.analytics.sdk.logging.Logger;
import com.renvozo.library.analytics.sdk.utils.Md5Util;
import com.renvozo.library.analytics.sdk.utils.HexUtil;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.zip.GZIPOutputStream;

class EventRequestBuilder {
    private static final String LOG_TAG = "DataSecurity";

    private final short productId;
    private final String channel;

    private final String appKey;
    private final byte protocolType;
    private final String publicKey;
    /**
     * Raw AES key bytes, fixed for the builder's life, so every request built by one instance is
     * encrypted with the same key and carries that key RSA-wrapped in its header.
     */
    private final byte[] aesKey;

    EventRequestBuilder(ContentDispatcher host) {
        aesKey = HexUtil.parseHexString(AesCipher.generateKey());

        appKey = host.getAppKey();
        publicKey = host.getPublicKey();
        productId = host.getProductId();
        channel = host.getChannel();
        protocolType = host.getProtocolType();
    }

    /**
     * Returns null if RSA wrapping of the AES key throws, or if the app key does not parse to
     * exactly 8 bytes. The 40 fixed bytes are 2 product id, 1 protocol type, 1 constant byte, 4
     * zero bytes, 8 app key, 8 timestamp and 16 MD5 signature. The wrapped key fills the rest.
     */
    @Nullable
    private static byte[] generateHeader(byte protocolType, short productId, final String appKey, final String publicKey, final byte[] aesKey, final long utcTime, final byte[] bodySign) {
        byte[] enc_aes;
        try {
            enc_aes = RsaCipher.encryptByPublicKey(publicKey, aesKey);
        } catch (Exception e) {
            Logger.error(LOG_TAG, "Failed call generateHeader, RsaCipher.encryptByPublicKey:" + e.getMessage());
            return null;
        }

        // 头至少要有这些数据
        byte[] result = new byte[40 + enc_aes.length];
        // 直接放任何数据的ByteBuffer
        final ByteBuffer buffer = ByteBuffer.wrap(result);

        // 放置产品号及版本号
        buffer.putShort(productId);
        buffer.put(protocolType);
        buffer.put((byte) 44);
        buffer.putInt(0);

        // appKey 转为 hex 字节，保存8byte
        byte[] hex_appKey = HexUtil.parseHexString(appKey);
        // The check runs after the first fields are written, but the partly filled array is
        // dropped on failure, so no half-built header is returned.
        if (hex_appKey.length != 8) {
            Logger.error(LOG_TAG, "Failed call generateHeader, appKey hex byte len:" + hex_appKey.length);
            return null;
        }

        buffer.put(hex_appKey);
        //8byte 当前时间戳，毫秒
        buffer.putLong(utcTime);
        // body 签名，然后是用 rsa 公钥加密后的 aesKey
        buffer.put(bodySign);
        buffer.put(enc_aes);

        return result;
    }

    /**
     * Two single marker bytes, then a 4-byte length and a 2-byte length, all big-endian as
     * ByteBuffer writes by default.
     */
    private static byte[] buildPrefix(int length, short headerLength) {
        byte[] result = new byte[8];
        // 放置一些包头所需的信息,提前wrap起来方便使用
        final ByteBuffer buffer = ByteBuffer.wrap(result);
        buffer.put((byte) 1);
        // 放置加密方式和压缩算法
        buffer.put((byte) 3);
        // 4byte总长度
        buffer.putInt(length);
        // 2byte包头长度
        buffer.putShort(headerLength);
        return result;
    }

    /**
     * The digest covers timestamp, encrypted body and channel, in that order. buildRequest writes
     * the same utcTime into the header, so the header and the signature agree on the time.
     * channel.getBytes() uses the platform default charset.
     */
    private byte[] signBody(byte[] body, long utcTime, String channel) {
        byte[] channelBytes = channel.getBytes();
        // 8byte时间戳+body+channel，然后做摘要
        ByteBuffer data = ByteBuffer.allocate(body.length + 8 + channelBytes.length);
        data.putLong(utcTime);
        data.put(body);
        data.put(channelBytes);
        return Md5Util.generateMD5Bytes(data.array());
    }

    /**
     * finish() must run before toByteArray() so the gzip trailer is in baos. Any exception makes
     * the method return null, and close failures are ignored.
     */
    private byte[] gzipCompress(byte[] bytes) {
        byte[] compressedData = null;
        ByteArrayOutputStream baos = null;
        GZIPOutputStream gzipOS = null;
        try {
            baos = new ByteArrayOutputStream();
            gzipOS = new GZIPOutputStream(baos);
            gzipOS.write(bytes);
            gzipOS.finish();
            compressedData = baos.toByteArray();
        } catch (Exception e) {
            Logger.error(LOG_TAG, "Failed processGzip:" + e.getMessage());
        } finally {
            if (gzipOS != null) {
                try {
                    gzipOS.close();
                } catch (Exception ignored) {
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception ignored) {
                }
            }
        }
        return compressedData;
    }

    @Nullable
    private byte[] encryptBody(byte[] data) {
        return AesCipher.encrypt(aesKey, data);
    }

    /**
     * The order is compress, then encrypt, then sign, because the signature covers the encrypted
     * bytes. Any null step ends the call with null, which uploadPending treats as the end of its
     * run.
     */
    byte[] buildRequest(byte[] bodyData_p) {

        byte[] bodyData = gzipCompress(bodyData_p);
        if (bodyData == null) {
            Logger.error(LOG_TAG, "Failed call processGzip, data isnull.");
            return null;
        }

        bodyData = encryptBody(bodyData);
        if (bodyData == null) {
            Logger.error(LOG_TAG, "Failed call encryptWithAes, data isnull.");
            return null;
        }

        // One timestamp is read here and shared by the signature and the header.
        final long utcTime = System.currentTimeMillis();
        byte[] bodySign = signBody(bodyData, utcTime, channel);
        if (bodySign == null) {
            Logger.error(LOG_TAG, "Failed call buildRequestData, bodySign isnull.");
            return null;
        }
        byte[] header = generateHeader(protocolType, productId, appKey, publicKey, aesKey, utcTime, bodySign);
        if (header == null) {
            Logger.error(LOG_TAG, "Failed call buildRequestData, header isnull.");
            return null;
        }

        // 总长度 = 前缀(8) + 包头 + 包体
        short headerLength = (short) header.length;
        // Example: with a 300-byte header and a 1000-byte body, the total is 1308 and the prefix's
        // header-length field is 308, which counts the 8 prefix bytes too.
        int totalLength = headerLength + 8 + bodyData.length;
        byte[] prefix = buildPrefix(totalLength, (short) (headerLength + 8));

        // 直接放任何数据的ByteBuffer
        byte[] result = new byte[totalLength];
        final ByteBuffer buffer = ByteBuffer.wrap(result);
        buffer.put(prefix);
        buffer.put(header);
        buffer.put(bodyData);
        return result;
    }
}
