/*
 * Builds the encrypted gid request and parses its reply. buildRequest puts the old and current
 * identifiers into JSON and AES-encrypts it with a per-instance key. It MD5-signs the result with
 * a timestamp and frames it with a header holding the RSA-wrapped key, behind a 7-byte prefix.
 * parseResponse checks a length-prefixed reply and verifies an RSA signature over the body. It
 * then decrypts the body with the same AES key and writes the gid and status into the current
 * GidInfo. So one instance must both build the request and parse its reply.
 */
package com.renvozo.library.analytics.gid;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.crypto.cipher.AesCipher;
import com.renvozo.library.analytics.sdk.crypto.cipher.RsaCipher;
import com.renvozo.library.analytics.sdk.logging.Logger;
import com.renvozo.library.analytics.sdk.utils.Md5Util;
import com.renvozo.library.analytics.sdk.utils.HexUtil;
import com.renvozo.library.analytics.sdk.utils.ObjectUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import org.json.JSONObject;

import static com.renvozo.library.analytics.sdk.utils.JsonUtil.with;

class GidNetWrapper {

    private static final String LOG_TAG = "GidNetWrapper";

    private final short testStatus;
    private final short productId;
    /**
     * The same key encrypts the request and decrypts the reply body, so parseResponse only works
     * on the instance that built the request.
     */
    private final byte[] aesKey;

    private final String appKey;
    private final String publicKey;

    private final GidInfo currentInfo;
    private final GidInfo oldInfo;

    GidNetWrapper(ContentDispatcher host, GidInfo currInfo, GidInfo oldInfo) {
        this.currentInfo = currInfo;
        this.oldInfo = oldInfo;

        aesKey = HexUtil.parseHexString(AesCipher.generateKey());

        appKey = host.getAppKey();
        publicKey = host.getPublicKey();
        productId = host.getProductId();

        // 测试用的 gid 状态，0 表示不覆盖
        testStatus = 0;
    }

    /**
     * A version byte, a 4-byte total length and a 2-byte header length. Unlike the event packet,
     * there is no second marker byte.
     */
    private static byte[] buildPrefix(int length, short headerLength) {
        byte[] result = new byte[7];
        // 放置一些包头所需的信息,提前wrap起来方便使用
        final ByteBuffer buffer = ByteBuffer.wrap(result);
        // 1byte版本号
        buffer.put((byte) 1);
        // 4byte总长度
        buffer.putInt(length);
        // 2byte包头长度
        buffer.putShort(headerLength);
        return result;
    }

    /**
     * Returns the UTF-8 bytes encrypted with aesKey, or null when encoding fails or
     * AesCipher.encrypt returns null.
     */
    @Nullable
    private byte[] encryptJson(String json) {
        byte[] data;
        try {
            data = json.getBytes("UTF-8");
        } catch (final UnsupportedEncodingException e) {
            Logger.error(LOG_TAG, "Failed call encryptWithAes, UnsupportedEncodingException.");
            return null;
        }

        return AesCipher.encrypt(aesKey, data);
    }

    /**
     * The 34 fixed bytes are 2 product id, 8 app key, 8 timestamp and 16 MD5 signature, with the
     * wrapped key after them. Returns null if RSA wrapping throws or the app key does not give 8
     * bytes.
     */
    @Nullable
    private static byte[] generateHeader(short productId, String appKey, String publicKey, final byte[] aesKey, final long utcTime, final byte[] bodySign) {
        byte[] enc_aes;
        try {
            enc_aes = RsaCipher.encryptByPublicKey(publicKey, aesKey);
        } catch (Exception e) {
            Logger.error(LOG_TAG, "Failed call generateHeader, RsaCipher.encryptByPublicKey:" + e.getMessage());
            return null;
        }

        // 头至少要有这些数据
        byte[] result = new byte[34 + enc_aes.length];
        // 直接放任何数据的ByteBuffer
        final ByteBuffer buffer = ByteBuffer.wrap(result);

        // 先保存产品号短整型占2字节
        buffer.putShort(productId);

        // appKey 转为 hex 字节，保存8byte
        byte[] hex_appKey = HexUtil.parseHexString(appKey);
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
     * The digest covers the timestamp and the encrypted body only, with no channel, unlike the
     * event packet.
     */
    @Nullable
    private byte[] signBody(byte[] body, long utcTime) {
        // 8byte时间戳+body，然后做摘要
        ByteBuffer data = ByteBuffer.allocate(body.length + 8);
        data.putLong(utcTime);
        data.put(body);
        return Md5Util.generateMD5Bytes(data.array());
    }

    /**
     * The top-level gid is the old one. When it is empty, old_info is an empty object, so only
     * current_info carries identifiers.
     */
    @Nullable
    private String buildGidJson() {
        final GidInfo oldInfo = this.oldInfo;
        final GidInfo currentInfo = this.currentInfo;
        final String gid = oldInfo.getId();

        final JSONObject oldInfoJsonObj = TextUtils.isEmpty(gid) ?
                new JSONObject() :
                with(new JSONObject())
                        .put("imei", oldInfo.mImei)
                        .put("iccid", oldInfo.mIccId)
                        .put("android_id", oldInfo.mAndroidId)
                        .put("mac_addr", oldInfo.mMac)
                        .put("advertising_id", oldInfo.mAdsId)
                        .get();

        final JSONObject currentInfoJsonObj = with(new JSONObject())
                .put("imei", currentInfo.mImei)
                .put("iccid", currentInfo.mIccId)
                .put("android_id", currentInfo.mAndroidId)
                .put("mac_addr", currentInfo.mMac)
                .put("advertising_id", currentInfo.mAdsId)
                .get();

        return with(new JSONObject())
                .put("gid", gid)
                .put("old_info", oldInfoJsonObj)
                .put("current_info", currentInfoJsonObj)
                .get().toString();
    }

    /**
     * True as soon as any one of the five identifier fields differs between the two infos.
     */
    static boolean isChanged(GidInfo o1, GidInfo o2) {
        return !ObjectUtils.equals(o1.mImei, o2.mImei)
                || !ObjectUtils.equals(o1.mIccId, o2.mIccId)
                || !ObjectUtils.equals(o1.mMac, o2.mMac)
                || !ObjectUtils.equals(o1.mAndroidId, o2.mAndroidId)
                || !ObjectUtils.equals(o1.mAdsId, o2.mAdsId);
    }

    /**
     * Reply layout: 4-byte total length, 2-byte header length, 2-byte status, then a header of
     * headerLength-2 bytes and a body. Example: total 100 and header length 20 give an 18-byte
     * header and a 74-byte body, since 8+18+74=100.
     */
    @Nullable
    GidInfo parseResponse(byte[] response) {
        GidInfo currInfo = this.currentInfo;
        // Fewer than 8 bytes cannot hold the three fixed fields read next.
        if (response == null || response.length < 8) {
            Logger.error(LOG_TAG, "ParseResponseData response too short.");
            return null;
        }
        // 直接放任何数据的ByteBuffer
        final ByteBuffer buffer = ByteBuffer.wrap(response);
        // 总长度
        final int totalLength = buffer.getInt();
        // 包头长度
        final short headerLength = buffer.getShort();
        // 状态
        short status = buffer.getShort();
        // Only status 1 or 2 carries a header and body. Any other status stores a null gid with
        // that status and reads nothing more.
        if (status == 1 || status == 2) {
            final int headerSize = headerLength - 2;
            // Long arithmetic keeps a huge or negative totalLength from wrapping before the range
            // check.
            final long bodySize = (long) totalLength - headerLength - 6;
            // Both parts must fit in the remaining bytes before arrays are sized from them. Bytes
            // past the body are ignored.
            if (headerSize < 0 || headerSize > buffer.remaining()
                    || bodySize < 0 || bodySize > buffer.remaining() - headerSize) {
                Logger.error(LOG_TAG, "ParseResponseData invalid length.");
                return null;
            }
            // 至此得到报头
            byte[] header = new byte[headerSize];
            buffer.get(header);

            // 包体
            byte[] body = new byte[(int) bodySize];
            buffer.get(body);

            // body校验签名
            if (!RsaCipher.verifySign(body, header, publicKey)) {
                Logger.error(LOG_TAG, "ParseResponseData check body sign error.");
                return null;
            }
            byte[] decryptedBody = AesCipher.decrypt(aesKey, body);
            if (decryptedBody == null) {
                Logger.error(LOG_TAG, "ParseResponseData decrypt body error.");
                return null;
            }

            // The decrypted body must be JSON with a non-empty "gid". Otherwise the method returns
            // null and currentInfo stays as it was.
            final String gid = with(new String(decryptedBody)).getString("gid", null);
            if (TextUtils.isEmpty(gid)) {
                Logger.error(LOG_TAG, "ParseResponseData get gid from json error.");
                return null;
            }
            currInfo.update(gid, status);
        } else {
            currInfo.update(null, status);
        }

        if (testStatus != 0 && (status == 1 || status == 2)) {
            currInfo.update(currInfo.getId(), testStatus);
            Logger.info(LOG_TAG, "ParseResponseData override gid status; real:%s, test:%s.", status, testStatus);
        }
        // The returned object is the mutated currentInfo itself, not a new GidInfo.
        return currInfo;
    }

    @Nullable
    byte[] buildRequest() {
        // An empty JSON string ends the build with null before any encryption.
        final String jsonData = buildGidJson();
        if (TextUtils.isEmpty(jsonData)) {
            Logger.error(LOG_TAG, "Failed call buildRequestData, jsonData isnull.");
            return null;
        }

        byte[] bodyData = encryptJson(jsonData);
        if (bodyData == null) {
            Logger.error(LOG_TAG, "Failed call buildRequestData, bodyData isnull.");
            return null;
        }

        // One timestamp is shared by the signature and the header.
        final long utcTime = System.currentTimeMillis();
        byte[] bodySign = signBody(bodyData, utcTime);
        if (bodySign == null) {
            Logger.error(LOG_TAG, "Failed call buildRequestData, bodySign isnull.");
            return null;
        }
        byte[] header = generateHeader(productId, appKey, publicKey, aesKey, utcTime, bodySign);
        if (header == null) {
            Logger.error(LOG_TAG, "Failed call buildRequestData, header isnull.");
            return null;
        }

        // 总长度 = 前缀(7) + 包头 + 包体
        short headerLength = (short) header.length;
        // Example: a 200-byte header and a 500-byte body give a total of 707. Here the
        // header-length field is 200, without the prefix bytes.
        int totalLength = headerLength + 7 + bodyData.length;
        byte[] prefix = buildPrefix(totalLength, headerLength);

        // 直接放任何数据的ByteBuffer
        byte[] result = new byte[totalLength];
        final ByteBuffer buffer = ByteBuffer.wrap(result);
        buffer.put(prefix);
        buffer.put(header);
        buffer.put(bodyData);
        return result;
    }
}
