/*
 * Runs one-click authentication off the caller's thread and hands the outcome, as a string, to a
 * ResultListener through CtAuth.postResultOnMainThread. authenticate and authenticateInBackground
 * queue their work on TaskExecutor. authenticateOnNetwork first asks NetworkRequester for a
 * Network and does the work in its callback. Both private request helpers follow the same chain:
 * build a JSON parameter string through HttpClient, pull two fields from it, pass one to
 * ParamSigner.sign, and feed that result and the other field to SecurityUtil.decrypt. Failures
 * become an empty string or, for network errors, an ErrorResult JSON string.
 */
package cn.com.chinatelecom.account.api;

import android.content.Context;
import android.net.Network;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.request.NetworkRequester;
import cn.com.chinatelecom.account.api.request.ParamSigner;
import cn.com.chinatelecom.account.api.request.TaskExecutor;
import cn.com.chinatelecom.account.api.util.HttpClient;
import cn.com.chinatelecom.account.api.util.SecurityUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证请求类
 */
public final class AuthRequester {
    private static final String TAG = AuthRequester.class.getSimpleName();

    /**
     * 网络请求认证，使用WIFI或者移动网络
     */
    private String requestAuth(Context context, String appId, String appKey, String appPackage) {
        // Starts as the empty string, so any exception thrown in the chain below leaves the caller
        // with "" rather than null.
        String result = "";
        try {
            // SecurityUtil.getKey supplies a key that HttpClient.buildParams receives along with
            // the app credentials; the returned string must be valid JSON, or the JSONObject
            // constructor throws and the empty result is returned.
            String param = HttpClient.buildParams(context, appId, appKey, appPackage, SecurityUtil.getKey(context), "");
            JSONObject json = new JSONObject(param);
            // optString yields an empty string instead of throwing when a field is absent, so a
            // missing field is passed on rather than failing here.
            String encryptedParams = json.optString("").toString();
            String token = json.optString("").toString();
            // The string returned by ParamSigner.sign is used as the URL for SecurityUtil.decrypt;
            // no Network is passed on this path, unlike requestAuthOverNetwork.
            String url = ParamSigner.sign(context, HttpClient.getUrl(), encryptedParams, null);
            result = SecurityUtil.decrypt(context, url, token);
            // Normalises a null reply to "", so callers never receive null from this method.
            if (TextUtils.isEmpty(result)) {
                result = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 使用指定网络认证
     *
     * @param network 用于请求的网络，可为空
     */
    private String requestAuthOverNetwork(Context context, String appId, String appKey, String appPackage, Network network) {
        // Same chain as requestAuth, but it uses HttpClient's network-specific builder and URL,
        // and passes the given Network, which may be null, to both ParamSigner.sign and
        // SecurityUtil.decrypt.
        String result = "";
        try {
            String encryptedParams = HttpClient.buildNetworkParams(context, appId, appKey, appPackage, SecurityUtil.getKey(context), "");
            JSONObject json = new JSONObject(encryptedParams);
            String param = json.optString("").toString();
            String token = json.optString("").toString();
            String url = ParamSigner.sign(context, HttpClient.getNetworkUrl(), param, network);
            result = SecurityUtil.decrypt(context, url, token, network);
            if (TextUtils.isEmpty(result)) {
                result = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 一键登陆
     */
    public void authenticate(final Context context, final String appId,
                             final String appKey, final String appPackage, final ResultListener listener) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Passes a null Network, so unlike authenticateOnNetwork this path does not first
                // obtain a Network from NetworkRequester.
                String result = requestAuthOverNetwork(context, appId, appKey, appPackage, null);
                CtAuth.postResultOnMainThread(result, listener);
            }
        });
    }

    /**
     * 使用移动网络进行认证登录
     */
    public void authenticateOnNetwork(final Context context, final String appId,
                                      final String appKey, final String appPackage, final ResultListener listener) {
        // A fresh NetworkRequester is made per call, and the request is started only after the
        // callback below is fully built.
        NetworkRequester requester = new NetworkRequester();
        NetworkRequester.NetworkCallback callback = new NetworkRequester.NetworkCallback() {
            @Override
            public void onNetworkReady(final Network network, long callTime) {
                // Runs the request directly inside the callback, without TaskExecutor, using the
                // Network that NetworkRequester delivered.
                String result = requestAuthOverNetwork(context, appId, appKey, appPackage, network);
                CtAuth.postResultOnMainThread(result, listener);
            }

            @Override
            public void onError(int code, final String error, long callTime) {
                // Errors skip the HTTP chain entirely, but the listener still receives a string,
                // built by ErrorResult from the code and message.
                CtAuth.postResultOnMainThread(
                        ErrorResult.errorJson(code, error), listener);
            }
        };
        // This is the same endpoint that requestAuthOverNetwork later passes to ParamSigner.sign.
        requester.request(context, HttpClient.getNetworkUrl(), callback);
    }

    /**
     * 后台一键登录
     */
    public void authenticateInBackground(final Context context, final String appId,
                                         final String appKey, final String appPackage, final ResultListener listener) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Uses requestAuth, the variant that takes no Network argument.
                String result = requestAuth(context, appId, appKey, appPackage);
                CtAuth.postResultOnMainThread(result, listener);
            }
        });
    }

    public static class ErrorResult {
        public static String errorJson(int code, String error) {
            // Holds the numeric code and the message under "msg"; if a put fails, the exception is
            // printed and whatever was already added is still returned as text.
            JSONObject json = new JSONObject();
            try {
                json.put("", code);
                json.put("msg", error);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }
    }
}
