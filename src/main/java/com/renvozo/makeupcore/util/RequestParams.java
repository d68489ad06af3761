/*
 * Adds signed and encrypted fields to a UrlParams request. buildSecretKey derives a DES key from
 * the request's token and the current hour, then stores the encrypted token as "secret" and a
 * timestamp in seconds. addDeviceInfo reuses that key to encrypt a JSON object of device
 * identifiers into "info". Both need a "token" entry to be present already; without one, neither
 * adds anything.
 */
package com.renvozo.makeupcore.util;

import android.text.TextUtils;

import com.renvozo.countrylocation.util.DeviceInfoUtil;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.Md5Util;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.makeupcore.net.UrlParams;
import com.renvozo.secret.MtSecret;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 公共的网络请求参数拼装
 *
 */
public class RequestParams {

    /**
     * 设备信息,加密
     */
    public static void addDeviceInfo(UrlParams params) {
        // This call also puts secret and timestamp into params; a null key means there was no
        // token, and then info is skipped.
        String key = RequestParams.buildSecretKey(params);
        if (key != null) {
            String deviceInfoStr = "";
            try {
                JSONObject deviceInfo = new JSONObject();
                String IMEI = DensityUtil.getImei();
                deviceInfo.put("imei", IMEI == null ? "" : IMEI);
                String macAddress = DeviceInfoUtil.getMacAddress();
                String iccid = DeviceInfoUtil.getIccid(BaseApplication.getApplication());
                deviceInfo.put("iccid", iccid == null ? "" : iccid);
                deviceInfo.put("mac", macAddress == null ? "" : macAddress);
                // If building the JSON throws, deviceInfoStr stays empty, and that empty string is
                // still encrypted and sent.
                deviceInfoStr = deviceInfo.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String info = MtSecret.DesEnCrypt(deviceInfoStr, key);
            params.put("info", info == null ? "" : info);
        }

    }

    /**
     * 生成加密key，并添加secret和timestamp参数
     */
    public static String buildSecretKey(UrlParams params) {
        String key = null;
        String token = params.get("token");
        if (TextUtils.isEmpty(token)) {
            //没有token时不生成key
        } else {
            String md5 = Md5Util.encode(token);

            StringBuffer sb = new StringBuffer();
            // The key is six characters taken from fixed positions of the token's MD5 string,
            // followed by the hour.
            sb.append(md5.charAt(2));
            sb.append(md5.charAt(4));
            sb.append(md5.charAt(7));
            sb.append(md5.charAt(9));
            sb.append(md5.charAt(12));
            sb.append(md5.charAt(22));

            long timestamp = System.currentTimeMillis();
            Debug.logDebug("RequestParametersUtil", "timestamp值：" + timestamp / 1000L);

            SimpleDateFormat sdf = new SimpleDateFormat("HH");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            // The hour is formatted in GMT+08 whatever the device's zone, as two digits from 00 to
            // 23, so the key changes once an hour.
            String hour = sdf.format(new Date(timestamp));

            key = sb.toString() + hour;

            String des = MtSecret.DesEnCrypt(token, key);
            params.put("secret", des);
            // Seconds from the same moment that supplied the hour in the key.
            params.put("timestamp", timestamp / 1000L);
        }
        return key;
    }
}
