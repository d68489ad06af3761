/*
 * Builds signed access-token requests for a remote consultation service and turns a JSON string
 * holding data.accessToken into page URLs. requestAccessToken collects appId, the current account
 * id and a timestamp, then signs them with createSign, which sorts and joins the pairs, appends
 * appSecretSuffix and hashes the result with md5. It posts everything as JSON without blocking,
 * and the caller's callback gets the reply. getAskingUrl and getRecordsUrl read the token through
 * buildBaseUrl, which joins it and the account id onto baseUrl. Endpoints are chosen once at class
 * load, and a boolean guide flag is kept in preferences.
 */
package com.renvozo.makeupassistant.report.consult;

import android.text.TextUtils;

import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.prefs.PrefsUtils;
import com.renvozo.makeupcore.config.AppConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultHelper {

    public static String appId = "YOUR_APP_ID";

    /**
     * Read once at class load, then overwritten with a fresh AccountSdk.getIdEx() at the start of
     * every requestAccessToken, so the id that is signed and posted belongs to the current
     * account.
     */
    public static String openId = AccountSdk.getIdEx();
    /**
     * Passed as createSign's secretKey and appended directly after the last joined pair, so its
     * own leading '&' is what separates it from that pair.
     */
    public static String appSecretSuffix = "&appSecret=YOUR_APP_SECRET";
    /**
     * Both URLs are assigned only in the static block below, once when the class loads, according
     * to AppConfig.isForTester(); a later change to that flag does not move them.
     */
    public static String tokenUrl;
    public static String baseUrl;

    static {
        //环境选择
        if (AppConfig.isForTester()) {
            // 测试环境
            tokenUrl = "http://api.consult-service.example/v1/auth/authentic/getToken";
            baseUrl = "http://h5.consult-service.example/partner/test/";
        } else {
            // 生产环境
            tokenUrl = "https://napi.consult-service.example/v1/auth/authentic/getToken";
            baseUrl = "https://h5.consult-service.example/partner/";
        }
    }

    /**
     * MD5 摘要，返回小写十六进制字符串
     */
    public static String md5(String str) {
        // Null or empty input returns an empty string instead of a digest.
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            byte[] bytes = messageDigest.digest(str.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte aByte : bytes) {
                // Masking with 0xFF maps a negative byte into 0–255 (-1 becomes 255, "ff"), and
                // one-digit results get a leading zero (10 becomes "0a"), so a successful digest
                // is 32 lowercase hex characters.
                String toHexString = Integer.toHexString(aByte & 0xFF);
                if (toHexString.length() == 1) {
                    hexString.append("0").append(toHexString);
                } else {
                    hexString.append(toHexString);
                }
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Reached only when MD5 is unavailable; callers then receive an empty string.
        return "";
    }

    /**
     * 生成sign
     * <p>
     * 1、参数排序
     * 2、参数拼装
     * 3、append 密钥
     * 4、MD5加密
     * 5、MD5转大写
     *
     * @param request   请求参数
     * @param secretKey 拼接在参数后的密钥
     *
     * @return 生成的sign
     */
    public static String createSign(HashMap<String, String> request, String secretKey) {
        StringBuffer sb = new StringBuffer();
        //1.进行MD5 参数排序
        TreeMap<String, String> stringStringTreeMap = new TreeMap<>(request);
        // The TreeMap copy above orders keys by natural String order, with uppercase before
        // lowercase; a null key would make that copy throw NullPointerException.
        Iterator<Map.Entry<String, String>> iterator = stringStringTreeMap.entrySet().iterator();
        Map.Entry<String, String> entry = null;
        while (iterator.hasNext()) {
            entry = iterator.next();
            String key = entry.getKey();
            String val = entry.getValue();
            // Null or empty values are left out of the signed string even if the body still sends
            // that key. For {timeStamp=100, appId=a, openId=u} the loop builds
            // "appId=a&openId=u&timeStamp=100&".
            if (val != null && !"".equals(val)) {
                sb.append(key + "=" + val + "&");
            }
        }
        //拼接请求参数
        String substring = sb.toString().substring(0, sb.toString().length() - 1);
        //拼接sign
        String sign = substring + secretKey;
        // The trailing '&' was cut just above; with no non-empty value the builder is empty and
        // substring(0, -1) throws StringIndexOutOfBoundsException. Example:
        // "appId=a&openId=u&timeStamp=100" plus secretKey is hashed and uppercased; the log line
        // hashes it again to the same value.
        Debug.log("createSign: sign = " + md5(sign).toUpperCase());
        return md5(sign).toUpperCase();
    }


    /**
     * 请求 access token
     * <p>
     * 请求参数：appId、openId、timeStamp、sign（按 createSign() 计算），
     * 结果通过 callback 返回
     */
    public static void requestAccessToken(Callback callback) {
        HashMap<String, String> hashMap = new HashMap<>(4);
        // One timestamp feeds both the sign and the JSON body, so the signed and posted values are
        // identical.
        long currentTimeMillis = System.currentTimeMillis();
        openId = AccountSdk.getIdEx();

        hashMap.put("appId", appId);
        hashMap.put("openId", openId);
        hashMap.put("timeStamp", currentTimeMillis + "");
        // An empty openId is left out of the signed string but is still posted as "".
        String sign = createSign(hashMap, appSecretSuffix);

        String requestBody = "{\n" +
                " \"appId\": \"" + appId + "\",\n" +
                " \"timeStamp\": \"" + currentTimeMillis + "\",\n" +
                " \"openId\": \"" + openId + "\",\n" +
                " \"sign\": \"" + sign + "\"\n" +
                "}";

        Debug.log("requestAccessTokenn: requestBodySB.toString() = " + requestBody);

        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        // A new client with LocalServerInterceptor is built on every call, so token requests share
        // no connection pool or settings.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new LocalServerInterceptor()).build();
        RequestBody body = RequestBody.create(JSON, requestBody);
        Request request = new Request.Builder()
                .url(tokenUrl)
                .post(body)
                .build();
        // enqueue returns at once; OkHttp runs the call and invokes callback on its own worker
        // threads, so any UI work in it has to be posted to the main thread.
        okHttpClient.newCall(request).enqueue(callback);
    }

    public static void setConsultGuideShown(boolean accept) {
        PrefsUtils.setBoolean("AifubaoConsultActivity", "show_aifubao_consult_guide", accept);
    }

    /**
     * Uses the same preferences file and key as the setter; the flag reads false until a value has
     * been stored.
     */
    public static boolean isConsultGuideShown() {
        return PrefsUtils.getBoolean("AifubaoConsultActivity", "show_aifubao_consult_guide",
                false);
    }
    public static String getAskingUrl(String data) {
        String base = buildBaseUrl(data);
        // The fragment route follows the query, giving e.g. base?token=T&uid=U#/asking; null from
        // buildBaseUrl is passed on unchanged.
        return base == null ? null : base + "#/asking";
    }

    public static String getRecordsUrl(String data) {
        String base = buildBaseUrl(data);
        return base == null ? null : base + "#/records";
    }

    /**
     * Expects JSON like {"data":{"accessToken":...}}; any JSONException, including a missing key,
     * returns null. uid is read again from AccountSdk here rather than taken from openId.
     */
    private static String buildBaseUrl(String data) {
        String url = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject data1 = jsonObject.getJSONObject("data");
            String accessToken = data1.get("accessToken").toString();
            StringBuilder stringBuilderUri = new StringBuilder(baseUrl);
            stringBuilderUri.append("?").append("token=").append(accessToken);
            stringBuilderUri.append("&").append("uid=").append(AccountSdk.getIdEx());
            url = stringBuilderUri.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }
}
