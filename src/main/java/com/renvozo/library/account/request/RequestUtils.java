/*
 * Shared helpers for account HTTP requests: host and path constants, one lazily created
 * GraceHttpClient, builders for the common parameter map, and request signing. The three signing
 * methods work the same way. They snapshot the parameter values, briefly including Access-Token,
 * derive a path from the URL, pass both to SigEntity.generatorSig, write sig, sigVersion and
 * sigTime into the map or the URL, and then remove Access-Token. addParamsToRequest joins these
 * steps: it signs, copies the map into an HttpRequest as query or form fields, and adds an
 * Unlogin-Token header. When no access token is given, one can be read from the JSON held in
 * AccountSdkJsFunGetRegisterResponse.responseData.
 */
package com.renvozo.library.account.request;

import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.grace.http.GraceHttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.protocol.AccountSdkJsFunGetRegisterResponse;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.DeviceUtils;
import com.renvozo.library.account.util.TokenStore;
import com.renvozo.library.account.webauth.AccountSdkSigMessage;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.secret.SigEntity;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求公共方法工具类
 */
public class RequestUtils {

    /**
     * volatile lets the double-checked creation in getHttpClient publish a fully built client to
     * other threads.
     */
    private static volatile GraceHttpClient httpClient;
    /**
     * Hosts and paths are public, non-final statics, so other code can reassign them. Each path
     * starts with "/" and is meant to follow a host.
     */
    public static String preApiHost = "http://preapi.account.service.example";
    public static String betaApiHost = "http://betaapi.account.service.example";
    public static String apiHost = "https://api.account.service.example";
    public static String gPreApiHost = "http://gpreapi.account.service.example";
    public static String betaDashApiHost = "http://beta-api.account.service.example";
    public static String gApiHost = "https://gapi.account.service.example";

    //刷新 token
    public static String refreshTokenPath = "/oauth/refresh_token.json";
    public static String grantByClientPath = "/oauth/grant_by_client.json";
    //授权列表
    public static String authListPath = "/api/web_view_auth/auth_list.json";
    public static String apiAccessTokenPath = "/api/oauth/access_token.json";
    //获取确认年龄信息
    public static String confirmAgeInfoPath = "/users/get_confirm_age_info.json";
    //发送登录验证码
    public static String loginVerifyCodePath = "/common/login_verify_code.json";
    public static String oauthAccessTokenPath = "/oauth/access_token.json";
    public static String checkOfflinePath = "/account/check_offline.json";
    //获取应用配置
    public static String appConfigPath = "/init/get_app_config.json";
    //退出登陆
    public static String logoutPath = "/users/logout.json";
    //发送短信验证码
    public static String textVerifyCodePath = "/common/text_verify_code.json";
    //检查手机是否注册
    public static String phoneRegisteredPath = "/common/is_phone_registered.json";
    //给账号绑定手机
    public static String assocPhonePath = "/account/assoc_phone.json";
    //给手机绑定账号
    public static String bindPhonePath = "/account/bind_phone.json";
    public static String checkAccessTokenPath = "/sso/check_access_token.json";
    public static String ssoAccessTokenPath = "/sso/access_token.json";
    //获取图形验证码
    public static String captchaShowPath = "/captcha/show";
    //获取语音验证码
    public static String voiceVerifyCodePath = "/common/voice_verify_code.json";
    //邮箱发送验证码
    public static String sendEmailVerifyCodePath = "/common/send_email_verify_code.json";
    //注册用户，提交注册信息
    public static String createAccountPath = "/account/create.json";
    //用已有手机注册
    public static String createAndAssocPhonePath = "/account/create_and_assoc_phone.json";
    //密码强度判定
    public static String passwordStrengthPath = "/common/is_password_strong.json";

    /**
     * Returns null, and leaves params untouched, when url is empty or params is null or empty.
     * Otherwise it fills an AccountSdkSigMessage and adds the three sig entries to params.
     */
    public static AccountSdkSigMessage buildSigMessage(String url, String access_token, HashMap<String, String> params) {
        AccountSdkSigMessage message = null;
        if (!TextUtils.isEmpty(url) && params != null && !params.isEmpty()) {
            message = new AccountSdkSigMessage();
            boolean needRemoveAccessToken = false;
            //如果access_token为空，从注册响应中读取
            if (TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(AccountSdkJsFunGetRegisterResponse.responseData)) {
                try {
                    JSONObject jsonObject = new JSONObject(AccountSdkJsFunGetRegisterResponse.responseData);
                    access_token = jsonObject.optString("access_token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(access_token)) {
                // Put in before the values are copied, so the token is part of what gets signed.
                // It is removed at the end, so the caller's map does not carry it on.
                params.put("Access-Token", access_token);
                needRemoveAccessToken = true;
            }

            // Follows HashMap iteration order. The same array feeds both the signature and
            // param_str, so the two agree on that order.
            String[] paramsArray = params.values().toArray(new String[0]);

            String urlPath = url;
            String host = Uri.parse(url).getHost();
            if (!TextUtils.isEmpty(host)) {
                int indexOfHost = url.indexOf(host);
                int indexOfUrlPath = url.indexOf("/", indexOfHost + host.length());

                if (indexOfUrlPath + 1 <= url.length()) {
                    urlPath = url.substring(indexOfUrlPath + 1);
                }
            }

            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                // A present token is logged as "***". Only an empty or null token is printed as it
                // is.
                AccountSdkLog.debug("addParamsSignHashMap url = " + url + " urlPath = " + urlPath + " accessToken=" + (TextUtils.isEmpty(access_token) ? access_token : "***"));
            }

            message.setPath(urlPath);
            StringBuilder builder = new StringBuilder();
            for (String param : paramsArray) {
                builder.append(param).append(",");
            }

            // Each value is followed by a comma, so the values "a" and "b" give "a,b,".
            message.setParam_str(builder.toString());
            SigEntity sigEntity;
            // In overseas mode, generatorSig also receives the application context.
            if (AccountSdk.isOverseasMode()) {
                sigEntity = SigEntity.generatorSig(urlPath, paramsArray, "YOUR_CLIENT_ID", BaseApplication.getApplication());
            } else {
                sigEntity = SigEntity.generatorSig(urlPath, paramsArray, "YOUR_CLIENT_ID");
            }
            params.put("sig", sigEntity.sig);
            params.put("sigVersion", sigEntity.sigVersion);
            params.put("sigTime", sigEntity.sigTime);
            message.setSig(sigEntity.sig);
            message.setSigTime(sigEntity.sigTime);

            if (needRemoveAccessToken) {
                params.remove("Access-Token");
            }
        }
        return message;
    }

    /**
     * 为url附加签名参数
     *
     * @param url            需要附加签名的url
     * @param access_token   需要附加参与签名的access_token
     * @param params         参与签名的参数
     * @param needAccessToken access_token为空时是否从注册响应中读取
     * @return 附加签名部分的url串
     */
    public static String appendSigToUrl(String url, String access_token, HashMap<String, String> params, boolean needAccessToken) {

        // Returns url unchanged when it is empty or params is null or empty. The three sig values
        // go only into the returned string, not into params.
        if (!TextUtils.isEmpty(url) && params != null && !params.isEmpty()) {
            boolean needRemoveAccessToken = false;
            //access_token为空时，从注册响应中读取
            if (needAccessToken) {
                access_token = getAccessToken(access_token);
            }

            if (!TextUtils.isEmpty(access_token)) {
                params.put("Access-Token", access_token);
                needRemoveAccessToken = true;
            }

            String[] paramsArray = params.values().toArray(new String[0]);

            String urlPath = url;
            // getPath excludes the query, so ".../oauth/refresh_token.json?a=1" signs
            // "oauth/refresh_token.json". If the url has no path, the whole url is signed.
            String path = Uri.parse(url).getPath();
            if (!TextUtils.isEmpty(path)) {
                urlPath = path.substring(1);
            }
            SigEntity sigEntity;
            if (AccountSdk.isOverseasMode()) {
                sigEntity = SigEntity.generatorSig(urlPath, paramsArray, "YOUR_CLIENT_ID", BaseApplication.getApplication());
            } else {
                sigEntity = SigEntity.generatorSig(urlPath, paramsArray, "YOUR_CLIENT_ID");
            }

            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.debug("addParamsSign2GetUrlSuffix url = " + url + " urlPath = " + urlPath + " , access_token=" + (TextUtils.isEmpty(access_token) ? access_token : "***"));
            }

            // The sig values are joined with "&", so the url is expected to already carry a "?"
            // query part.
            url = url + "&sig=" + sigEntity.sig + "&sigVersion=" + sigEntity.sigVersion + "&sigTime=" + sigEntity.sigTime;
             if (needRemoveAccessToken) {
                params.remove("Access-Token");
            }
        }
        return url;
    }

    public static HashMap<String, String> buildDefaultParams() {
        String host = AccountSdk.getClientIdForHost();
        return buildCommonParams(host);
    }

    /**
     * Each call builds a new map. client_id and the other optional keys are added only when their
     * values are non-empty.
     */
    public static HashMap<String, String> buildCommonParams(String clientIdForHost) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(clientIdForHost)) {
            params.put("client_id", clientIdForHost);
        }
        params.put("version", DeviceUtils.getAppVersionName());
        params.put("sdk_version", AccountSdk.getSdkVersion());
        params.put("zip_version", "3.1.1.2");
        params.put("os_type", "android");
        params.put("gid", DeviceUtils.getAppChannel());

        String client_channel_id = AccountSdk.getAppName();
        if (!TextUtils.isEmpty(client_channel_id)) {
            params.put("client_channel_id", client_channel_id);
        }
        String language = AccountLanauageUtil.getLanguage();
        if (!TextUtils.isEmpty(language)) {
            params.put("client_language", language);
        }
        // "1" when DeviceUtils.isOverseas() is true, "0" otherwise.
        if (!DeviceUtils.isOverseas()) {
            params.put("is_eu", "0");
        } else {
            params.put("is_eu", "1");
        }

        // The flag comes from isWriteLogFlag when logged in and from isDebugFlag when logged out.
        boolean isRelease = false;
        if (AccountSdk.isLoggedIn()) {
            isRelease = AccountSdk.isWriteLogFlag();
        } else {
            isRelease = AccountSdk.isDebugFlag();
        }


        // Device identifiers are added when not overseas, or when overseas and the flag above is
        // set. Each one is added only if it is non-empty.
        if (!DeviceUtils.isOverseas() || isRelease) {
            String simSerialNumber = DeviceUtils.getSimSerialNumber(BaseApplication.getApplication(), "");
            if (!TextUtils.isEmpty(simSerialNumber)) {
                params.put("iccid", simSerialNumber);
            }
            String deviceId = DeviceUtils.getDeviceId(BaseApplication.getApplication(), "");
            if (!TextUtils.isEmpty(deviceId)) {
                params.put("imei", deviceId);
            }
            String androidId = DeviceUtils.getAndroidId(BaseApplication.getApplication());
            if (!TextUtils.isEmpty(androidId)) {
                params.put("android_id", androidId);
            }
            String deviceModel = DeviceUtils.getDeviceModel();
            if (!TextUtils.isEmpty(deviceModel)) {
                params.put("client_model", deviceModel);
            }
            String macAddress = DeviceUtils.getMacAddress(BaseApplication.getApplication());
            if (!TextUtils.isEmpty(macAddress)) {
                params.put("mac", macAddress);
            }
            String networkType = DeviceUtils.getNetworkType(BaseApplication.getApplication());
            if (!TextUtils.isEmpty(networkType)) {
                params.put("client_network", networkType);
            }

            String simOperatorName = DeviceUtils.getSimOperatorName(BaseApplication.getApplication());
            if (!TextUtils.isEmpty(simOperatorName)) {
                params.put("client_operator", simOperatorName);
            }
            String osVersion = DeviceUtils.getOsVersion();
            if (!TextUtils.isEmpty(osVersion)) {
                params.put("client_os", osVersion);
            }
        }
        return params;
    }

    /**
     * Signing runs first, so sig, sigVersion and sigTime are copied into the request too. params
     * must not be null, because keySet is read whatever the result of signing.
     */
    public static void addParamsToRequest(HttpRequest httpRequest, boolean isQuery, String access_token, HashMap<String, String> params, boolean needAccessToken) {
        addSignParams(httpRequest.getUrl(), access_token, params, needAccessToken);

        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            if (isQuery) {
                httpRequest.addQueryParam(key, params.get(key));
            } else {
                httpRequest.addFormParam(key, params.get(key));
            }
        }

        // The header is added only when a stored Unlogin-Token is non-empty. The store is read
        // once for the test and again for the value.
        if (!TextUtils.isEmpty(TokenStore.getUnloginToken(BaseApplication.getApplication()))) {
            AccountSdkLog.debug("Unlogin-Token  = ***");
            httpRequest.addHeader("Unlogin-Token", TokenStore.getUnloginToken(BaseApplication.getApplication()));
        }
    }

    /**
     * 设置 client_id 参数
     *
     * @param params   参数集合
     * @param clientId 应用的clientId
     */
    public static void putClientId(HashMap<String, String> params, String clientId) {
        // Replaces any client_id already in the map, including the one from buildCommonParams.
        params.put("client_id", clientId);
    }

    /**
     * The lock is taken only while the client is still null, so later calls return the stored
     * instance without locking.
     */
    public static GraceHttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (GraceHttpClient.class) {
                if (httpClient == null) {
                    httpClient = new GraceHttpClient();
                }
            }
        }
        return httpClient;
    }


    /**
     * Returns the input when it is non-empty. Otherwise it returns the non-empty access_token from
     * the registration response, or the original input (possibly null or empty) if there is none
     * or the JSON fails to parse.
     */
    public static String getAccessToken(String access_token) {
        if (TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(AccountSdkJsFunGetRegisterResponse.responseData)) {
            try {
                JSONObject jsonObject = new JSONObject(AccountSdkJsFunGetRegisterResponse.responseData);
                String token = jsonObject.optString("access_token", "");
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.debug("getAccessToken from AccountSdkJsFunGetRegisterResponse.responseData => " + (TextUtils.isEmpty(token) ? token : "***"));
                }
                if (!TextUtils.isEmpty(token)) {
                    access_token = token;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return access_token;
    }

     /**
     * 为请求参数附加签名参数(sig、sigVersion、sigTime)
     *
     * @param url            需要附加签名的url
     * @param access_token   需要附加参与签名的access_token
     * @param params         参与签名的参数，签名结果也会放入其中
     */
    public static void addSignParams(String url, String access_token, HashMap<String, String> params, boolean needAccessToken) {
        // Does the same as buildSigMessage without building a message. Here needAccessToken
        // decides whether the registration-response fallback is tried.
        if (!TextUtils.isEmpty(url) && params != null && !params.isEmpty()) {
            boolean needRemoveAccessToken = false;
            //access_token为空时，从注册响应中读取
            if (needAccessToken) {
                access_token = getAccessToken(access_token);
            }

            if (!TextUtils.isEmpty(access_token)) {
                params.put("Access-Token", access_token);
                needRemoveAccessToken = true;
            }

            String[] paramsArray = params.values().toArray(new String[0]);

            String urlPath = url;
            String host = Uri.parse(url).getHost();
            if (!TextUtils.isEmpty(host)) {
                int indexOfHost = url.indexOf(host);
                int indexOfUrlPath = url.indexOf("/", indexOfHost + host.length());

                if (indexOfUrlPath + 1 <= url.length()) {
                    urlPath = url.substring(indexOfUrlPath + 1);
                }
            }

            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.debug("addParamsSignHashMap url = " + url + " urlPath = " + urlPath + " , access_token=" + (TextUtils.isEmpty(access_token) ? access_token : "***"));
            }

            SigEntity sigEntity;
            if (AccountSdk.isOverseasMode()) {
                sigEntity = SigEntity.generatorSig(urlPath, paramsArray, "YOUR_CLIENT_ID", BaseApplication.getApplication());
            } else {
                sigEntity = SigEntity.generatorSig(urlPath, paramsArray, "YOUR_CLIENT_ID");
            }

            // Because these keys are written into the caller's map, signing the same map twice
            // would include the old sig values in the new signature.
            params.put("sig", sigEntity.sig);
            params.put("sigVersion", sigEntity.sigVersion);
            params.put("sigTime", sigEntity.sigTime);

            if (needRemoveAccessToken) {
                params.remove("Access-Token");
            }
        }
    }

}
