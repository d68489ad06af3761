/*
 * Builds form-encoded POST requests to the push server and interprets its JSON replies, which
 * carry an integer "code" where 1 means success. Each report or bind method reads its inputs from
 * the shared PushConfig singleton and the SDK's current TokenInfo, fills a string map, turns it
 * into a body with buildRequestBody, and sends it through the shared OkHttpClient from
 * AppContextHolder. Most calls are enqueued, so their outcome is written back to PushConfig caches
 * or flags from OkHttp's callback thread. uploadToken, combineToken and requestStrategy call
 * execute() instead, so they block and must run off the main thread. A failed wake report is
 * cached in PushConfig, merged into the next call and cleared once the server answers with code 1.
 */
package com.renvozo.pushkit;

import android.content.Context;
import android.net.Uri;
import android.os.SystemProperties;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PopInfo;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.StrategyBean;
import com.renvozo.pushkit.sdk.info.TokenInfo;
import com.renvozo.pushkit.sdk.info.WakeBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 与server通信的API
 */
public class PushApi {

    /**
     * Process-wide cache for getOsVersion; once it holds a non-empty value, every later call
     * returns it whatever osName is passed.
     */
    private static String cachedOsVersion = null;

    /**
     * Returns the "silent" form value sent by uploadToken, combineToken and bindAliases: 0 only
     * when the device has a system tray and PushConfig reports silent support as 1, otherwise 1.
     */
    private static int getSilentMode(Context context) {
        //过滤条件：  系统托盘 && 支持静默： 走静默(不创建通知)
        int silent = 1;
        // Both conditions must hold; for example, a system tray with getSilentSupport() returning
        // 2 still gives 1.
        if (DeviceInfo.isSystemTray(context) && PushConfig.getInstance().getSilentSupport() == 1) {
            silent = 0;
        }
        return silent;
    }

    /**
     * 从网络返回的推流消息生成消息对象，{@link PushInfo}
     *
     * @param netMsg
     * @return
     */
    public static PushInfo parsePushInfo(String netMsg) {
        // Returns null in three cases: the sdk_uri scheme isn't "mtpushsdk", dryrun equals 1, or
        // any exception occurs while parsing. Callers must handle null.
        PushInfo pushInfo = null;
        try {
            pushInfo = new PushInfo();
            // Invalid JSON throws here and the catch below returns null. The raw message is kept
            // as payload only after parsing succeeds.
            JSONObject jsonRoot = new JSONObject(netMsg);
            pushInfo.payload = netMsg;
            String sdkUri = jsonRoot.optString("sdk_uri");
            Uri uri = Uri.parse(sdkUri);
            // A missing sdk_uri gives an empty string, which parses to a Uri with no scheme, so
            // the message is rejected.
            if ("mtpushsdk".equals(uri.getScheme())) {
                pushInfo.taskType = uri.getQueryParameter("task_type");
                pushInfo.id = jsonRoot.optString("id");

                String dryRun = uri.getQueryParameter("dryrun");
                // A non-numeric dryrun value makes parseInt throw, and the whole message then
                // falls into the catch and yields null. For dryrun=1 the handler still gets a null
                // PushInfo so arrival can be counted, but no message is built.
                if (!TextUtils.isEmpty(dryRun) && 1 == Integer.parseInt(dryRun)) {
                    PushUtils.getLogger().debug("dryrun for testing msg arrival rate");
                    AppContextHolder.getInstance().handlePushInfo((PushInfo) null);
                    pushInfo = null;

                } else {
                    pushInfo.sdk_uri = jsonRoot.optString("sdk_uri");
                    pushInfo.title = jsonRoot.optString("title");
                    pushInfo.desc = jsonRoot.optString("desc");
                    pushInfo.uri = jsonRoot.optString("uri");
                    pushInfo.url = jsonRoot.optString("url");
                    pushInfo.sound = jsonRoot.optString("sound");
                    pushInfo.attachment = jsonRoot.optString("attachment");
                    pushInfo.extra = jsonRoot.optString("extra");
                    pushInfo.pkg = jsonRoot.optString("pkg");
                    pushInfo.scheme = jsonRoot.optString("scheme");

                    PopInfo popInfo = new PopInfo();
                    // popInfo is attached only when a "pop" object is present; otherwise
                    // pushInfo.popInfo keeps its default.
                    JSONObject popJson = jsonRoot.optJSONObject("pop");
                    if (popJson != null) {
                        popInfo.title = popJson.optString("title");
                        popInfo.desc = popJson.optString("desc");
                        JSONArray array = popJson.optJSONArray("buttons");
                        if (array != null) {
                            popInfo.buttons = new String[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                // Each button must be a JSON string. Any other element type throws
                                // ClassCastException, and the whole message is discarded by the
                                // catch.
                                popInfo.buttons[i] = (String) array.opt(i);
                            }
                        }
                        pushInfo.popInfo = popInfo;
                    }

                }

            } else {
                pushInfo = null;
            }
        } catch (Exception e) {
            // The full raw message is logged at debug level together with the exception.
            PushUtils.getLogger().debug("parsePushInfo [" + netMsg + "]", e);
            pushInfo = null;
        }
        // On success taskType and id come from the sdk_uri query and root object. The other fields
        // are optString values, so they are empty strings rather than null when absent.
        return pushInfo;
    }

    /**
     * 得到手机OS发布商的系统版本
     */
    public static String getOsVersion(Context context, String osName) {
        String osVersion = "";
        // The cache check uses isEmpty, so an empty system property read below is stored but not
        // treated as cached, and the next call reads it again.
        if (!TextUtils.isEmpty(cachedOsVersion)) {
            osVersion = cachedOsVersion;

        } else if ("6184557077625634817".equalsIgnoreCase(osName)) {
            // For this osName the value is the system property, with "" if it is unset.
            osVersion = SystemProperties.get("ro.build.version.meios", "");
            cachedOsVersion = osVersion;

        } else if (!TextUtils.isEmpty(osName)) {
            // For any other non-empty osName the app's own version name is used and cached.
            osVersion = PushUtils.getVersionName(context);
            cachedOsVersion = osVersion;

        } else {
            // "unknown" is not cached, so a later call with a real osName can still fill the
            // cache.
            osVersion = "unknown";
        }
        return osVersion;
    }

    /**
     * Converts a parameter map into an OkHttp form-urlencoded body. Entries with a null key or
     * null value are dropped silently, so callers can put optional values without checking them.
     * Because callers use HashMap, field order in the body is not fixed. An empty map gives an
     * empty form.
     */
    public static RequestBody buildRequestBody(Map<String, String> mapFrom) {
        FormBody.Builder formBody = new FormBody.Builder();
        Map.Entry<String, String> entry;
        for (Iterator<Map.Entry<String, String>> iter = mapFrom.entrySet().iterator(); iter.hasNext(); ) {
            entry = iter.next();
            // Keys and values are checked separately, so a null value on an otherwise valid key
            // omits that field entirely rather than sending an empty string.
            if (entry != null) {
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                if (key != null && value != null) {
                    formBody.add(entry.getKey(), (String) entry.getValue());
                }
            }

        }
        return formBody.build();
    }

    /**
     * 别名解绑
     *
     */
    public static void unbindAliases() {
        // Asynchronously asks the server to unbind the aliases recorded for unbinding in
        // PushConfig. The outcome is broadcast through PushUtils.sendUnbindResult on both failure
        // and response.
        final Context context = MeituPush.getContext();
        final String deviceToken;
        final int channelId;

        //解绑
        final long uid = PushConfig.getInstance().getUnbindUid();
        // These are the values stored for a pending unbind, not the current identity. They are
        // passed unchanged into buildAliasJson and into the result broadcast.
        final String appId = PushConfig.getInstance().getUnbindImei();
        final String appKey = PushConfig.getInstance().getUnbindAppId();

        // An empty alias JSON means there is nothing to unbind, so no request is made and no
        // result is broadcast.
        String listAlias = PushUtils.buildAliasJson(uid, appId, appKey);

        if (TextUtils.isEmpty(listAlias)) {
            return;
        }

        // Without a current token the server cannot identify the device, so the method returns
        // without reporting a result.
        TokenInfo tokenInfo = MeituPush.getTokenInfo();
        if (tokenInfo == null) {
            return;
        }

        Map<String, String> mapParam = new HashMap<>();
        mapParam.put("aliases", listAlias);
        deviceToken = tokenInfo.deviceToken;
        // deviceToken and channelId are final locals so that both callbacks report the same values
        // that were sent.
        channelId = tokenInfo.pushChannel.getPushChannelId();
        mapParam.put("channel", String.valueOf(channelId));
        mapParam.put("device_token", deviceToken);

        // getHost() is concatenated directly with the path, so the configured host is expected to
        // end with a slash.
        String url = PushConfig.getInstance().getHost() + "alias/unbind.json";
        PushUtils.getLogger().debug("start to unbind aliases " + mapParam.toString());

        RequestBody formBody = buildRequestBody(mapParam);
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        OkHttpClient client = AppContextHolder.getInstance().getHttpClient();
        Call call = client.newCall(request);
        // enqueue returns at once; the callbacks run later on OkHttp's dispatcher thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PushUtils.getLogger().debug("unbindAlias error. ", e);

                // Network failures report false with the IOException message, and the unbind state
                // in PushConfig stays unchanged.
                PushUtils.sendUnbindResult(context, false, deviceToken, channelId, uid, appId, appKey, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean success = false;
                String msg = null;
                try {
                    String strRes = response.body().string();
                    JSONObject root = new JSONObject(strRes);
                    PushUtils.getLogger().debug("unbindAlias response = " + strRes);
                    int code = root.optInt("code");
                    // Success requires code exactly 1. A missing code reads as 0 through optInt,
                    // and a null body or non-JSON reply throws and is reported with its message.
                    success = code == 1;

                } catch (Exception e) {
                    PushUtils.getLogger().debug("unbindAlias", e);
                    msg = e.getMessage();
                }

                // Only a confirmed unbind clears the pending unbind data in PushConfig; any other
                // outcome leaves it for a later attempt.
                if (success) {
                    PushConfig.getInstance().onAliasesUnbound();
                }

                // The result is broadcast exactly once per response, with msg null unless parsing
                // threw.
                PushUtils.sendUnbindResult(context, success, deviceToken, channelId, uid, appId, appKey, msg);
            }
        });
    }

    /**
     * 卸载上报API
     *
     * @param context
     * @param updatedPackages
     * @param updatedList
     */
    public static void reportUninstall(final Context context, final List<String> updatedPackages, final List<String> updatedList) {
        // Sends updatedList as a JSON array under "app_ids". After a confirmed report, the app
        // list manager is told about updatedPackages, which is a separate list supplied by the
        // caller.
        if (updatedList == null || updatedList.size() == 0) {
            PushUtils.getLogger().warn("reqUnisntall return. size=0");
            return;
        }

        // Without a network nothing is sent or cached here. The caller's lists stay unreported
        // unless the app list manager retries.
        if (!PushUtils.isNetworkConnected(context)) {
            PushUtils.getLogger().warn("reqUninstall return. no net.");
            return;
        }

        //所有应用卸载上报
        String json = new Gson().toJson(updatedList);
        Map<String, String> mapParam = new HashMap<>();
        // The ids are sent as one JSON-encoded string value, for example ["a","b"], not as
        // repeated form fields.
        mapParam.put("app_ids", json);

        String url = PushConfig.getInstance().getHost() + "stats/uninstall.json";
        PushUtils.getLogger().debug("start to reqUninstall: " + mapParam.toString());

        RequestBody formBody = buildRequestBody(mapParam);
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        OkHttpClient client = AppContextHolder.getInstance().getHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure is only logged, so onUninstallReported is not called and the
                // packages remain pending.
                PushUtils.getLogger().debug("reqUninstall failure", e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean success = false;
                try {
                    String strRes = response.body().string();
                    PushUtils.getLogger().debug("respUninstall=" + strRes);
                    JSONObject root = new JSONObject(strRes);
                    int code = root.optInt("code");
                    // Any reply other than code 1, including an unparsable one, leaves success
                    // false.
                    success = code == 1;

                } catch (Exception e) {
                    PushUtils.getLogger().debug("reqUninstall exception", e);
                }

                if (success) {
                    // The anonymous callback captures the final parameter, so the caller must not
                    // expect later changes to updatedPackages to be ignored.
                    AppContextHolder.getInstance().getAppListManager().onUninstallReported(updatedPackages);
                }
            }
        });
    }

    /**
     * Acknowledges delivery of a push message, fire-and-forget; the server reply is only logged.
     */
    public static void reportMessageReceived(@NonNull PushInfo pushInfo) {
        String id;
        String taskType;
        String sdkUri;

        Context context = MeituPush.getContext();
        id = pushInfo.id;
        taskType = pushInfo.taskType;
        sdkUri = pushInfo.sdk_uri;

        // An id of "0" is never acknowledged. A null id is not filtered here, but buildRequestBody
        // then drops the task_id field.
        if ("0".equals(id)) {
            return;
        }

        // Delivery acks are sent only when the SDK has a current token.
        TokenInfo tokenInfo = MeituPush.getTokenInfo();

        //获得deviceToken
        if (tokenInfo == null) {
            return;
        }

        Map<String, String> mapParam = new HashMap<>();
        // Null taskType or sdk_uri values are dropped by buildRequestBody; sdk_uri is also skipped
        // when it is empty.
        mapParam.put("task_id", id);
        mapParam.put("task_type", taskType);
        if (!TextUtils.isEmpty(sdkUri)) {
            mapParam.put("sdk_uri", sdkUri);
        }

        mapParam.put("uid", Long.toString(PushConfig.getInstance().getUid()));
        mapParam.put("device_token", tokenInfo.deviceToken);
        mapParam.put("channel", String.valueOf(tokenInfo.pushChannel.getPushChannelId()));

        long bindTime = PushConfig.getInstance().getLastBindTime();
        // 0 means no successful bind has been recorded yet, so last_bind is omitted in that case.
        if (bindTime != 0) {
            mapParam.put("last_bind", Long.toString(bindTime));
        }

        String packageName = PushUtils.getTrimmedAppId(context);

        // Unlike the stats endpoints, this URL inserts the trimmed app id as a path segment
        // between the host and the endpoint.
        String url = PushConfig.getInstance().getHost() + packageName + "/push/message/ack.json";

        RequestBody formBody = buildRequestBody(mapParam);

        final OkHttpClient client = AppContextHolder.getInstance().getHttpClient();

        PushUtils.getLogger().debug("reqMsgReceivedAck " + mapParam.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PushUtils.getLogger().debug("requestMsgReceivedAck failure.", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // body().string() reads the reply fully and closes it; an IOException thrown here
                // is passed to OkHttp's dispatcher rather than handled.
                String strRes = response.body().string();
                PushUtils.getLogger().debug("requestMsgReceivedAck response = " + strRes);
            }
        });
    }

    /**
     * Reports a click on a push message. The token is looked up for the channel that delivered the
     * message, not the SDK's current token.
     */
    public static void reportMessageClicked(PushInfo pushInfo, PushChannel pushChannel) {
        Context context = MeituPush.getContext();

        int channel = pushChannel.getPushChannelId();

        String id;
        String taskType;
        String sdkUri;

        id = pushInfo.id;
        taskType = pushInfo.taskType;
        sdkUri = pushInfo.sdk_uri;


        // Unlike the delivery ack, empty ids are also skipped here.
        if (TextUtils.isEmpty(id) || "0".equals(id)) {
            return;
        }

        // A missing token for that channel doesn't stop the report; device_token is simply omitted
        // from the form.
        TokenInfo tokenInfo = PushConfig.getInstance().getTokenInfoByChannelId(channel);
        String devieToken = null;

        if (tokenInfo != null) {
            devieToken = tokenInfo.deviceToken;
        }

        Map<String, String> mapParam = new HashMap<>();
        mapParam.put("task_id", id);
        mapParam.put("task_type", taskType);
        if (!TextUtils.isEmpty(sdkUri)) {
            mapParam.put("sdk_uri", sdkUri);
        }

        mapParam.put("uid", Long.toString(PushConfig.getInstance().getUid()));

        if (!TextUtils.isEmpty(devieToken)) {
            mapParam.put("device_token", devieToken);
        }
        mapParam.put("channel", String.valueOf(channel));
        // A null imei from PushConfig would be dropped by buildRequestBody.
        mapParam.put("imei", PushConfig.getInstance().getImei());

        String packageName = PushUtils.getTrimmedAppId(context);

        // The URL uses the same per-app path layout as the delivery ack.
        String url = PushConfig.getInstance().getHost() + packageName + "/push/message/clicked.json";

        final RequestBody formBody = buildRequestBody(mapParam);

        final OkHttpClient client = AppContextHolder.getInstance().getHttpClient();

        PushUtils.getLogger().debug("reqMsgClickedAck " + mapParam.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PushUtils.getLogger().debug("requestMsgClicked error.", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strRes = response.body().string();
                PushUtils.getLogger().debug("requestMsgClicked response = " + strRes);
            }
        });
    }

    /**
     * Uploads which packages a wake was tried on and which woke successfully, merged with the
     * previously cached lists. Both lists passed in are modified by addAll, so callers must pass
     * mutable lists.
     */
    public static void reportWakeCount(List<String> listTried, List<String> listSuccess) {
        final Context context = MeituPush.getContext();
        final TokenInfo tokenInfo = MeituPush.getTokenInfo();
        if (tokenInfo == null) {
            return;
        }

        //合并缓存内容
        List<String> oldListTried = PushConfig.getInstance().getCachedWakeTried();
        List<String> oldListSuccess = PushConfig.getInstance().getCachedWakeSuccess();

        // Merging cached entries first means any data not yet reported rides along with the new
        // data, and the result is re-cached on failure.
        if (oldListTried != null && oldListTried.size() > 0) {
            listTried.addAll(oldListTried);
        }
        // Duplicates are removed through a HashSet, so the order of entries is lost. For example,
        // tried [a,b] plus cached [b,c] becomes some order of {a,b,c}.
        listTried = new LinkedList<>(new HashSet<>(listTried));

        if (oldListSuccess != null && oldListSuccess.size() > 0) {
            listSuccess.addAll(oldListSuccess);
        }
        listSuccess = new LinkedList<>(new HashSet<>(listSuccess));

        // If nothing was ever tried, the method returns before touching the cache, so cached
        // success entries stay stored as they were.
        if (listTried == null || listTried.size() == 0) {
            PushUtils.getLogger().debug("doWakeCount return.listTried is empty");
            return;
        }

        // The explicit TypeToken serialises each list as a JSON array of strings for the form
        // fields and the cache.
        final String jsonTried = new Gson().toJson(listTried, new TypeToken<List<String>>() {
        }.getType());
        final String jsonSuccess = new Gson().toJson(listSuccess, new TypeToken<List<String>>() {
        }.getType());

        // When offline, the merged JSON replaces the cache so that the next call can merge and
        // resend it.
        if (!PushUtils.isNetworkConnected(context)) {
            PushUtils.getLogger().warn("doWakeCount return. no net.");

            //无网络直接缓存
            PushConfig.getInstance().setCachedWakeTried(jsonTried);
            PushConfig.getInstance().setCachedWakeSuccess(jsonSuccess);
            return;
        }

        final Map<String, String> mapParam = new HashMap<>();
        mapParam.put("pkgs_tried", jsonTried);
        mapParam.put("pkgs_success", jsonSuccess);

        long uid = PushConfig.getInstance().getUid();
        String imei = PushConfig.getInstance().getImei();
        String appId = PushConfig.getInstance().getAppId();
        // Aliases come from the current uid, imei and app id, and are omitted when buildAliasJson
        // gives an empty string.
        String listAlias = PushUtils.buildAliasJson(uid, imei, appId);

        if (!TextUtils.isEmpty(listAlias)) {
            mapParam.put("aliases", listAlias);
        }
        mapParam.put("device_token", tokenInfo.deviceToken);
        mapParam.put("channel", String.valueOf(tokenInfo.pushChannel.getPushChannelId()));

        String url = PushConfig.getInstance().getHost() + "stats/waking.json";
        PushUtils.getLogger().debug("start to upload wake: " + mapParam.toString());

        RequestBody formBody = buildRequestBody(mapParam);
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        OkHttpClient client = AppContextHolder.getInstance().getHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure keeps the merged lists cached for the next attempt.
                PushUtils.getLogger().debug("upload wake1" + "", e);

                //设置缓存
                PushConfig.getInstance().setCachedWakeTried(jsonTried);
                PushConfig.getInstance().setCachedWakeSuccess(jsonSuccess);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean success = false;
                try {
                    String strRes = response.body().string();
                    PushUtils.getLogger().debug("wake response=" + strRes);

                    JSONObject resJobj = new JSONObject(strRes);
                    // getInt throws when "code" is missing; the catch leaves success false, which
                    // keeps the data cached.
                    success = resJobj.getInt("code") == 1;

                } catch (Exception e) {
                    PushUtils.getLogger().debug("upload wake2" + "", e);
                }
                String tried = jsonTried;
                String success1 = jsonSuccess;
                // Only a confirmed upload clears both caches to empty strings; every other reply
                // writes the merged lists back.
                if (success) {
                    tried = "";
                    success1 = "";
                }

                //成功时把缓存内容置为空
                PushConfig.getInstance().setCachedWakeTried(tried);
                PushConfig.getInstance().setCachedWakeSuccess(success1);
            }
        });
    }


    /**
     * Synchronously uploads a single-channel token and returns true only when the server answers
     * code 1. It blocks on execute(), so it must be called off the main thread. A token result
     * broadcast is always sent, on success, on failure and on exception.
     */
    public static boolean uploadToken(final TokenInfo tokenInfoSigle) {
        Context context = MeituPush.getContext();

        boolean success = false;

        Map<String, String> mapParam = new HashMap<>();
        String devieToken = tokenInfoSigle.deviceToken;
        final int pushChannel = tokenInfoSigle.pushChannel.getPushChannelId();
        final long uid = PushConfig.getInstance().getUid();
        final String appId = PushConfig.getInstance().getImei();
        final String appKey = PushConfig.getInstance().getAppId();

        // "changed" is 1 while a previous upload has not yet been confirmed, because every failure
        // path sets the token-changed flag to true.
        int silent = getSilentMode(context);
        int changed = PushConfig.getInstance().isTokenChanged() ? 1 : 0;
        long lastBind = PushConfig.getInstance().getLastBindTime();

        mapParam.put("device_token", tokenInfoSigle.deviceToken);
        mapParam.put("channel", String.valueOf(tokenInfoSigle.pushChannel.getPushChannelId()));
        mapParam.put("silent", String.valueOf(silent));
        mapParam.put("changed", Integer.toString(changed));
        // last_request_time is the time of the last successful bind, 0 if none has happened.
        mapParam.put("last_request_time", Long.toString(lastBind));

        String listAlias = PushUtils.buildAliasJson(uid, appId, appKey);
        if (!TextUtils.isEmpty(listAlias)) {
            mapParam.put("aliases", listAlias);
        }

        String url = PushConfig.getInstance().getHost() + "token/upload.json";
        PushUtils.getLogger().debug("start to uploadToken: " + mapParam.toString());

        RequestBody formBody = buildRequestBody(mapParam);
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        OkHttpClient client = AppContextHolder.getInstance().getHttpClient();

        String cdid = null;
        String regid = null;
        Response response = null;
        try {
            // execute() throws IOException on transport failure, and the catch below then reports
            // the error.
            response = client
                    .newCall(request)
                    .execute();

            int code = 0;

            // onRequestFinished must run exactly once per attempt. Here it runs as soon as a
            // response exists, and the catch calls it only when response is still null, so a later
            // parse error doesn't call it twice.
            AppContextHolder.getInstance().onRequestFinished();
            String strRes = null;
            if (response.body() != null) {
                strRes = response.body().string();
                PushUtils.getLogger().debug("upload response = " + strRes);
            }

            // An empty or missing body leaves code at 0, which counts as failure.
            if (!TextUtils.isEmpty(strRes)) {
                JSONObject jsonObject = new JSONObject(strRes);
                code = jsonObject.optInt("code");
            }

            // On success the token is persisted, the bind is recorded with the current time, and
            // the token-changed flag is cleared so the next upload sends changed=0.
            if (code == 1) {
                PushUtils.getLogger().debug("bind token success ");

                long bindTime = System.currentTimeMillis();
                PushConfig.getInstance().saveTokenInfo(tokenInfoSigle);
                PushConfig.getInstance().onTokenBound();
                PushConfig.getInstance().setLastBindTime(bindTime);

                PushConfig.getInstance().setTokenChanged(false);
                // The rebind flag is cleared only when aliases were actually sent, because the
                // token upload then also bound them.
                if (!TextUtils.isEmpty(listAlias)) {
                    PushConfig.getInstance().setRebind(false);
                }


                // cdid and regid are read from the same response object after its body was
                // consumed, so they come from data that ResponseParser reads from that object.
                cdid = ResponseParser.parseCdid(response);
                regid = ResponseParser.parseRegId(response);
                success = true;
            } else {
                PushUtils.getLogger().debug("bind token failed ");
                // A non-1 code marks the token as changed, so the next upload retries with
                // changed=1.
                PushConfig.getInstance().setTokenChanged(true);
            }

            // Both success and server-rejection paths broadcast the token result once, with a null
            // error message.
            PushUtils.sendTokenResult(context, code == 1, tokenInfoSigle.deviceToken, tokenInfoSigle.pushChannel.getPushChannelId(), cdid, regid, null);
            // A register (alias bind) result is broadcast only when aliases were sent with a
            // successful upload.
            if (code == 1 && !TextUtils.isEmpty(listAlias)) {
                PushUtils.sendRegisterResult(context, true, devieToken, pushChannel, uid, appId, appKey, null);
            }

        } catch (Throwable e) {
            PushUtils.getLogger().debug("uploadToken errors ", e);
            // When execute() itself threw, no response exists and onRequestFinished has not run
            // yet, so it is called here.
            if (response == null) {
                AppContextHolder.getInstance().onRequestFinished();
            }

            // Any thrown error, including JSON parsing, leaves the token marked as changed and
            // broadcasts a failure with the exception message.
            PushConfig.getInstance().setTokenChanged(true);
            PushUtils.sendTokenResult(context, false, tokenInfoSigle.deviceToken, tokenInfoSigle.pushChannel.getPushChannelId(), cdid, regid, e.getMessage());
        }
        return success;
    }


    /**
     * Synchronously uploads the SDK's own token together with a second token, returning true only
     * for code 1. Its flow mirrors uploadToken but adds manu_token and manu_channel and persists
     * both tokens on success.
     */
    public static boolean combineToken(final TokenInfo tokenInfoSigle, final TokenInfo tokenInfoManu) {
        // A one-element array serves as a mutable result holder for the return value.
        final boolean [] ans = {false};

        Context context = MeituPush.getContext();


        Map<String, String> mapParam = new HashMap<>();
        String devieToken = tokenInfoSigle.deviceToken;
        final int pushChannel = tokenInfoSigle.pushChannel.getPushChannelId();
        final long uid = PushConfig.getInstance().getUid();
        final String appId = PushConfig.getInstance().getImei();
        final String appKey = PushConfig.getInstance().getAppId();

        int silent = getSilentMode(context);
        int changed = PushConfig.getInstance().isTokenChanged() ? 1 : 0;
        long lastBind = PushConfig.getInstance().getLastBindTime();

        mapParam.put("device_token", tokenInfoSigle.deviceToken);
        mapParam.put("channel", String.valueOf(tokenInfoSigle.pushChannel.getPushChannelId()));

        // The second token is sent under separate manu_* fields, while the first keeps the plain
        // device_token and channel fields.
        mapParam.put("manu_token", tokenInfoManu.deviceToken);
        mapParam.put("manu_channel", String.valueOf(tokenInfoManu.pushChannel.getPushChannelId()));
        mapParam.put("silent", String.valueOf(silent));
        mapParam.put("changed", Integer.toString(changed));
        mapParam.put("last_request_time", Long.toString(lastBind));

        String listAlias = PushUtils.buildAliasJson(uid, appId, appKey);
        if (!TextUtils.isEmpty(listAlias)) {
            mapParam.put("aliases", listAlias);
        }

        // Same request layout as uploadToken, posted to the combine endpoint instead.
        String url = PushConfig.getInstance().getHost() + "token/combine.json";
        PushUtils.getLogger().debug("start to combineToken: " + mapParam.toString());

        RequestBody formBody = buildRequestBody(mapParam);
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        OkHttpClient client = AppContextHolder.getInstance().getHttpClient();

        String cdid = null;
        String regid = null;
        // This flag plays the role of uploadToken's null-response check: it ensures
        // onRequestFinished runs once, whether or not the code after execute() throws.
        boolean requestFinished = false;

        try {
            Response response = client
                    .newCall(request)
                    .execute();

            int code = 0;

            // Setting the flag right after the call means a later parse error won't trigger a
            // second onRequestFinished in the catch.
            AppContextHolder.getInstance().onRequestFinished();
            requestFinished = true;
            String strRes = null;
            if (response.body() != null) {
                strRes = response.body().string();
                PushUtils.getLogger().debug("combine response = " + strRes);
            }

            if (!TextUtils.isEmpty(strRes)) {
                JSONObject jsonObject = new JSONObject(strRes);
                code = jsonObject.optInt("code");
            }

            if (code == 1) {
                PushUtils.getLogger().debug("combine token success ");

                long bindTime = System.currentTimeMillis();
                PushConfig.getInstance().saveTokenInfo(tokenInfoSigle);
                // Both tokens are saved before the bind time is updated, so a successful combine
                // leaves both persisted.
                PushConfig.getInstance().saveTokenInfo(tokenInfoManu);
                PushConfig.getInstance().onTokenBound();
                PushConfig.getInstance().setLastBindTime(bindTime);

                PushConfig.getInstance().setTokenChanged(false);
                if (!TextUtils.isEmpty(listAlias)) {
                    PushConfig.getInstance().setRebind(false);
                }

                cdid = ResponseParser.parseCdid(response);
                regid = ResponseParser.parseRegId(response);
                ans[0] = true;
            } else {
                PushUtils.getLogger().debug("bind token failed ");
                PushConfig.getInstance().setTokenChanged(true);
            }

            PushUtils.sendManuTokenResult(context, code == 1, tokenInfoSigle.deviceToken, tokenInfoSigle.pushChannel.getPushChannelId(), tokenInfoManu.deviceToken, tokenInfoManu.pushChannel.getPushChannelId(), cdid, regid, null);
            if (code == 1 && !TextUtils.isEmpty(listAlias)) {
                PushUtils.sendRegisterResult(context, true, devieToken, pushChannel, uid, appId, appKey, null);
            }

        } catch (Throwable e) {
            PushUtils.getLogger().debug("combindToken errors ", e);
            // Reached only when execute() threw before the finish notification was sent.
            if (!requestFinished) {
                AppContextHolder.getInstance().onRequestFinished();
            }

            PushConfig.getInstance().setTokenChanged(true);
            // The failure broadcast carries both tokens, so listeners can tell which pair failed.
            PushUtils.sendManuTokenResult(context, false, tokenInfoSigle.deviceToken, tokenInfoSigle.pushChannel.getPushChannelId(), tokenInfoManu.deviceToken, tokenInfoManu.pushChannel.getPushChannelId(), cdid, regid, e.getMessage());
        }
        return ans[0];
    }

    /**
     * Asynchronously binds the current aliases when the rebind flag is set, and leaves that flag
     * true after any failure so that a later call retries. The register result is broadcast on
     * every attempt that reaches the network.
     */
    public static void bindAliases() {
        final Context context = MeituPush.getContext();
        boolean isRebind = PushConfig.getInstance().isRebind();
        PushUtils.getLogger().debug("checkNeedBindAlias--> isRebind=" + isRebind);

        // With no pending rebind nothing is sent.
        if (!isRebind) {
            return;
        }

        Map<String, String> mapParam = new HashMap<>();

        String deviceToken;
        int channel;

        deviceToken = null;
        channel = 0;

        // -1 aborts without sending. 1 selects the combined token pair, 0 selects the single
        // token, and any other value sends no token fields.
        int comineStatus = MeituPush.isCombine();
        if (comineStatus == -1) {
            return;
        }

        if (comineStatus == 1) {
            // In combined mode, device_token and channel come from the SDK's own channel, and the
            // second token goes into the manu_* fields.
            TokenInfo infoWtPush = PushConfig.getInstance().getTokenInfo(PushChannel.MT_PUSH);
            TokenInfo infoManu = PushConfig.getInstance().getManuTokenInfo();
            if (infoManu != null) {
                mapParam.put("manu_token", infoManu.deviceToken);
                mapParam.put("manu_channel", Integer.toString(infoManu.pushChannel.getPushChannelId()));
            } else {
                PushUtils.getLogger().debug("combine bindAlias. tokenInfoManu is null.");
            }

            // Missing tokens are only logged; the bind is still sent without those fields, and the
            // broadcast then carries a null token and channel 0.
            if (infoWtPush != null) {
                deviceToken = infoWtPush.deviceToken;
                mapParam.put("device_token", deviceToken);
                channel = infoWtPush.pushChannel.getPushChannelId();
                mapParam.put("channel", Integer.toString(channel));
            } else {
                PushUtils.getLogger().debug("combine bindAlias. tokenInfo is null.");
            }

        } else if (comineStatus == 0) {
            //若是非联合注册，则判断token是否为空
            TokenInfo tokenInfo = PushConfig.getInstance().getSingleTokenInfo();

            // In single mode only the one stored token is sent.
            if (tokenInfo != null) {
                deviceToken = tokenInfo.deviceToken;
                mapParam.put("device_token", deviceToken);
                channel = tokenInfo.pushChannel.getPushChannelId();
                mapParam.put("channel", Integer.toString(channel));
            } else {
                PushUtils.getLogger().debug("single. tokenInfo is null.");
            }
        }

        // imei is never reassigned, so the anonymous callback below can capture it even though it
        // isn't declared final.
        String imei = PushConfig.getInstance().getImei();
        final long uid = PushConfig.getInstance().getUid();
        final String appId = PushConfig.getInstance().getAppId();

        int silent = getSilentMode(context);

        String listAlias = PushUtils.buildAliasJson(uid, imei, appId);

        if (!TextUtils.isEmpty(listAlias)) {
            mapParam.put("aliases", listAlias);
        }
        // silent is always sent, computed by getSilentMode at request time.
        mapParam.put("silent", String.valueOf(silent));

        String url = PushConfig.getInstance().getHost() + "alias/bind.json";
        PushUtils.getLogger().debug("start to bindAliases channel=" + mapParam.toString());

        RequestBody formBody = buildRequestBody(mapParam);
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        OkHttpClient client = AppContextHolder.getInstance().getHttpClient();
        Call call = client.newCall(request);
        // Final copies are needed because the callbacks cannot capture the reassigned deviceToken
        // and channel locals.
        final String finalDeviceToken = deviceToken;
        final int finalChannel = channel;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PushUtils.getLogger().debug("bind aliases errors ", e);
                // Keeping rebind true means the next bindAliases call repeats the request.
                PushConfig.getInstance().setRebind(true);
                PushUtils.sendRegisterResult(context, false, finalDeviceToken, finalChannel, uid, imei, appId, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean bindSuccess = false;
                String msg = null;
                try {
                    String strRes = response.body().string();
                    PushUtils.getLogger().debug("bind aliases response = " + strRes);

                    JSONObject jsonObject = new JSONObject(strRes);
                    int code = jsonObject.optInt("code");
                    // Success requires code 1; a parse error is reported with its message and
                    // counts as a failure.
                    bindSuccess = code == 1;
                } catch (Exception e) {
                    PushUtils.getLogger().debug("bind aliases Exception", e);
                    msg = e.getMessage();
                }

                // The flag is cleared only on success, so bindAliases keeps retrying until the
                // server confirms.
                if (bindSuccess) {
                    PushUtils.getLogger().debug("bind uid success ");
                    PushConfig.getInstance().setRebind(false);
                } else {
                    PushUtils.getLogger().debug("bind aliases failed ");
                    PushConfig.getInstance().setRebind(true);
                }
                PushUtils.sendRegisterResult(context, bindSuccess, finalDeviceToken, finalChannel, uid, imei, appId, msg);
            }
        });
    }

    /**
     * Reports that this app was woken, naming the waking package pkg, merged with cached entries
     * that were not yet reported.
     */
    public static void reportBeenWoken(final String pkg) {
        TokenInfo tokenInfo = MeituPush.getTokenInfo();

        //获得deviceToken
        if (tokenInfo == null) {
            return;
        }

        final Context context = MeituPush.getContext();
        // The cached list must be mutable and non-null, because pkg is appended to it directly.
        List<String> listSuccess = PushConfig.getInstance().getCachedBeenWoken();
        listSuccess.add(pkg);
        // 去重
        listSuccess = new LinkedList<>(new HashSet<>(listSuccess));
        // After adding pkg the list has at least one entry, so in practice the early return is not
        // taken.
        if (listSuccess.size() == 0) {
            PushUtils.getLogger().debug("doBeenWakeCount return. list is empty");
            return;
        }

        final String jsonSuccess = new Gson().toJson(listSuccess, new TypeToken<List<String>>() {
        }.getType());

        Map<String, String> mapParam = new HashMap<>();
        // pkgs_success is always present here, because the list holds at least pkg.
        if (listSuccess.size() > 0) {
            mapParam.put("pkgs_success", jsonSuccess);
        }

        long uid = PushConfig.getInstance().getUid();
        String imei = PushConfig.getInstance().getImei();
        String appId = PushConfig.getInstance().getAppId();
        String listAlias = PushUtils.buildAliasJson(uid, imei, appId);

        if (!TextUtils.isEmpty(listAlias)) {
            mapParam.put("aliases", listAlias);
        }
        mapParam.put("device_token", tokenInfo.deviceToken);
        mapParam.put("channel", String.valueOf(tokenInfo.pushChannel.getPushChannelId()));

        // Posted to the stats host without an app path segment, like the wake report.
        String url = PushConfig.getInstance().getHost() + "stats/waked.json";
        PushUtils.getLogger().debug("start to upload beenWake: " + mapParam.toString());

        RequestBody formBody = buildRequestBody(mapParam);
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        OkHttpClient client = AppContextHolder.getInstance().getHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PushUtils.getLogger().debug("upload beenWake1" + "", e);

                // A transport failure stores the merged list so that the next call merges it
                // again.
                PushConfig.getInstance().setCachedBeenWoken(jsonSuccess);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean success = false;
                try {
                    String strRes = response.body().string();
                    PushUtils.getLogger().debug("beenWake response=" + strRes);
                    JSONObject resJobj = new JSONObject(strRes);
                    // optInt means a reply without "code" counts as a failure, and the merged list
                    // is re-cached.
                    success = resJobj.optInt("code") == 1;
                } catch (Exception e) {
                    PushUtils.getLogger().debug("upload beenWake2" + "", e);
                }

                String success1 = jsonSuccess;
                // On success the cache is cleared to an empty string, and the wake time is
                // recorded only when this app's package name appears in the reported JSON.
                if (success) {
                    success1 = "";
                    // 说明已被成功唤醒过，缓存唤醒时间
                    String hostPackageName = AppContextHolder.getContext().getPackageName();
                    // This is a substring test on the JSON text, not a lookup in the list.
                    if (jsonSuccess.contains(hostPackageName)) {
                        PushConfig.getInstance().setBeenWokenTime(System.currentTimeMillis());
                    }
                }

                //返回成功，则缓存值置为空
                PushConfig.getInstance().setCachedBeenWoken(success1);
            }
        });
    }

    /**
     * @return
     */
    public static boolean requestStrategy() {
        // Synchronously fetches the channel strategy and applies it. It returns true only when the
        // server answers code 1 and the settings have been stored; every other outcome, including
        // exceptions, returns false.
        Context context = MeituPush.getContext();

        TokenInfo tokenInfo = MeituPush.getTokenInfo();
        Map<String, String> mapParam = new HashMap<>();

        // Falls back to the persisted token; with neither token available the request still goes
        // out without device_token and channel.
        if (tokenInfo == null) {
            tokenInfo = PushConfig.getInstance().readTokenInfo("key_token_info");
        }

        if (tokenInfo != null) {
            mapParam.put("device_token", tokenInfo.deviceToken);
            mapParam.put("channel", String.valueOf(tokenInfo.pushChannel.getPushChannelId()));
        }

        int EMUIApiVersion = DeviceInfo.getEmuiApiLevel(context);
        int HWIDVersion = DeviceInfo.getHwidVersion(context);
        int miuiWakeVersion = DeviceInfo.getXmsfVersion(context);

        // Device capability fields are added only for channels whose numeric id appears as text in
        // the client channel string.
        String channel = PushConfig.getInstance().getClientChannels();
        mapParam.put("client_channels", channel);
        // Each supported flag is sent as "1" or "0".
        if (channel.contains(Integer.toString(PushChannel.OPPO.getPushChannelId()))) {
            mapParam.put("support_opush", Integer.toString(DeviceInfo.isOppoPushSupported(context) ? 1 : 0));
        }

        if (channel.contains(Integer.toString(PushChannel.VIVO.getPushChannelId()))) {
            mapParam.put("support_vpush", Integer.toString(DeviceInfo.isVivoPushSupported(context) ? 1 : 0));
        }

        if (channel.contains(Integer.toString(PushChannel.MEI_ZU.getPushChannelId()))) {
            String flymVerison = DeviceInfo.getFlymeVersion(context);
            if (!TextUtils.isEmpty(flymVerison)) {
                mapParam.put("flyme", flymVerison + "");
            }
        }

        if (channel.contains(Integer.toString(PushChannel.FCM.getPushChannelId()))) {
            mapParam.put("has_gms", Integer.toString(PushUtils.hasGmsInstalled(context)));
        }

        // Version numbers are sent only when positive, so 0 or negative values, meaning
        // unavailable, are omitted.
        if (channel.contains(Integer.toString(PushChannel.XIAO_MI.getPushChannelId())) && miuiWakeVersion > 0) {
            mapParam.put("xmsf_version", miuiWakeVersion + "");
        }

        if (channel.contains(Integer.toString(PushChannel.HUA_WEI.getPushChannelId()))) {
            if (EMUIApiVersion > 0) {
                mapParam.put("emui_api_level", EMUIApiVersion + "");
            }
            if (HWIDVersion > 0) {
                mapParam.put("hwid_version", HWIDVersion + "");
            }
        }

        //是否关闭了sdk端拉起服务
        boolean disableOpenWake = PushConfig.getInstance().isWakeDisabled(2);
        // Wake type 1 is the bind wake and type 2 is the open wake; the same ids are used to
        // filter the returned wake list.
        boolean disableBindWake = PushConfig.getInstance().isWakeDisabled(1);

        // Builds a JSON-like list of the wake types that are still enabled. Neither disabled gives
        // "[1,2]", bind disabled gives "[2]", open disabled gives "[1]", and both disabled gives
        // "[]".
        String disable_wake = "[" + (disableBindWake ? "" : Integer.toString(1))
                + (disableBindWake || disableOpenWake ? "" : ",") + (disableOpenWake ? "" : Integer.toString(2)) + "]";

        //只传未关闭的拉活方式
        if (!disableOpenWake || !disableBindWake) {
            // When both types are disabled the field is omitted instead of sending "[]".
            mapParam.put("support_wake", disable_wake);
        }

        PushUtils.getLogger().debug("reqStrategy Param=" + mapParam.toString());

        String packageName = PushUtils.getTrimmedAppId(context);

        // The strategy comes from a separate strategy host, with the trimmed app id as a path
        // segment.
        String URL = PushConfig.getInstance().getStrategyHost() + packageName + "/push/strategy/channel.json";

        RequestBody formBody = buildRequestBody(mapParam);
        Request request = new Request.Builder()
                .url(URL)
                .post(formBody)
                .build();

        OkHttpClient client = AppContextHolder.getInstance().getHttpClient();
        String respStrategy = null;
        Response response = null;
        try {
            // execute() blocks, so this method must run off the main thread.
            response = client
                    .newCall(request)
                    .execute();

            PushChannel pushChannel = PushChannel.NONE;
            //默认不使用联合注册
            boolean combine = false;
            int code = 0;
            int channelTemp = 0;
            String host = "";

            respStrategy = response.body().string();
            // A null body or malformed JSON throws and is caught below, so the method returns
            // false without changing any settings.
            StrategyBean sBean = new Gson().fromJson(respStrategy, StrategyBean.class);

            code = sBean.code;
            // Only the first returned channel is used; an empty or absent array leaves channelTemp
            // at 0.
            if (sBean.channels != null && sBean.channels.length > 0) {
                channelTemp = sBean.channels[0];
            }

            combine = sBean.combine;
            host = sBean.host;
            List<WakeBean> listWakes = sBean.listWakes;
            // The interval has a floor of 30000 ms, so t_then_wake of 5000 or 0 becomes 30000,
            // while 60000 is kept.
            long intervalTime = sBean.t_then_wake;
            // 最小限制30s
            intervalTime = Math.max(30 * 1000, intervalTime);

            // Wake tasks of locally disabled types are removed even if the server returns them.
            if (disableOpenWake) {
                listWakes = WakeBean.clearExceptionTask(listWakes, 2);
            }

            if (disableBindWake) {
                listWakes = WakeBean.clearExceptionTask(listWakes, 1);
            }

            Map<String, String> mapPkg = sBean.map;
            //disable wake up self
            if (mapPkg != null) {
                // This app's own package is removed from the map so that it never schedules a wake
                // of itself.
                mapPkg.remove(context.getPackageName());
            }

            StringBuilder debugInfo = new StringBuilder();
            debugInfo.append("respStrategy    :    ")
                    .append("code=")
                    .append(code)
                    .append(" channelId=")
                    .append(channelTemp)
                    .append(" combine=")
                    .append(combine)
                    .append(" host=")
                    .append(host)
                    .append(" listWake.size=")
                    .append(listWakes != null && listWakes.size() > 0 ? listWakes.size() : "")
                    .append(" mapPkg.size=")
                    .append(mapPkg != null && mapPkg.size() > 0 ? mapPkg.size() : "");
            PushUtils.getLogger().debug(debugInfo.toString());

            //返回成功，设置参数
            if (code == 1) {
                // The API host is replaced only by an http or https URL; an empty or invalid host
                // keeps the current one.
                if (URLUtil.isNetworkUrl(host)) {
                    PushConfig.getInstance().setHost(host);
                }

                // channelTemp maps through PushChannel.getPushChannel, and 0 is used when no
                // channel was returned.
                pushChannel = PushChannel.getPushChannel(channelTemp);

                PushChannel[] pushChannelArray;
                // Combined mode runs the SDK's own channel first and the chosen channel second;
                // single mode runs only the chosen channel.
                if (combine) {
                    PushConfig.getInstance().setCombineChannel(channelTemp);
                    pushChannelArray = new PushChannel[2];
                    pushChannelArray[0] = PushChannel.MT_PUSH;
                    pushChannelArray[1] = pushChannel;

                } else {
                    PushConfig.getInstance().setSingleChannel(channelTemp);
                    pushChannelArray = new PushChannel[1];
                    pushChannelArray[0] = pushChannel;
                }
                // The channel array is stored before the download and wake lists are updated.
                AppContextHolder.getInstance().setPushChannels(pushChannelArray);

                //更新安装+卸载列表
                AppContextHolder.getInstance().getAppListManager().updateDownloadList(mapPkg);

                // Wakes are scheduled only when at least one task remains after filtering.
                if (listWakes != null && listWakes.size() > 0) {
                    AppContextHolder.getInstance().getWakeManager().scheduleWakes(intervalTime, listWakes);
                }

                // True signals that the new strategy has been applied.
                return true;
            }


        } catch (Throwable e) {
            // respStrategy is still null when the failure came before the body was read.
            PushUtils.getLogger().warn("respStrategy=" + respStrategy);
            PushUtils.getLogger().debug("respStrategy errors", e);
        }

        // Reached for any non-1 code or any exception, with earlier settings kept.
        return false;
    }

}
