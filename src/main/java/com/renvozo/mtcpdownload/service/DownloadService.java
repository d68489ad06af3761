/*
 * Runs download tasks in an Android service and keeps their live state for the UI. startDownload
 * and pauseDownload pack an action, URL and AppInfo into an intent that onStartCommand dispatches
 * to the shared DownloadStore. Each started task gets a DownloadCallback that registers its
 * AppInfo in the static downloadMap by URL, updates it on each state change, broadcasts it
 * locally, saves it to AppInfoStore and refreshes the notification. When a task completes or is
 * removed, the service stops itself if every remaining entry is complete, installed or update.
 * Network changes pause or resume all tasks through NetBroadcastReceiver.
 */
package com.renvozo.mtcpdownload.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.renvozo.mtcpdownload.AppResources;
import com.renvozo.mtcpdownload.Constants;
import com.renvozo.mtcpdownload.DownloadException;
import com.renvozo.mtcpdownload.DownloadStateListener;
import com.renvozo.mtcpdownload.DownloadRequest;
import com.renvozo.mtcpdownload.DownloadStore;
import com.renvozo.mtcpdownload.analytics.DownloadExtraStore;
import com.renvozo.mtcpdownload.entity.AppInfo;
import com.renvozo.mtcpdownload.util.AccessibilityHelper;
import com.renvozo.mtcpdownload.util.DownloadUtils;
import com.renvozo.mtcpdownload.util.Logger;
import com.renvozo.mtcpdownload.util.NetworkUtils;
import com.renvozo.mtcpdownload.util.ResourceUtils;
import com.renvozo.mtcpdownload.util.StorageUtils;
import com.renvozo.mtcpdownload.util.ToastUtils;
import com.renvozo.mtcpdownload.script.DownloadScriptHelper;
import com.renvozo.mtcpdownload.ui.AlertDialogActivity;
import com.renvozo.mtcpdownload.ui.AppInfoStore;
import com.renvozo.mtcpdownload.ui.DownloadNotificationHelper;
import com.renvozo.mtcpdownload.ui.callback.SimpleCallback;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadService extends Service implements NetBroadcastReceiver.NetworkListener {

    /**
     * Copied from Logger.debugEnabled when the class initializes; gates the lifecycle and callback
     * debug logs.
     */
    private static final Boolean DEBUG = Logger.debugEnabled;

    /**
     * True between onCreate and onDestroy of an instance in this process; static so the static
     * helpers can see it. buildServiceIntent uses it to decide whether to ask other services to
     * shut down, and onNetworkRestored resumes tasks only while it is set.
     */
    public static boolean running;

    /**
     * Shared DownloadStore fetched in onCreate; every start, pause, cancel and install goes
     * through it, and onDestroy pauses all tasks and releases it.
     */
    private DownloadStore taskManager;

    private LocalBroadcastManager localBroadcastManager;
    /**
     * Initialized in onCreate; on API 26+ its notification backs the foreground state, and each
     * DownloadCallback gets this same instance.
     */
    private DownloadNotificationHelper notifier;
    private NetBroadcastReceiver netReceiver;
    /**
     * Both receivers are created and registered in onCreate and unregistered in onDestroy, so they
     * act only while the service lives.
     */
    private ShutdownServiceReceiver shutdownReceiver;

    // 保存当前正在下载的任务，key为url
    private volatile static Map<String, AppInfo> downloadMap = new ConcurrentHashMap<>();

    /**
     * Builds the intent for every start request. When no instance runs in this process yet, it
     * first broadcasts a shutdown message carrying this package name, so a download service
     * running for another package stops and only the new one remains. setPackage limits the action
     * to this app, since implicit service intents are rejected on Android 5.0 and later.
     */
    private static Intent buildServiceIntent(Context context) {
        if (!running) {
            // 通知之前启动的Service停止自己
            ShutdownServiceReceiver.sendShutdownBroadcast(context);
        }
        Intent it = new Intent("com.renvozo.multithreaddownload.service.DownloadService");
        it.setPackage(context.getPackageName());
        return it;
    }

    /**
     * Returns the AppInfo a DownloadCallback registered under this URL, or null when no task for
     * it was started since onCreate or its entry was removed.
     */
    @Nullable
    public static AppInfo getAppInfo(String url) {
        return downloadMap != null ? downloadMap.get(url) : null;
    }

    /**
     * Returns the live map itself, so removals by callers such as DownloadCallback.onError change
     * the state that isAllTasksFinished and getAppInfo read.
     */
    public static Map<String, AppInfo> getAppInfoMap() {
        return downloadMap;
    }

    /**
     * Starts the task at once only when checkNetworkAllowed returns true; on a non-wifi network
     * the task is instead started later by the confirm dialog, with position 0.
     */
    private void downloadIfAllowed(int position, AppInfo appInfo, String url) {
        if (checkNetworkAllowed(appInfo))
            startDownloadTask(position, appInfo, url);
    }

    /**
     * Asks the service to download url for appInfo; position travels with every progress broadcast
     * so the UI can find the row. A null context is ignored. No extra_from is set, so
     * onStartCommand records no statistic for requests made here.
     */
    public static void startDownload(Context context, int position, String url, AppInfo appInfo) {
        if (context == null) {
            return;
        }

        // Null or empty URLs become "", so the service never reads a null url extra from this
        // helper.
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        Intent it = buildServiceIntent(context);
        it.putExtra("extra_action", "action_download");
        it.putExtra("extra_position", position);
        it.putExtra("extra_url", url);
        it.putExtra("extra_app_info", appInfo);
        startServiceCompat(context, it);
    }

    /**
     * 针对Android 8.0做特殊处理
     *
     * @param context Context
     * @param it      Intent
     */
    private static void startServiceCompat(Context context, Intent it) {
        // Any Throwable from starting the service is swallowed, so callers get no sign that the
        // request was dropped.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A service started this way must call startForeground soon after, which onCreate
                // does under the same API level check.
                context.startForegroundService(it);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                context.startService(it);
            }
        } catch (Throwable t) {
            // 启动失败时忽略
        }
    }

    /**
     * Shows the metered-network confirmation; the task starts only if the user confirms, always at
     * position 0 and with the AppInfo's own URL rather than the URL the request carried.
     */
    private void showDownloadConfirmDialog(final Context context, final AppInfo appInfo) {
        AlertDialogActivity.show(getApplicationContext(), new SimpleCallback() {
            @Override
            public void trigger() {
                startDownloadTask(0, appInfo, appInfo.getUrl());
            }
        });
    }

    /**
     * Sends an action_pause request for url, normalizing null or empty URLs to "" as startDownload
     * does. Since no extra_from is set, the statistics branch in onStartCommand that reads appInfo
     * is skipped for this intent.
     */
    public static void pauseDownload(Context context, String url) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        Intent it = buildServiceIntent(context);
        it.putExtra("extra_action", "action_pause");
        it.putExtra("extra_url", url);
        startServiceCompat(context, it);
    }

    /**
     * Sends appInfo and position with action action_download_broad_cast through
     * LocalBroadcastManager, so only receivers inside this process see the progress.
     */
    private void sendProgressBroadcast(Intent it, AppInfo appInfo, int position) {
        it.setAction("action_download_broad_cast");
        it.putExtra("extra_position", position);
        it.putExtra("extra_app_info", appInfo);
        localBroadcastManager.sendBroadcast(it);
    }

    /**
     * Uses a fresh intent each time, so extras from earlier broadcasts never carry over.
     */
    private void broadcastStatus(AppInfo appInfo, int position) {
        Intent it = new Intent();
        sendProgressBroadcast(it, appInfo, position);
    }

    /**
     * Decides whether a download may start now. No network shows a toast and returns false; forced
     * accessibility or wifi returns true; any other network type shows the confirm dialog and
     * returns false. For example, on a non-wifi connection with forced accessibility off, the
     * caller starts nothing and the task begins only on confirmation.
     */
    private boolean checkNetworkAllowed(AppInfo appInfo) {
        boolean networkAllowed = false;
        int networkType = NetworkUtils.getNetworkType(this);

        if (networkType == NetworkUtils.NETWORK_NONE) {
            ToastUtils.showToast(ResourceUtils.getString(this, AppResources.StringResources.dl_net_disable));
        } else if (AccessibilityHelper.getForceAccessibility()) {
            networkAllowed = true;
        } else {
            if (networkType != NetworkUtils.NETWORK_WIFI) { // 非wifi弹窗提示
                showDownloadConfirmDialog(this, appInfo);
            } else { // wifi下载
                networkAllowed = true;
            }
        }
        return networkAllowed;
    }

    /**
     * Names the file, makes sure the download directory exists and hands a request to
     * DownloadStore. The request takes its URL from appInfo, while the url argument is passed to
     * start separately.
     */
    private void startDownloadTask(int position, AppInfo appInfo, String url) {
        String filename = DownloadUtils.getFileName(url, appInfo);

        // The computed file name replaces the app name; action_install later passes getName() to
        // installApk.
        appInfo.setName(filename);

        File dir = StorageUtils.getDownloadDir(this);
        // mkdir creates only the last directory level; if it fails, the second exists() check
        // skips the start with no callback, broadcast or map entry.
        if (!dir.exists()) {
            dir.mkdir();
        }
        if (dir.exists()) {
            DownloadRequest request = new DownloadRequest.DownloadRequestBuilder()
                    .setTitle(filename)
                    .setUrl(appInfo.getUrl())
                    .setDir(dir)
                    .setPackageName(appInfo.getPackageName())
                    .setVersionCode(appInfo.getVersionCode())
                    .build();

            // Creating the DownloadCallback puts appInfo into downloadMap, so the task counts in
            // isAllTasksFinished from here on, even before DownloadStore reports anything.
            taskManager.start(this, request, url, new DownloadCallback(position, appInfo, notifier, getApplicationContext()));
        }
    }

    /**
     * 检查一遍是否所有的下载任务都已经结束<br>
     * true表示需要停止服务，虽然stopSelf()调用后也不会马上得到执行
     */
    public static boolean isAllTasksFinished() {
        // Returns true for a null or empty map. Otherwise one entry in any other status gives
        // false; for example, entries in complete and downloading give false, while complete and
        // installed give true.
        if (downloadMap != null && downloadMap.size() > 0) {
            Iterator<Map.Entry<String, AppInfo>> iterator = downloadMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, AppInfo> next = iterator.next();
                int status = next.getValue().getStatus();
                if (!(status == Constants.DOWNLOAD.STATUS_COMPLETE || status == Constants.DOWNLOAD.STATUS_INSTALLED || status == Constants.DOWNLOAD.STATUS_UPDATE)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 暂停指定packageName的task，若暂停后所有task都已暂停,return true
     *
     * @param packageName 需要暂停的packageName
     */
    public static boolean pausePackageTasks(@NonNull final String packageName) {
        // Marks every entry with this package name as installed and returns true when every other
        // entry already has installed status, or when the map is empty; no task is paused through
        // DownloadStore here. For example, with A downloading and B installed, calling it for A
        // gives true, and calling it for B gives false.
        boolean allPaused = true;
        if (null != downloadMap && downloadMap.size() > 0) {
            for (Map.Entry<String, AppInfo> entry : downloadMap.entrySet()) {
                AppInfo appInfo = entry.getValue();
                if (appInfo.getPackageName().equals(packageName)) {
                    appInfo.setStatus(Constants.DOWNLOAD.STATUS_INSTALLED);
                } else {
                    if (appInfo.getStatus() != Constants.DOWNLOAD.STATUS_INSTALLED) {
                        allPaused = false;
                    }
                }
            }
        }
        return allPaused;
    }

    private void pauseTask(String url) {
        taskManager.pause(url);
    }

    /**
     * isActive is read before cancel so it reflects the task's state when the request arrived.
     * Only for a task that was not active does this method itself cancel the notification, drop
     * the map entry and stop the service when nothing unfinished remains.
     */
    private void cancelTask(String url) {
        boolean active = taskManager.isActive(url);
        taskManager.cancel(url);
        if (!active) {
            AppInfo appInfo = downloadMap.get(url);
            DownloadNotificationHelper.getInstance().cancelNotification(appInfo);
            downloadMap.remove(url);
            if (isAllTasksFinished()) {
                stopSelf();
            }
        }
    }

    private void pauseAll() {
        taskManager.pauseAll();
    }

    private void cancelAll() {
        taskManager.cancelAll();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; all requests arrive as start intents through onStartCommand.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        if (DEBUG) {
            Logger.logDebug("MultiThreadDownload", "DownloadService onCreate");
        }
        taskManager = DownloadStore.getInstance(getApplicationContext());
        notifier = DownloadNotificationHelper.getInstance();
        notifier.init(getApplicationContext());
        // Required on API 26+ because startServiceCompat uses startForegroundService there, and
        // the system raises an error if startForeground is not called in time. 1999 is the id
        // given to the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1999, notifier.getNotification());
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        // downloadMap is static and can outlive a destroyed instance, so it is emptied for the new
        // one.
        downloadMap.clear();
        registerReceivers();
    }

    /**
     * Registers the connectivity receiver with this service as listener, and the shutdown receiver
     * for the action sendShutdownBroadcast uses, so another package's later service can stop this
     * one.
     */
    private void registerReceivers() {
        netReceiver = new NetBroadcastReceiver(this);
        registerReceiver(netReceiver, NetBroadcastReceiver.getNetworkFilter());

        shutdownReceiver = new ShutdownServiceReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renvozo.multithreaddownload.service.ShutdownServiceReceiver");
        registerReceiver(shutdownReceiver, filter);
    }

    private void unregisterReceivers() {
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
        }
        if (shutdownReceiver != null) {
            unregisterReceiver(shutdownReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        if (DEBUG) {
            Logger.logDebug("MultiThreadDownload", "DownloadService onDestroy");
        }
        // Receivers are unregistered first so no network event acts on tasks while they are paused
        // and released; tasks are paused before DownloadStore is released, and any open confirm
        // dialog is closed.
        unregisterReceivers();
        notifier.release();
        taskManager.pauseAll();
        taskManager.release();
        downloadMap.clear();
        AlertDialogActivity.dismiss();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (DEBUG) {
            Logger.logDebug("MultiThreadDownload", "DownloadService onStartCommand");
        }
        // A null intent is skipped; the system can deliver null when it restarts a sticky service.
        if (null != intent) {
            String action = intent.getStringExtra("extra_action");
            // position and from default to 0 when absent; appInfo and url are null for actions
            // whose intent does not set them, such as action_pause.
            int position = intent.getIntExtra("extra_position", 0);
            AppInfo appInfo = intent.getParcelableExtra("extra_app_info");
            String url = intent.getStringExtra("extra_url");

            // 开发统计需要
            int from = intent.getIntExtra("extra_from", 0);

            // Intents from startDownload and pauseDownload always set extra_action, which the
            // String switch needs non-null. Only from == 1 records the user action, passing 0 for
            // download, 1 for pause and 2 for install, and that branch needs a non-null appInfo.
            switch (action) {
                case "action_download":
                    if (from == 1) {
                        DownloadExtraStore.recordAction(this, appInfo.getPackageName(), 0);
                    }
                    downloadIfAllowed(position, appInfo, url);
                    break;
                case "action_pause":
                    if (from == 1) {
                        DownloadExtraStore.recordAction(this, appInfo.getPackageName(), 1);
                    }
                    pauseTask(url);
                    break;
                case "action_cancel":
                    // Cancels by the url extra, which must equal the AppInfo's URL, the
                    // downloadMap key, for cleanup to find the entry.
                    cancelTask(url);
                    break;
                case "action_pause_all":
                    pauseAll();
                    break;
                case "action_cancel_all":
                    cancelAll();
                    break;
                case "action_install":
                    if (from == 1) {
                        DownloadExtraStore.recordAction(this, appInfo.getPackageName(), 2);
                    }
                    // Passes the name that startDownloadTask set from the file name, so the
                    // AppInfo in this intent must carry that name.
                    taskManager.installApk(this, appInfo.getName(), appInfo.getPackageName());
                    break;
                default:
                    break;
            }
        }
        // Returns the base Service result, which on current target SDKs is START_STICKY.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * NetBroadcastReceiver sets DownloadExtraStore.pauseReason to 5 just before calling this;
     * DownloadCallback.onCancel reads that value.
     */
    @Override
    public void onNetworkLost() {
        // 切换到非wifi网络，暂停所有下载
        pauseAll();
    }

    @Override
    public void onNetworkRestored() {
        // Also reached from the confirm dialog after a network change, which may fire after
        // onDestroy; the running check keeps a destroyed service from resuming tasks.
        if (running) {
            taskManager.resumeAll();
        }
    }

    /**
     * Per-task listener that owns one AppInfo and keeps it in step with DownloadStore's reports.
     * By their bodies, onTotalSize handles completion, onFinish the connected start, onInfoLoaded
     * failures, onPause reconnecting, onCancel a pause and onError cancellation. Most handlers set
     * status fields, then broadcast, save a snapshot and refresh the notification.
     */
    public class DownloadCallback implements DownloadStateListener {
        private Context context;

        private DownloadNotificationHelper notifier;

        private int position;

        private AppInfo appInfo;

        // 用于计算当前下载速度
        private long lastTime;
        /**
         * With lastTime, the byte count at the last speed sample; a lastTime of 0 means no sample
         * has been taken.
         */
        private long lastBytes;
        /**
         * Highest tens-of-percent step already reported; it starts at 0, so progress below 10% is
         * never reported.
         */
        private int lastProgressStep;

        /**
         * Registers appInfo in downloadMap under its own URL on construction, replacing any
         * earlier entry for that URL.
         */
        public DownloadCallback(int position, AppInfo appInfo, DownloadNotificationHelper notifier, Context context) {
            this.context = context;
            this.position = position;
            this.appInfo = appInfo;
            this.notifier = notifier;
            downloadMap.put(this.appInfo.getUrl(), this.appInfo);
        }

        /**
         * On wifi it clears a non-default extra status, such as the metered-network marker set by
         * setExtraStatusOnStart; on other networks it leaves the status as it is.
         */
        private void resetExtraStatus() {
            if (NetworkUtils.getNetworkType(context) == NetworkUtils.NETWORK_WIFI && appInfo.getExtrStatus() != Constants.EXTRA_STATUS.STATUS_DEFUALT) {
                appInfo.setExtrStatus(Constants.EXTRA_STATUS.STATUS_DEFUALT);
            }
        }

        /**
         * Resets the extra status, then marks STATUS_4G_CONNECT on a non-wifi network without
         * forced accessibility, the same rule checkNetworkAllowed uses to ask for confirmation.
         */
        private void setExtraStatusOnStart() {
            appInfo.setExtrStatus(Constants.EXTRA_STATUS.STATUS_DEFUALT);
            if (NetworkUtils.getNetworkType(context) != NetworkUtils.NETWORK_WIFI && !AccessibilityHelper.getForceAccessibility()) {
                appInfo.setExtrStatus(Constants.EXTRA_STATUS.STATUS_4G_CONNECT);
            }
        }

        private void refreshNotifier() {
            notifier.showNotification(appInfo);
        }

        /**
         * Stores appInfo.clone() in AppInfoStore under the package name; any exception is printed
         * and swallowed so the caller goes on.
         */
        private void saveAppInfo() {
            try {
                AppInfoStore.getInstance().put(appInfo.getPackageName(), appInfo.clone());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Clears the remaining time and sets the extra status for the current network; nothing is
         * broadcast here.
         */
        @Override
        public void onStart() {
            if (DEBUG) {
                Logger.logDebug("MultiThreadDownload", "onStart()");
            }
            appInfo.setRemainingTime("");
            setExtraStatusOnStart();
        }

        /**
         * Handles completion: reports it, marks the AppInfo complete at 100%, broadcasts and saves
         * it, removes the notification, starts installation and stops the service when no
         * unfinished entry remains.
         */
        @Override
        public void onTotalSize(long totalSize) {
            if (DEBUG) {
                Logger.logDebug("MultiThreadDownload", "onCompleted()");
            }
            DownloadExtraStore.reportDownloadComplete(context, appInfo.getUrl(), appInfo.getPackageName(), appInfo.getVersionCode());
            appInfo.setDownloadPerSize(ResourceUtils.getString(context, AppResources.StringResources.dl_tip_completed));
            appInfo.setRemainingTime("");
            appInfo.setStatus(Constants.DOWNLOAD.STATUS_COMPLETE);
            appInfo.setExtrStatus(Constants.EXTRA_STATUS.STATUS_DEFUALT);
            appInfo.setProgress(100);
            broadcastStatus(appInfo, position);
            saveAppInfo();
            // 取消通知栏显示
            DownloadNotificationHelper.getInstance().cancelNotification(appInfo.getPackageName());
            // auto install
            taskManager.installApk(context.getApplicationContext(), appInfo.getName(), appInfo.getPackageName());
            // The completed entry stays in downloadMap; isAllTasksFinished counts it as finished.
            if (DownloadService.isAllTasksFinished()) {
                DownloadService.this.stopSelf();
            }
        }

        /**
         * @param current 已下载大小
         * @param total   下载总大小
         * @param percent 下载百分比，0~100
         */
        @Override
        public void onProgress(long current, long total, int percent) {
            // Reports analytics once per new tens step: at 37% the step is 3 and is reported if
            // lastProgressStep is below 3, while 38% then gives 3 again and is skipped.
            int progressStep = percent / 10;
            if (progressStep > lastProgressStep) {
                DownloadExtraStore.reportDownloadProgress(context, appInfo.getUrl(), appInfo.getPackageName(), appInfo.getVersionCode(), percent);
                lastProgressStep = progressStep;
            }

            // The first call only records a baseline, so no speed is computed until more than 500
            // ms later.
            if (lastTime == 0) {
                lastTime = System.currentTimeMillis();
                lastBytes = current;
            }

            appInfo.setStatus(Constants.DOWNLOAD.STATUS_DOWNLOADING);
            appInfo.setProgress(percent);
            appInfo.setDownloadPerSize(DownloadUtils.formatSize(current, total));

            long now = System.currentTimeMillis();
            // Limits the speed estimate, broadcast, save and notification to one per 500 ms;
            // status, progress and size are still set on every call.
            if ((now - lastTime) > 500L) {
                Logger.logDebug("MultiThreadDownload", "onProgress()-->" + percent + "  " + appInfo.getPackageName());
                // Bytes per millisecond since the last sample, so remain is in milliseconds. For
                // example, 1,000,000 bytes in 1,000 ms gives 1,000 bytes/ms, and 5,000,000 bytes
                // left gives remain = 5,000.
                double bytesPerMs = (current - lastBytes) / (double) (now - lastTime);
                // Zero or negative speed, as when no bytes arrived since the last sample, shows
                // the infinite-time text instead of dividing by zero.
                if (bytesPerMs <= 0) {
                    appInfo.setRemainingTime(ResourceUtils.getString(context, AppResources.StringResources.dl_time_infiniti));
                } else {
                    long remain = (long) ((total - current) / bytesPerMs);
                    appInfo.setRemainingTime(DownloadUtils.formatRemainingTime(context, remain));
                }
                broadcastStatus(appInfo, position);
                saveAppInfo();
                refreshNotifier();

                // The baseline advances only when a sample is taken, so each estimate spans more
                // than 500 ms.
                lastTime = now;
                lastBytes = current;
            }
        }

        /**
         * Handles the connected start: marks the AppInfo downloading, reports the start with the
         * total size in KB, saves it, refreshes the notification and runs DownloadScriptHelper. No
         * broadcast is sent here.
         */
        @Override
        public void onFinish(long totalSize, boolean sdMemoryEnough) {
            if (DEBUG) {
                Logger.logDebug("MultiThreadDownload", "onConnected()");
            }
            appInfo.setStatus(Constants.DOWNLOAD.STATUS_DOWNLOADING);
            DownloadExtraStore.reportDownloadStart(context, appInfo.getUrl(), appInfo.getPackageName(), appInfo.getVersionCode(), DownloadUtils.bytesToKb(totalSize));

            saveAppInfo();
            refreshNotifier();
            DownloadScriptHelper.run();
        }


        /**
         * Handles a failure. Status defaults to download error; a no-space error instead shows its
         * description, becomes a connect error with the external-storage extra status and reports
         * pause reason 3, while other errors report 6 when caused by an IOException and 0
         * otherwise.
         */
        @Override
        public void onInfoLoaded(DownloadException e) {
            if (DEBUG) {
                Logger.logDebug("MultiThreadDownload", "errorCode" + e.getCode() + "onFailed()" + e.getDescription());
            }
            appInfo.setStatus(Constants.DOWNLOAD.STATUS_DOWNLOAD_ERROR);
            appInfo.setExtrStatus(Constants.EXTRA_STATUS.STATUS_DEFUALT);
            appInfo.setRemainingTime("");

            int errorCode = e.getCode();
            if (errorCode == DownloadException.CODE_NO_SPACE) {
                ToastUtils.showToast(e.getDescription());
                appInfo.setStatus(Constants.DOWNLOAD.STATUS_CONNECT_ERROR);
                appInfo.setExtrStatus(Constants.EXTRA_STATUS.STATUS_EXTERNAL_STORAGE);
                DownloadExtraStore.reportDownloadPause(context, appInfo.getUrl(), appInfo.getPackageName(), appInfo.getVersionCode(), 3);
            } else {
                // download file error
                if (e.getCause() instanceof IOException) {
                    DownloadExtraStore.reportDownloadPause(context, appInfo.getUrl(), appInfo.getPackageName(), appInfo.getVersionCode(), 6);
                } else {
                    DownloadExtraStore.reportDownloadPause(context, appInfo.getUrl(), appInfo.getPackageName(), appInfo.getVersionCode(), 0);
                }
            }
            // The entry stays in downloadMap, and an error status keeps isAllTasksFinished false.
            broadcastStatus(appInfo, position);
            saveAppInfo();
            refreshNotifier();
        }


        /**
         * Handles reconnecting: drops the metered marker on wifi, sets status connecting and
         * publishes it.
         */
        @Override
        public void onPause() {
            if (DEBUG) {
                Logger.logDebug("MultiThreadDownload", "onConnecting()");
            }
            resetExtraStatus();
            appInfo.setStatus(Constants.DOWNLOAD.STATUS_CONNECTING);
            broadcastStatus(appInfo, position);
            saveAppInfo();
            refreshNotifier();
        }

        /**
         * Handles a pause. DownloadExtraStore.pauseReason is passed through when it is 1, 5 or 2,
         * and any other value is reported as 0; NetBroadcastReceiver sets 5 and
         * ShutdownServiceReceiver sets 2. This method reads pauseReason without changing it.
         */
        @Override
        public void onCancel() {
            if (DEBUG) {
                Logger.logDebug("MultiThreadDownload", "onDownloadPaused()");
            }
            if (DownloadExtraStore.pauseReason == 1) {
                DownloadExtraStore.reportDownloadPause(context, appInfo.getUrl(), appInfo.getPackageName(), appInfo.getVersionCode(), 1);
            } else if (DownloadExtraStore.pauseReason == 5) {
                DownloadExtraStore.reportDownloadPause(context, appInfo.getUrl(), appInfo.getPackageName(), appInfo.getVersionCode(), 5);
            } else if (DownloadExtraStore.pauseReason == 2) {
                DownloadExtraStore.reportDownloadPause(context, appInfo.getUrl(), appInfo.getPackageName(), appInfo.getVersionCode(), 2);
            } else {
                DownloadExtraStore.reportDownloadPause(context, appInfo.getUrl(), appInfo.getPackageName(), appInfo.getVersionCode(), 0);
            }
            // Re-evaluates the metered-network marker so a task paused on a non-wifi network shows
            // it.
            setExtraStatusOnStart();

            appInfo.setStatus(Constants.DOWNLOAD.STATUS_PAUSED);
            appInfo.setRemainingTime("");
            broadcastStatus(appInfo, position);
            saveAppInfo();
            refreshNotifier();
        }

        /**
         * Handles cancellation: resets the AppInfo to not downloaded with zero progress, publishes
         * and saves it, removes the notification and the map entry, then stops the service when
         * nothing unfinished remains.
         */
        @Override
        public void onError() {
            if (DEBUG) {
                Logger.logDebug("MultiThreadDownload", "onDownloadCanceled()");
            }
            appInfo.setStatus(Constants.DOWNLOAD.STATUS_NOT_DOWNLOAD);
            appInfo.setProgress(0);
            appInfo.setDownloadPerSize("");
            broadcastStatus(appInfo, position);
            saveAppInfo();

            notifier.cancelNotification(appInfo.getPackageName());

            // Removed after the broadcast so listeners still get the final state; left in the map,
            // the not-downloaded status would keep isAllTasksFinished false.
            DownloadService.getAppInfoMap().remove(appInfo.getUrl());

            if (DownloadService.isAllTasksFinished()) {
                DownloadService.this.stopSelf();
            }
        }
    }
}
