/*
 * Reports statistics events and a throttled init call over HTTP. Each sendEvent variant queues a
 * Runnable through ThreadHelper that builds an event request. The request carries the Access-Token
 * header when a token exists, common parameters plus category, action and label, an optional
 * value, and a source_from marker for half-screen scenes; it is enqueued with no callback.
 * isStatisticsCallDue, guarded by the class lock, schedules at most one init at a time and only
 * after five minutes since the last one. sendInit sends only when the stored account has a token,
 * and only then moves lastCallTime forward.
 */
package com.renvozo.library.account.network;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.request.RequestUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.ThreadHelper;
import com.renvozo.library.account.util.TokenStore;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 数据统计上报
 */
@SuppressWarnings("WeakerAccess")
public class StatisticsHelper {
    /**
     * -1 means no init has been sent yet, so the first due-check always passes. volatile because
     * sendInit writes it on a worker thread while isStatisticsCallDue reads it.
     */
    private static volatile long lastCallTime = -1;
    /**
     * True while an init scheduled by isStatisticsCallDue has not finished. Guarded by the class lock.
     */
    private static boolean initPending = false;
    /**
     * Shared by all three event senders and returned by getEventApiPath.
     */
    private static String eventApiPath = "/statistics/event.json";


    public static void sendEvent(@Nullable final SceneType sceneType, final String category, final String action, final String label) {
        // The try covers only handing the Runnable to ThreadHelper; exceptions thrown later inside
        // run are not caught here.
        try {
            ThreadHelper.execute(new Runnable() {
                @Override
                public void run() {
                    HttpRequest request = new HttpRequest();
                    // The token is read when the Runnable runs, not when sendEvent is called, so a
                    // login or logout in between changes which token is used.
                    String accessToken = AccountSdk.getAccessToken();
                    if (!TextUtils.isEmpty(accessToken)) {
                        request.addHeader("Access-Token", accessToken);
                    }
                    request.setUrl(AccountSdk.getApiHost() + eventApiPath);
                    HashMap<String, String> eventParams = RequestUtils.buildCommonParams(AccountSdk.getClientIdForHost());
                    eventParams.put("category", category);
                    eventParams.put("action", action);
                    eventParams.put("label", label);
                    // Compared with ==, so a null sceneType simply skips the marker.
                    if (sceneType == SceneType.HALF_SCREEN) {
                        eventParams.put("source_from", "mta_native_pop_ups");
                    }
                    logEventParams(eventParams);
                    RequestUtils.addParamsToRequest(request, false, accessToken, eventParams, false);
                    // A null callback means the response is never examined.
                    RequestUtils.getHttpClient().enqueueDefault(request, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendEventWithValue(@Nullable final SceneType sceneType, final String category, final String action, final String label, @Nullable final String value) {
        try {
            ThreadHelper.execute(new Runnable() {
                @Override
                public void run() {
                    HttpRequest request = new HttpRequest();
                    String accessToken = AccountSdk.getAccessToken();
                    if (!TextUtils.isEmpty(accessToken)) {
                        request.addHeader("Access-Token", accessToken);
                    }
                    request.setUrl(AccountSdk.getApiHost() + eventApiPath);
                    HashMap<String, String> eventParams = RequestUtils.buildCommonParams(AccountSdk.getClientIdForHost());
                    eventParams.put("category", category);
                    eventParams.put("action", action);
                    eventParams.put("label", label);
                    // A null or empty value is left out; for example, value "" sends no value
                    // parameter at all.
                    if (!TextUtils.isEmpty(value)) {
                        eventParams.put("value", value);
                    }
                    if (sceneType == SceneType.HALF_SCREEN) {
                        eventParams.put("source_from", "mta_native_pop_ups");
                    }
                    logEventParams(eventParams);
                    RequestUtils.addParamsToRequest(request, false, accessToken, eventParams, false);
                    RequestUtils.getHttpClient().enqueueDefault(request, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 附加参数以 key=value&key=value 的形式作为 value 上报
     */
    public static void sendEventWithParams(@Nullable final SceneType sceneType, final String category, final String action, final String label, @Nullable final Map<String, String> params) {
        try {
            ThreadHelper.execute(new Runnable() {
                @Override
                public void run() {
                    HttpRequest request = new HttpRequest();
                    String accessToken = AccountSdk.getAccessToken();
                    if (!TextUtils.isEmpty(accessToken)) {
                        request.addHeader("Access-Token", accessToken);
                    }
                    request.setUrl(AccountSdk.getApiHost() + eventApiPath);
                    HashMap<String, String> eventParams = RequestUtils.buildCommonParams(AccountSdk.getClientIdForHost());
                    eventParams.put("category", category);
                    eventParams.put("action", action);
                    eventParams.put("label", label);
                    // Entries whose value is null or the string "null" are skipped: {a=1, b=null}
                    // sends value "a=1". If every entry is skipped, value is still sent as "".
                    // Order follows the map's entry iteration, and keys and values are joined
                    // without escaping here.
                    if (params != null && !params.isEmpty()) {
                        StringBuilder builder = new StringBuilder();
                        Set<Map.Entry<String, String>> entries = params.entrySet();
                        for (Map.Entry<String, String> entry : entries) {
                            if (entry.getValue() != null && !"null".equals(entry.getValue())) {
                                builder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                            }
                        }
                        // Strips the trailing separator: "a=1&c=2&" becomes "a=1&c=2".
                        if (builder.length() > 0 && builder.toString().endsWith("&")) {
                            builder.deleteCharAt(builder.length() - 1);
                        }
                        eventParams.put("value", builder.toString());
                    }
                    if (sceneType == SceneType.HALF_SCREEN) {
                        eventParams.put("source_from", "mta_native_pop_ups");
                    }
                    logEventParams(eventParams);
                    RequestUtils.addParamsToRequest(request, false, accessToken, eventParams, false);
                    RequestUtils.getHttpClient().enqueueDefault(request, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the stored account for clientId; without an access token nothing is sent and
     * lastCallTime is left unchanged. The time is recorded before enqueuing, so a request that
     * later fails still counts as the last call.
     */
    private static void sendInit(String clientId, String hostClientId, String scheme, HashMap<String, String> params) {
        AccountSdkLoginConnectBean connectBean = TokenStore.loadAccount(clientId);
        if (TokenStore.hasAccessToken(connectBean)) {
            lastCallTime = System.currentTimeMillis();
            HttpRequest request = new HttpRequest();
            request.setUrl(AccountSdk.getApiHost() + "/init.json");
            if (!TextUtils.isEmpty(connectBean.getAccess_token())) {
                request.addHeader("Access-Token", connectBean.getAccess_token());
            }
            // Null or empty params are replaced by freshly built common params; otherwise the
            // client id is written into the caller's own map.
            if (params == null || params.isEmpty()) {
                params = RequestUtils.buildCommonParams(clientId);
            } else {
                RequestUtils.putClientId(params, clientId);
            }
            // host_client_id and module_client_id are added only when scheme is non-empty;
            // sendInitWithParams passes null, so that path never adds them.
            if (!TextUtils.isEmpty(scheme)) {
                params.put("host_client_id", hostClientId);
                params.put("module_client_id", scheme);
            }
            RequestUtils.addParamsToRequest(request, true, connectBean.getAccess_token(), params, false);
            RequestUtils.getHttpClient().enqueueDefault(request, null);
        }
    }

    /**
     * Uses the host client id with no host or module ids.
     */
    public static void sendInitWithParams(HashMap<String, String> params) {
        sendInit(AccountSdk.getClientIdForHost(), null, null, params);
    }

    /**
     * Due when more than 300000 ms (5 minutes) have passed since the last init. This method does
     * not update lastCallTime; only a valid connect bean in sendInit does. Without one, every
     * check made after the scheduled attempt finishes keeps returning true and scheduling another.
     */
    public static synchronized boolean isStatisticsCallDue() {
        long currentTime = System.currentTimeMillis();
        AccountSdkLog.debug("checkNeedCallStaticsApi " + lastCallTime + " currentTime - " + currentTime);
        // The threshold is 1000*60*5 = 300000 ms. With lastCallTime T, a check at T+299999 returns
        // false and one at T+300001 returns true. initPending blocks a second schedule while one
        // is queued or running.
        if (!initPending && currentTime - lastCallTime > 1000 * 60 * 5) {
            // The finally block clears initPending even when sendInit throws, so a failed attempt
            // never blocks later ones.
            ThreadHelper.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        StatisticsHelper.sendInitWithParams(null);
                    } finally {
                        // Takes the same lock as this synchronized method, so the worker cannot
                        // clear the flag until the caller has returned.
                        synchronized (StatisticsHelper.class) {
                            initPending = false;
                        }
                    }
                }
            });
            // Set after execute but still inside the lock. The worker's clear has to wait for the
            // lock, so it cannot run before this assignment and leave the flag stuck at true.
            initPending = true;
            return true;
        }
        return false;
    }

    static String getEventApiPath() {
        return eventApiPath;
    }


    /**
     * Logs only when the debug level is not NONE; keys that were never added print as "null".
     */
    private static void logEventParams(HashMap<String, String> eventParams) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            Log.i("MTAccountStatistic", "category:" + eventParams.get("category") + ",cation:" + eventParams.get("action")
                    + ",label:" + eventParams.get("label") + ",value:" + eventParams.get("value") + ",source_from:" + eventParams.get("source_from"));
        }
    }


}
