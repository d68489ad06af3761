/*
 * Holds the device's A/B test grouping in static state and keeps it in sync with a server. A group
 * fetched from the server is persisted as JSON under "sessional_data". Until one exists, a
 * DeviceAbTestGroup built from local buckets stands in, and every query prefers the remote group.
 * init must run first: it loads or builds the group, publishes it through saveCodes, and registers
 * the dispatcher handler and broadcast receivers. requestABTestingCode throttles and retries a
 * network fetch whose result setCodes stores, while the join and membership methods resolve codes
 * against the active group and emit joining statistics.
 */
package com.renvozo.library.abtesting;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.renvozo.library.abtesting.broadcast.ABTestingBroadcastReceiver;
import com.renvozo.library.abtesting.broadcast.ABTestingBroadcastSender;
import com.renvozo.library.abtesting.broadcast.ABTestingNetworkBroadcastReceiver;
import com.renvozo.library.abtesting.storage.ActivityLifecycleTracker;
import com.renvozo.library.abtesting.crypto.NetworkUtils;
import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.content.Switcher;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.logging.Logger;
import com.renvozo.library.analytics.sdk.storage.StorageKeys;
import com.renvozo.library.analytics.sdk.db.DeviceInfoCollector;
import com.renvozo.library.analytics.sdk.storage.PreferenceStorage;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

public final class ABTestingManager {
    /** 用于同步 store 的初始化以及请求状态的检查与设置 */
    private static final Object lock = new Object();

    // ==== 用于 requestWithRetry() 重试时使用 ====
    private static int retryCount = 1;
    /**
     * null：本进程尚未发起过请求；true：正在请求（包括重试）；false：当前没有请求
     */
    private static Boolean requesting = null;

    /**
     * Set at the end of a successful init, so later init calls return early.
     */
    private static boolean initialized = false;

    /**
     * When true, saveCodes also sends the first code string as a local broadcast.
     */
    private static boolean broadcastEnabled = false;

    /**
     * Passed as the last argument of every "joined in this hour" statistics broadcast.
     */
    private static boolean hourlyJoin = false;

    /**
     * Start time of the last accepted request; requestABTestingCode refuses new requests within 10
     * seconds of it.
     */
    private static long lastRequestTime = 0;

    /**
     * Read from the dispatcher's storage during init, or generated as a random UUID and written
     * back when empty and storage is writable.
     */
    private static String deviceUuid;

    /** 没有已保存的分组时，由本地 bucket 生成的分组 */
    private static DeviceAbTestGroup cachedConfig = null;

    /**
     * Receives onCodeChanged from saveCodes and onRequestFinished after each fetch completes.
     */
    private static ABTestingListener listener;

    /**
     * 注册一个新的 ABTesting
     *
     * This method is thread-safe.
     *
     * @param context  : Context
     * @param codes : 一组 int 值——可见范围的 abtesting 码（从 1 开始）。
     * @param defaultCode :
     * @param dryRun : 是否干运行
     * @return 返回代表用户所在组的 code
     */
    public static int joinAbTests(Context context, int[] codes, int defaultCode, boolean dryRun) {
        // Without codes there is nothing to resolve, so the default comes back unchanged and
        // nothing is saved or sent.
        if (codes == null || codes.length == 0) {
            return defaultCode;
        }

        // Both flag arrays start all false, so the group that is not consulted adds nothing to the
        // checks below. Index 1 triggers a "new joining" statistic, index 2 a save and index 3 a
        // "joined this hour" statistic.
        boolean[] defaultFlags = new boolean[4];
        boolean[] remoteFlags = new boolean[4];
        // One-element out parameter that resolveCodes writes the chosen code into; with no group
        // at all it still holds defaultCode, e.g. codes {3, 4} with default 0 return 0.
        int[] optCode = new int[] {defaultCode};
        String[] codeStrings = null;

        SharedPreferences preferences = getPreferences(context.getApplicationContext());
        // The remote group is preferred; the local bucket group is used only when no remote JSON
        // is stored.
        RemoteAbTestGroup remoteGroup = RemoteAbTestGroup.fromJson(preferences.getString("sessional_data", ""));
        DeviceAbTestGroup deviceConfig = getCachedConfig();
        if (remoteGroup != null) {
            remoteFlags = remoteGroup.resolveCodes(codes, defaultCode, optCode);
            if (!dryRun) {
                codeStrings = remoteGroup.getJsonStrings();
                // Resolving may change the group's recorded state, so the first JSON string is
                // written back; a dry run skips this and leaves no trace.
                preferences.edit()
                           .putString("sessional_data", codeStrings[0])
                           .apply();
            }
        } else if (deviceConfig != null) {
            defaultFlags = deviceConfig.resolveCodes(codes, defaultCode, optCode);
            if (!dryRun) {
                // The device group lives only in memory, so its strings are computed for the
                // broadcasts but not stored in preferences.
                codeStrings = deviceConfig.getJsonStrings();
            }
        }

        // A dry run returns the same code but saves nothing and sends no statistics.
        if (!dryRun) {
            if (defaultFlags[2] || remoteFlags[2]) {
                saveCodes(context, codeStrings);
            }
            if (defaultFlags[1] || remoteFlags[1]) {
                Logger.debug("ABTestingManager", "====== new joining ======");
                ABTestingBroadcastSender.sendJoiningAndEnterStatistics(context, codeStrings[0], optCode[0], true, false);
            }
            if (defaultFlags[3] || remoteFlags[3]) {
                Logger.debug("ABTestingManager", "====== new joining in this hour ======");
                ABTestingBroadcastSender.sendJoiningAndEnterStatistics(context, codeStrings[0], optCode[0], false, hourlyJoin);
            }
        }

        return optCode[0];
    }

    /**
     * @param context : Context
     * @param single : 为 true 时返回第二个字符串，否则返回第一个
     * @param update : 是否先更新远端分组并保存
     * @return 当前用户所在的 ab 组
     */
    public static String getCodeString(Context context, boolean single, boolean update) {
        // A null context and a missing group both yield an empty string instead of an exception.
        if (context == null) {
            Logger.error("ABTestingManager", "getABTestingCodeString context == null");
            return "";
        }

        SharedPreferences preferences = getPreferences(context.getApplicationContext());
        RemoteAbTestGroup remoteGroup = RemoteAbTestGroup.fromJson(preferences.getString("sessional_data", ""));
        if (remoteGroup == null) {
            DeviceAbTestGroup deviceConfig = getCachedConfig();
            if (deviceConfig != null) {
                String[] codeStrings = deviceConfig.getJsonStrings();
                // Index 0 is the full JSON that is persisted and given to the listener; index 1 is
                // the form stored as the "ab_info" global event parameter.
                return codeStrings[single ? 1 : 0];
            }
            return "";
        }

        if (update) {
            // With update set, the group's access state is marked and persisted before its strings
            // are returned.
            remoteGroup.markAccessed();
            String[] codeStrings = remoteGroup.getJsonStrings();
            preferences.edit()
                       .putString("sessional_data", codeStrings[0])
                       .apply();
            return codeStrings[single ? 1 : 0];
        }

        String[] codeStrings = remoteGroup.getJsonStrings();
        return codeStrings[single ? 1 : 0];
    }

    /**
     * Creates the activity lifecycle tracker once under lock; later calls and a null application
     * are ignored.
     */
    public static void setApplication(Application application) {
        if (application == null) {
            return;
        }
        synchronized (lock) {
            if (store == null) {
                store = new ActivityLifecycleTracker(application);
            }
        }
    }

    private static ActivityLifecycleTracker store;

    /**
     * <p/>
     * 请求从网络获取或更新 abtesting 值<br>
     * 自动缓存起来供 {@link #getCodeString(Context, boolean, boolean)} 方法获取<br>
     * 错误码定义如下:
     * <p/>
     * <ol>
     * <li>100 : 服务器内部错误</li>
     * <li>200 : 协议解析错误</li>
     * <li>201 : 上报协议版本号不正常</li>
     * <li>202 : 上报AES秘钥版本号错误</li>
     * <li>203 : 上报数据body解析失败</li>
     * </ol>
     */
    public static void refresh(Context context) {
        // Asynchronous variant of requestABTestingCode.
        requestABTestingCode(context, false);
    }

    /**
     * Reconciles a map of codes to joined state with the active group. It posts one statistics
     * broadcast per code that matchCodes reports as newly joined or joined this hour.
     */
    public static void updateJoinedCodes(Context context, SparseBooleanArray codes) {
        if (codes == null) {
            return;
        }

        ArrayList<Integer> newJoinings = new ArrayList<>();
        ArrayList<Integer> hJoinings = new ArrayList<>();
        boolean shouldPost = false;
        String[] codeStrings = null;
        SharedPreferences preferences = getPreferences(context.getApplicationContext());
        RemoteAbTestGroup remoteGroup = RemoteAbTestGroup.fromJson(preferences.getString("sessional_data", ""));
        DeviceAbTestGroup deviceConfig = getCachedConfig();

        if (remoteGroup != null) {
            // matchCodes fills the two lists and reports whether anything changed; the remote
            // group is persisted even when nothing did.
            shouldPost = remoteGroup.matchCodes(codes, newJoinings, hJoinings);
            codeStrings = remoteGroup.getJsonStrings();
            preferences.edit()
                       .putString("sessional_data", codeStrings[0])
                       .apply();
        } else if (deviceConfig != null) {
            shouldPost = deviceConfig.matchCodes(codes, newJoinings, hJoinings);
            codeStrings = deviceConfig.getJsonStrings();
        }

        // With neither group present shouldPost stays false, so the null codeStrings is never
        // read.
        if (shouldPost) {
            saveCodes(context, codeStrings);
            int length = newJoinings.size();
            for (int i = 0; i < length; i++) {
                Logger.debug("ABTestingManager", "====== new joining when setting ======");
                ABTestingBroadcastSender.sendJoiningAndEnterStatistics(context, codeStrings[0], newJoinings.get(i), true, false);
            }
            length = hJoinings.size();
            for (int i = 0; i < length; i++) {
                Logger.debug("ABTestingManager", "====== new joining in this hour when setting ======");
                ABTestingBroadcastSender.sendJoiningAndEnterStatistics(context, codeStrings[0], hJoinings.get(i), false, hourlyJoin);
            }
        }
    }

    /**
     * Gates run in this order: readiness, an in-flight request, the 10-second throttle, and on the
     * process's first request only, a connectivity check.
     */
    public static void requestABTestingCode(Context context, boolean sync) {
        if (context == null) {
            Logger.error("ABTestingManager", "requestABTestingCode context == null");
            return;
        }

        if (!isReady()) {
            return;
        }

        synchronized (lock) {
            // requesting is null before the first request, so only an explicit true blocks a
            // second one.
            if (requesting != null && requesting) {
                return;
            }

            long now = System.currentTimeMillis();
            // For example, a request at t=0 blocks calls at t=5000 ms, while a call at t=12000 ms
            // proceeds.
            if ((now - lastRequestTime) < 10_000) {
                return;
            }

            // The timestamp is taken before the connectivity check, so an offline first attempt
            // also starts the 10-second window.
            lastRequestTime = now;

            if (requesting == null) {
                // Only the very first request checks connectivity; once requesting is non-null,
                // later calls go straight to the network.
                requesting = false;
                if (!NetworkUtils.isNetworkConnected(context)) {
                    Logger.debug("ABTestingManager", "requestABTestingCode: no connection & first startup");
                    return;
                }
            }

            requesting = true;
        }

        // A retryCount of 1 allows one retry after a failed attempt, two attempts in all.
        requestWithRetry(new ABTestingRequester(), context.getApplicationContext(), sync, retryCount);
    }

    /**
     * Expects two strings: index 1 goes to the global event parameters, index 0 to the listener
     * and the optional broadcast.
     */
    private static void saveCodes(Context context, String[] strings) {
        EventStoreManager.addGlobalParams(context, "ab_info", strings[1]);

        if (listener != null) {
            listener.onCodeChanged(strings[0]);
        }
        if (broadcastEnabled) {
            ABTestingBroadcastSender.sendABTestingCode(context, strings[0]);
        }
    }

    /**
     * Synchronized on the class monitor, as is getCachedConfig, so readers on other threads see
     * the latest value; this monitor is separate from lock.
     */
    private static synchronized void setCachedConfig(DeviceAbTestGroup group) {
        cachedConfig = group;
    }

    private static BroadcastReceiver networkReceiver;

    /**
     * 当 SDK 启动时进行初始化操作
     */
    public static synchronized void init(AbTestBucket[] buckets) {
        ContentDispatcher contentDispatcher = ContentDispatcher.getInstance();
        // Initialization needs a dispatcher with both an app key and an AES key. If either is
        // missing, nothing is set up and initialized stays false, so a later call can try again.
        if (contentDispatcher == null
            || TextUtils.isEmpty(contentDispatcher.getAppKey())
            || TextUtils.isEmpty(contentDispatcher.getAesKey())) {
            Logger.debug("ABTestingManager", "init: failed, context or appKey is empty or aesKey is empty");
            return;
        }
        final Context context = contentDispatcher.getContext().getApplicationContext();

        // Repeat calls stop here, after the key check, so handlers and receivers are registered
        // only once.
        if (initialized) {
            return;
        }

        PreferenceStorage configStore = contentDispatcher.getStorage();
        deviceUuid = DeviceInfoCollector.resolveCachedValue(configStore, StorageKeys.DEVICE_UUID, null);
        if ((deviceUuid == null || deviceUuid.length() == 0) & contentDispatcher.canWriteStorage()) {
            deviceUuid = UUID.randomUUID().toString();
            DeviceInfoCollector.resolveCachedValue(configStore, StorageKeys.DEVICE_UUID, deviceUuid);
        }

        SharedPreferences preferences = getPreferences(context);
        RemoteAbTestGroup session =
                RemoteAbTestGroup.fromJson(preferences.getString("sessional_data", ""));

        // Without stored session JSON, the legacy "ab_codes" entry written by setCodes is parsed
        // into a remote group. If that entry is empty too, a device group is built from the
        // buckets and cached.
        if (session == null) {
            SharedPreferences settings = context.getSharedPreferences("sp_ab_testing", Context.MODE_MULTI_PROCESS);
            String code = settings.getString("ab_codes", "");
            if ("".equals(code) || code.length() == 0) {
                DeviceAbTestGroup deviceConfig = new DeviceAbTestGroup(contentDispatcher, buckets);
                setCachedConfig(deviceConfig);
            } else {
                try {
                    // If the JSON itself fails to parse, session stays null and no remote group is
                    // published from this path.
                    JSONObject object = new JSONObject(code);
                    session = new RemoteAbTestGroup();
                    long lastRequestTime = settings.getLong("last_request_time", 0);
                    session.updateFrom(object, lastRequestTime);
                } catch (Exception e) {
                    Logger.error("ABTestingManager", e.toString());
                }
            }
        }

        DeviceAbTestGroup deviceConfig = getCachedConfig();

        if (session != null) {
            // Codes are reset when the group has no timeout or its timeout has passed; the result
            // is then persisted and published.
            if (!session.hasTimeout() || session.isExpired()) {
                session.resetCodes();
            }

            String[] sessionCode = session.getJsonStrings();
            preferences.edit()
                       .putString("sessional_data", sessionCode[0])
                       .apply();
            saveCodes(contentDispatcher.getContext(), sessionCode);
        } else if (deviceConfig != null) {
            String[] codes = deviceConfig.getJsonStrings();
            saveCodes(contentDispatcher.getContext(), codes);
        }

        initialized = true;

        // On API 24 and later, connectivity-change broadcasts reach only receivers registered at
        // runtime, so one is registered here on the main thread. The null check inside the
        // Runnable keeps two posted runnables from registering twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && networkReceiver == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override public void run() {
                    if (networkReceiver == null) {
                        Logger.debug("ABTestingManager", "run: register connectivity receiver on API 24+");
                        networkReceiver = new ABTestingNetworkBroadcastReceiver();
                        try {
                            context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                        } catch (Exception e) {
                            Logger.warn("ABTestingManager", "unable to register network-state-changed receiver");
                        }
                    }
                }
            });
        }

        // Registered after initialized is set, so the dispatcher handler and the local broadcast
        // receiver only reach an initialized manager; one handler instance serves both actions.
        ABTestingBundleHandler handler = new ABTestingBundleHandler();
        contentDispatcher.registerHandler("absdk_getAbInfo", handler);
        contentDispatcher.registerHandler("absdk_enterResult", handler);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renvozo.library.abtesting.ACTION_GET_ABTESTING_CODE");
        filter.addAction("com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE");
        LocalBroadcastManager.getInstance(context).registerReceiver(new ABTestingBroadcastReceiver(), filter);
    }

    public static boolean isReady() {
        // Checks run in order, and the first failure logs (except a forbidden request, which is
        // silent) and returns false. The app key must be 16 characters, the AES key 32 and the key
        // version at least 1.
        boolean whether = false;

        ContentDispatcher contentDispatcher = ContentDispatcher.getInstance();
        if (contentDispatcher == null) {
            Logger.warn("ABTestingManager", "ABTesting teemoContext=null");
        } else if (contentDispatcher.isRequestForbidden()) {
            // 不允许请求，且不输出日志
        } else if (!contentDispatcher.isSwitchOn(Switcher.NETWORK)) {
            Logger.warn(
                    "ABTestingManager", "ABTesting cancelled refreshing " + "since current NETWORK switcher is Off");
        } else if (TextUtils.isEmpty(contentDispatcher.getAppKey()) || contentDispatcher.getAppKey().length() != 16) {
            Logger.warn("ABTestingManager", "ABTesting appKey is invalid");
        } else if (TextUtils.isEmpty(contentDispatcher.getAesKey()) || contentDispatcher.getAesKey().length() != 32) {
            Logger.warn("ABTestingManager", "ABTesting encryptKey is invalid");
        } else if (contentDispatcher.getAppKeyVersion() < 1) {
            Logger.warn("ABTestingManager", "ABTesting appKeyVersion input error");
        } else {
            whether = true;
        }

        return whether;
    }

    /**
     * Checks whether current user is invited in the ABTesting test.
     */
    public static boolean isInABTesting(Context context, int code) {
        // Runs the full path, so checking membership can persist group state and send statistics.
        return isInABTestingDryRun(context, code, false);
    }

    public static boolean isInABTestingDryRun(Context context, int code, boolean dryRun) {
        boolean whether = false;
        boolean[] flags = new boolean[]{whether, whether, whether, whether};
        String[] codeStrings = null;
        if (context == null) {
            Log.e("ABTestingManager", "isInABTesting context == null");
            return whether;
        }

        // Zero and negative codes return false without consulting any group.
        if (code <= 0) {
            return whether;
        }

        // The single code is resolved as a one-element test with default 0, and flags[0] is the
        // membership answer; the statistics below send the queried code, not resolvedCode.
        final int[] check = new int[]{code};
        int[] resolvedCode = new int[1];
        SharedPreferences preferences = getPreferences(context.getApplicationContext());
        RemoteAbTestGroup remoteAbTestGroup = RemoteAbTestGroup.fromJson(preferences.getString("sessional_data", ""));
        DeviceAbTestGroup deviceConfig = getCachedConfig();
        if (remoteAbTestGroup != null) {
            flags = remoteAbTestGroup.resolveCodes(check, 0, resolvedCode);
            if (!dryRun) {
                codeStrings = remoteAbTestGroup.getJsonStrings();
                preferences.edit()
                           .putString("sessional_data", codeStrings[0])
                           .apply();
            }
        } else if (deviceConfig != null) {
            flags = deviceConfig.resolveCodes(check, 0, resolvedCode);
            if (!dryRun) {
                codeStrings = deviceConfig.getJsonStrings();
            }
        }

        if (!dryRun) {
            if (flags[2]) {
                saveCodes(context, codeStrings);
            }
            if (flags[1]) {
                Logger.debug("ABTestingManager", "====== new joining ======");
                ABTestingBroadcastSender.sendJoiningAndEnterStatistics(context, codeStrings[0], code, true, false);
            }
            if (flags[3]) {
                Logger.debug("ABTestingManager", "====== new joining in this hour ======");
                ABTestingBroadcastSender.sendJoiningAndEnterStatistics(context, codeStrings[0], code, false, hourlyJoin);
            }
        }

        return flags[0];
    }

    public static String getABTestingCode(Context context) {
        return getABTestingCodeOrRefresh(context, false);
    }

    public static String getABTestingCodeOrRefresh(Context context, boolean update) {
        return getCodeString(context, false, update);
    }

    /**
     * Stores a server response by merging its JSON into the existing remote group, or into a new
     * group seeded from the device group. That group then becomes the only source.
     */
    private static void setCodes(Context context, String code) {
        if (context == null) {
            Logger.error("ABTestingManager", "setABTestingCodes context == null");
            return;
        }

        SharedPreferences preferences = getPreferences(context.getApplicationContext());
        RemoteAbTestGroup group =
                RemoteAbTestGroup.fromJson(preferences.getString("sessional_data", ""));
        if (group == null) {
            group = new RemoteAbTestGroup();
            DeviceAbTestGroup deviceConfig = getCachedConfig();
            if (deviceConfig != null) {
                group.copyFrom(deviceConfig);
            }
        }

        try {
            JSONObject json = new JSONObject(code);
            // The current time is recorded as the group's update time. A JSON error is only
            // logged, and the group built so far is still persisted below.
            group.updateFrom(json, System.currentTimeMillis());
        } catch (Exception e) {
            Logger.error("ABTestingManager", e.toString());
        }

        String[] strings = group.getJsonStrings();
        preferences.edit()
                   .putString("sessional_data", strings[0])
                   .apply();
        saveCodes(context, strings);
        // Clearing the cached device group makes every later lookup use the persisted remote
        // group.
        setCachedConfig(null);

        // The raw response is also kept under "ab_codes" with its time, which init reads back when
        // "sessional_data" is empty.
        context.getApplicationContext()
               .getSharedPreferences("sp_ab_testing", Context.MODE_MULTI_PROCESS)
               .edit()
               .putString("ab_codes", code == null ? "" : code)
               .putLong("last_request_time", System.currentTimeMillis())
               .apply();
    }

    /**
     * @param requester : Requester
     * @param context : Context
     * @param sync : Whether to request synchronously.
     * @param count : 剩余需要重试的次数
     */
    private static void requestWithRetry(final ABTestingRequester requester, final Context context, final boolean sync, final int count) {
        // A negative remaining count stops without a request and clears requesting.
        if (count < 0) {
            requesting = false;
            return;
        }

        requesting = true;
        requester.request(new ABTestingCallback() {
            @Override public void onResponse(final Result response) {
                int code = response.getCode();
                // 200 here is the HTTP status. The body carries its own status, and getData is
                // null unless that status is 1 and decryption succeeds.
                if (code == 200) {
                    final String data = requester.newResponse(response.getBody()).getData();
                    // Storing and notifying are posted to the main looper, so setCodes and the
                    // listener run on the main thread whatever thread delivered the response.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {    // 能够真正进行服务器响应结果处理的的逻辑
                        @Override public void run() {
                            if (!TextUtils.isEmpty(data)) {
                                Logger.debug("ABTestingManager", "server response ab_codes: " + data);
                                setCodes(context, data);
                            }
                            // finish(true) is reported for any HTTP 200, even when no data was
                            // stored.
                            finish(true);
                        }
                    });
                } else {
                    // Non-200 responses end the request without a retry.
                    finish(false);
                    Logger.error("ABTestingManager", "httpResponse.code()=" + code);
                }
            }

            @Override public void onFailure(Exception e) {
                Logger.error("ABTestingManager", e.toString());
                // Only failures retry: with retryCount 1, a first failure retries with count 0,
                // and a second failure ends in finish(false).
                if (count > 0) {
                    requestWithRetry(requester, context, sync, count - 1);
                    Logger.debug("ABTestingManager", "handleException: retry : " + count);
                } else {
                    finish(false);
                    Logger.debug("ABTestingManager", "handleException: retry failed");
                }
            }

            private void finish(boolean succeed) {
                requesting = false;
                // The listener gets the code string as stored after this request, which is the
                // previous one when nothing new was saved.
                String codeString = getABTestingCodeOrRefresh(context, false);
                if (listener != null) {
                    listener.onRequestFinished(succeed, codeString);
                }
            }
        }, sync);
    }

    /**
     * Empties both the session and legacy stores, then republishes the device group's strings, or
     * two empty strings, so the global parameters and the listener drop the cleared group.
     */
    public static void clearCodes(Context context) {
        Logger.debug("ABTestingManager", "clear ABTestingCode from SharedPreferences == ");
        SharedPreferences preferences = getPreferences(context.getApplicationContext());
        preferences.edit()
                   .putString("sessional_data", "")
                   .apply();
        context.getApplicationContext()
               .getSharedPreferences("sp_ab_testing", Context.MODE_MULTI_PROCESS)
               .edit()
               .putString("ab_codes", "")
               .putLong("last_request_time", 0)
               .apply();
        DeviceAbTestGroup deviceConfig = getCachedConfig();
        if (deviceConfig == null) {
            String[] codes = new String[] {"", ""};
            saveCodes(context, codes);
        } else {
            String[] codes = deviceConfig.getJsonStrings();
            saveCodes(context, codes);
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        // Multi-process mode makes getSharedPreferences reload values written by another process.
        return context.getSharedPreferences("sp_sessional_ab", Context.MODE_MULTI_PROCESS);
    }

    private static synchronized DeviceAbTestGroup getCachedConfig() {
        return cachedConfig;
    }
}
