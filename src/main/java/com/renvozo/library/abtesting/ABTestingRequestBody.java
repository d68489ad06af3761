/*
 * Builds the binary body of the A/B testing request. A JSON of device identifiers is AES-encrypted
 * with the dispatcher's key and prefixed with a header of flag, length, app key and key version.
 * Any exception is logged and yields null, which the requester treats as no request.
 */
package com.renvozo.library.abtesting;

import android.text.TextUtils;

import com.renvozo.library.abtesting.crypto.AesCipher;
import com.renvozo.library.abtesting.crypto.ByteArrayUtils;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.db.DeviceInfoCollector;
import com.renvozo.library.analytics.sdk.logging.Logger;
import com.renvozo.library.analytics.sdk.storage.StorageKeys;
import com.renvozo.library.util.device.DensityUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ABTestingRequestBody {
    /**
     * 构建上报参数
     * @return 返回二进制流
     */
    public static byte[] buildRequestBody() {
        byte[] requestContent = null;

        try {
            ContentDispatcher teemoContext = ContentDispatcher.getInstance();
            // Each identifier is added only when non-empty, so the JSON may be "{}".
            Map<String, Object> contentMap = new HashMap<>();
            String gid = Teemo.getTeemoId();
            if (!TextUtils.isEmpty(gid)) {
                contentMap.put("gid", gid);
            }
            String mtid = DeviceInfoCollector.getUid();
            if (!TextUtils.isEmpty(mtid)) {
                contentMap.put("meitu_account", mtid);
            }
            // The cached IMEI is preferred; on a miss, a freshly read one is cached for later
            // builds.
            String imei = DeviceInfoCollector.resolveCachedValue(teemoContext.getStorage(), StorageKeys.IMEI, null);
            if (TextUtils.isEmpty(imei)) {
                imei = DensityUtil.getImei();
                if (!TextUtils.isEmpty(imei)) {
                    DeviceInfoCollector.resolveCachedValue(teemoContext.getStorage(), StorageKeys.IMEI, imei);
                }
            }
            if (!TextUtils.isEmpty(imei)) {
                contentMap.put("imei", imei);
            }

            JSONObject reportBody = new JSONObject(contentMap);
            String content = reportBody.toString();
            Logger.debug("ABTestingRequest", content);
            // The 32-character hex AES key becomes 16 raw bytes.
            byte[] encryptContent = ByteArrayUtils.hexStringToBytes(teemoContext.getAesKey());
            byte[] encrypted = AesCipher.encrypt(content.getBytes("utf-8"), encryptContent);

            /** The HEADER: */
            int length = encrypted.length + 1 + 4 + 8 + 1;  // flag + length + appKey + appKeyVersion
            // The length counts the whole package, e.g. 48 encrypted bytes give 48 + 14 = 62.
            byte[] lengthBytes = ByteArrayUtils.intToBytes(length, true);
            byte[] flag = new byte[1];
            byte aesEnable = 0x03;
            flag[0] = aesEnable;
            // The 16-character hex app key becomes the 8 bytes counted in the header length, and
            // the key version is truncated to one byte.
            byte[] appKey = ByteArrayUtils.hexStringToBytes(teemoContext.getAppKey());
            byte[] version = new byte[1];
            byte appKeyVersion = (byte) teemoContext.getAppKeyVersion();
            version[0] = appKeyVersion;

            /** Package: [ [HEADER] [AES-EncryptedBody] ] */
            requestContent = ByteArrayUtils.concatBytes(flag,
                    lengthBytes,
                    appKey,
                    version, encrypted);

        } catch (Exception e) {
            Logger.error("ABTestingRequest", e.toString());
        }

        return requestContent;
    }
}
