/*
 * A process-wide facade over DownloadStore and DownloadService that works out an app's download
 * state and acts on it. queryInfo looks first at the task the service holds in memory, then at the
 * thread records stored for the URL, package and version, and last at the installed package
 * version; download, startDownload, the status helpers and install all start from that query.
 * Acting then means opening the app, installing the file, leaving a running task alone, or
 * starting the service, which also saves a record on the thread pool. Querying, downloading and
 * pausing stop early without storage permission.
 */
package com.renvozo.mtcpdownload;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.mtcpdownload.analytics.DownloadExtraStore;
import com.renvozo.mtcpdownload.db.DownloadRecordEntity;
import com.renvozo.mtcpdownload.db.ThreadInfo;
import com.renvozo.mtcpdownload.entity.AppInfo;
import com.renvozo.mtcpdownload.service.DownloadService;
import com.renvozo.mtcpdownload.service.ShutdownServiceReceiver;
import com.renvozo.mtcpdownload.ui.DownloadTipHelper;
import com.renvozo.mtcpdownload.ui.callback.SimpleCallback;
import com.renvozo.mtcpdownload.util.AccessibilityHelper;
import com.renvozo.mtcpdownload.util.DownloadUtils;
import com.renvozo.mtcpdownload.util.Logger;
import com.renvozo.mtcpdownload.util.NetworkUtils;
import com.renvozo.mtcpdownload.util.ResourceUtils;
import com.renvozo.mtcpdownload.util.ThreadPoolManager;
import com.renvozo.mtcpdownload.util.ToastUtils;

import java.util.List;

public class DownloadManager {

    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile DownloadManager instance;

    private DownloadStore storage;

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * theirs.
     */
    public static DownloadManager getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    private DownloadManager(@NonNull Context context) {
        storage = DownloadStore.getInstance(context);
    }

    @Nullable
    public AppInfo query(@NonNull final Context context, @NonNull String url, @NonNull String packageName, @NonNull int versionCode, @NonNull String linkTitle) {
        // Queries with resume enabled, so stored all-paused records go through the resume handling
        // in buildAppInfo.
        return queryInfo(context, url, packageName, versionCode, linkTitle, true);
    }

    /**
     * @param isResumeDownload 查询下载信息时如果该内容没有下载任务是否需要恢复下载任务
     */
    private AppInfo queryInfo(Context context, String url, String packageName,
                              int versionCode, String linkTitle, boolean isResumeDownload) {
        AppInfo appInfo = null;
        // Gives null for invalid arguments or missing storage permission, and when neither the
        // service, the stored records nor the installed package yield anything.
        if (context != null && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(packageName)) {
            if (!DownloadUtils.hasStoragePermission(context)) {
                Log.e("DownloadManager", "Lack of read and write permissions！");
                return null;
            }

            // A running task's in-memory info wins; if it yields null, the stored records are
            // consulted next.
            if (storage.isTaskRunning(context, url)) {
                appInfo = queryRunningInfo(context, url, packageName, versionCode, linkTitle);
                if (appInfo != null) {
                    return appInfo;
                }
            }

            appInfo = queryInfoFromDb(context, url, packageName, versionCode, linkTitle, isResumeDownload);
            if (appInfo == null) {
                int installedVersionCode = DownloadUtils.getInstalledVersionCode(context, packageName);
                // Integer.MIN_VALUE is the not-installed result here; otherwise the package
                // reports 100 percent, e.g. versionCode 12 over installed 10 gives STATUS_UPDATE,
                // while 10 over 10, or any lower code, gives STATUS_INSTALLED.
                if (installedVersionCode != Integer.MIN_VALUE) {
                    appInfo = new AppInfo();
                    appInfo.setProgress(100);
                    if (versionCode > installedVersionCode) {
                        appInfo.setStatus(Constants.DOWNLOAD.STATUS_UPDATE);
                    } else {
                        appInfo.setStatus(Constants.DOWNLOAD.STATUS_INSTALLED);
                    }
                }
            }
        } else {
            Log.e("DownloadManager", "Invoke query method, params not be null！");
        }
        return appInfo;
    }

    @Nullable
    private AppInfo queryRunningInfo(Context context, String url, String packageName, int versionCode, String linkTitle) {
        // Reads the info the service keeps for this URL; when that is null this returns null and
        // the caller falls back to the database.
        AppInfo appInfo = DownloadService.getAppInfo(url);
        if (appInfo != null) {
            // A completed task whose file is gone has its records for the package deleted and
            // returns null, so the database and installed checks decide instead.
            if (appInfo.getStatus() == Constants.DOWNLOAD.STATUS_COMPLETE && !DownloadUtils.isFileDownloaded(context, appInfo.getName())) {
                storage.getRecordDao().deleteByPkgName(packageName);
            } else {
                switch (appInfo.getStatus()) {
                    case 1:
                    case 3:
                        // For raw statuses 1 and 3, a task no longer running is restarted from its
                        // reported progress; the info is returned either way.
                        if (storage.isTaskRunning(context, url)) {
                            return appInfo;
                        }

                        startDownloadService(context, url, packageName, versionCode, linkTitle, appInfo.getProgress());
                        return appInfo;

                    default:
                        return appInfo;
                }

            }
        }
        return null;
    }

    @Nullable
    private AppInfo queryInfoFromDb(Context context, String url, String packageName, int versionCode, String linkTitle, boolean isResumeDownload) {
        // Records are looked up by the tag built from the URL plus the package name and version
        // code.
        String tag = DownloadStore.buildTag(url);
        List<ThreadInfo> records = storage.getRecordDao().getThreadInfos(tag, packageName, versionCode);
        return buildAppInfo(context, tag, records, linkTitle, isResumeDownload);
    }

    @Nullable
    private AppInfo buildAppInfo(Context context, String tag, final List<ThreadInfo> records, String linkTitle, boolean isResumeDownload) {
        if (records == null || records.isEmpty()) {
            return null;
        }

        // Sums the finished amounts and each thread's end minus start across all records; URL,
        // package, version and name come from the first record with a non-empty URI.
        int finished = 0;
        int total = 0;
        AppInfo app = null;
        String realUrl = "";
        String packageName = "";
        int versionCode = 0;
        String name = "";
        for (ThreadInfo threadInfo : records) {
            finished += threadInfo.getFinished();
            total += (int) (threadInfo.getEnd() - threadInfo.getStart());

            if (TextUtils.isEmpty(realUrl)) {
                realUrl = threadInfo.getUri();
                packageName = threadInfo.getPackageName();
                versionCode = threadInfo.getVersionCode();
                name = threadInfo.getName();
            }
        }
        // Multiplying by 100L before dividing keeps the product in long, e.g. finished 300 + 200
        // over spans 500 + 500 gives 50000 / 1000 = 50 percent.
        int progress = (int) (finished * 100L / total);
        // An empty link title falls back to the stored name.
        String title = TextUtils.isEmpty(linkTitle) ? name : linkTitle;
        app = new AppInfo();
        app.setProgress(progress);
        app.setUrl(realUrl);
        app.setPackageName(packageName);
        app.setVersionCode(versionCode);
        app.setTitle(title);
        app.setName(name);

        // Checks run in this order and the first match sets the status, so completion outranks
        // error and error outranks the paused and downloading checks; a completed set whose file
        // is missing has its records deleted by tag and yields null.
        if (DownloadStore.isAllCompleted(records)) {
            if (DownloadUtils.isFileDownloaded(context, name)) {
                app.setProgress(100);
                app.setDownloadPerSize(ResourceUtils.getString(context, AppResources.StringResources.dl_tip_completed));
                app.setStatus(Constants.DOWNLOAD.STATUS_COMPLETE);
            } else {
                storage.getRecordDao().deleteByTag(tag);
                app = null;
            }
        } else if (DownloadStore.hasError(records)) {
            app.setStatus(Constants.DOWNLOAD.STATUS_PAUSED);
        } else if (DownloadStore.isAllPaused(records)) {
            // When no task runs for the URL, this is replaced by STATUS_PAUSED; with resume
            // enabled a shutdown broadcast is also sent and the records are marked paused and
            // saved on the thread pool.
            app.setStatus(Constants.DOWNLOAD.STATUS_DOWNLOADING);
            if (!storage.isTaskRunning(context, realUrl)) {
                if (isResumeDownload) {
                    ShutdownServiceReceiver.sendShutdownBroadcast(context);
                    // The list changed here is the same one passed in, and its status changes may
                    // happen after this method has returned.
                    ThreadPoolManager.execute(new Runnable() {
                        @Override
                        public void run() {
                            for (ThreadInfo threadInfo : records) {
                                threadInfo.setStatus(DownloadStore.STATUS_PAUSED);
                            }
                            storage.getRecordDao().updateThreadInfos(records);
                        }
                    });
                    app.setStatus(Constants.DOWNLOAD.STATUS_PAUSED);
                } else {
                    app.setStatus(Constants.DOWNLOAD.STATUS_PAUSED);
                }
            }
        } else if (DownloadStore.isDownloading(records)) {
            app.setStatus(Constants.DOWNLOAD.STATUS_DOWNLOAD_ERROR);
        }
        return app;
    }

    public AppInfo download(@NonNull Context context, @NonNull String url, @NonNull String packageName,
                            @NonNull int versionCode, @NonNull String title) {
        AppInfo appInfo = null;

        if (context != null && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(packageName)) {
            if (!DownloadUtils.hasStoragePermission(context)) {
                Log.e("DownloadManager", "Lack of read and write permissions！");
                return appInfo;
            }

            // Acts on the pre-action state: null starts a fresh download at progress 0, installed
            // opens the app, complete installs the file named from URL, package and version,
            // connecting or downloading does nothing, and any other status restarts the service
            // from the reported progress.
            appInfo = query(context, url, packageName, versionCode, title);
            if (appInfo == null) {
                //启动下载，并且同时完成保存下载model
                startDownloadService(context, url, packageName, versionCode, title, 0);
            } else {
                if (appInfo.getStatus() == Constants.DOWNLOAD.STATUS_INSTALLED) {
                    storage.openApp(context, packageName);
                } else if (appInfo.getStatus() == Constants.DOWNLOAD.STATUS_COMPLETE) {
                    String finalFileName = DownloadUtils.buildFileName(url, packageName, versionCode);
                    storage.installApk(context, finalFileName, packageName);
                } else if (appInfo.getStatus() == Constants.DOWNLOAD.STATUS_CONNECTING || appInfo.getStatus() == Constants.DOWNLOAD.STATUS_DOWNLOADING) {
                } else {
                    startDownloadService(context, url, packageName, versionCode, title, appInfo.getProgress());
                }
            }
        } else {
            Log.e("DownloadManager", "Invoke download method, params not be null！");
        }

        // Returns that pre-action query result, so a freshly started download still returns null.
        return appInfo;
    }

    public AppInfo startDownload(@NonNull final FragmentActivity activity, @NonNull final String url,
                                 @NonNull final String packageName, @NonNull final int versionCode, @NonNull final String title) {
        // Only the direct branch returns the query result; the guide and dialog branches download
        // later from their callbacks and return null, as does a missing permission.
        AppInfo appInfo = null;
        if (!DownloadUtils.hasStoragePermission(activity)) {
            Log.e("DownloadManager", "Lack of read and write permissions！");
        } else if (DownloadTipHelper.isExpired(activity)) {
            DownloadTipHelper.verifyAndShowGuide(activity, packageName, new SimpleCallback() {
                @Override
                public void trigger() {
                    // Uses the application context for the deferred download rather than the
                    // activity.
                    download(activity.getApplicationContext(), url, packageName, versionCode, title);
                }
            });
        } else if (DownloadTipHelper.isGrantTipExpired(activity) && !AccessibilityHelper.isAccessibilityServiceEnabled(activity)) {
            // Declining reports choice 0 and still downloads; accepting reports 1 and only opens
            // accessibility settings, without downloading.
            new AlertDialog.Builder(activity)
                    .setMessage(AppResources.StringResources.dl_accessible_dialog_msg)
                    .setNegativeButton(AppResources.StringResources.dl_wifi_dialog_ng_btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DownloadExtraStore.reportAccessibilityDialogClick(activity, packageName, 0);
                            download(activity.getApplicationContext(), url, packageName, versionCode, title);
                        }
                    })
                    .setPositiveButton(AppResources.StringResources.dl_accessible_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DownloadExtraStore.reportAccessibilityDialogClick(activity, packageName, 1);
                            DownloadTipHelper.openAccessibilitySettings(activity);
                        }
                    })
                    .show();

            // Marked as shown as soon as the dialog appears, whichever button is later chosen.
            DownloadTipHelper.markGrantTipShown(activity);
        } else {
            appInfo = download(activity.getApplicationContext(), url, packageName, versionCode, title);
        }
        return appInfo;
    }

    public void pause(@NonNull Context context, @NonNull String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            if (!DownloadUtils.hasStoragePermission(context)) {
                Log.e("DownloadManager", "Lack of read and write permissions！");
                return;
            }
            // Sets the shared pause reason to 1 before asking the service to pause.
            DownloadExtraStore.pauseReason = 1;
            DownloadService.pauseDownload(context, url);
        } else {
            Log.e("DownloadManager", "Invoke pause method, params not be null！");
        }
    }

    /**
     * 判断apk准备好了。
     */
    public boolean isApkReady(@NonNull Context context, @NonNull String url, @NonNull String packageName,
                              @NonNull int versionCode) {
        boolean isReady = false;
        // Passes isResumeDownload false, which only stops STATUS_UPDATE from opening the app;
        // COMPLETE still starts an install and INSTALLED still opens the app as a side effect.
        int status = resolveStatus(context, url, packageName, versionCode, false);
        if (context != null && status == Constants.DOWNLOAD.STATUS_NOT_DOWNLOAD) {
            ToastUtils.showToast(ResourceUtils.getString(context, AppResources.StringResources.dl_tip_apk_not_exists));
        }

        // Ready means the file is complete or the app is already installed; every other status,
        // including NOT_DOWNLOAD after its toast, gives false.
        if (status == Constants.DOWNLOAD.STATUS_COMPLETE || status == Constants.DOWNLOAD.STATUS_INSTALLED) {
            isReady = true;
        }
        return isReady;
    }

    /**
     * 获取下载状态
     */
    public int getStatus(@NonNull Context context, @NonNull String url, @NonNull String packageName,
                         @NonNull int versionCode) {
        return resolveStatus(context, url, packageName, versionCode, true);
    }

    private int resolveStatus(Context context, String url, String packageName, int versionCode, boolean isResumeDownload) {
        int status = Constants.DOWNLOAD.STATUS_NOT_DOWNLOAD;
        // Anything but a non-null context, non-empty URL and package, and a versionCode of 0 or
        // more leaves STATUS_NOT_DOWNLOAD, as does a null query result.
        if (context != null && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(packageName) && versionCode >= 0) {
            // Passes an empty link title, so the title falls back to the stored name.
            AppInfo appInfo = query(context, url, packageName, versionCode, "");
            if (appInfo != null) {
                status = appInfo.getStatus();
                // Besides returning the status, this opens the app when installed, or when an
                // update exists and isResumeDownload is true, and starts the install when the file
                // is complete.
                if (status == Constants.DOWNLOAD.STATUS_INSTALLED || (status == Constants.DOWNLOAD.STATUS_UPDATE && isResumeDownload)) {
                    storage.openApp(context, packageName);
                } else if (status == Constants.DOWNLOAD.STATUS_COMPLETE) {
                    String finalFileName = DownloadUtils.buildFileName(url, packageName, versionCode);
                    storage.installApk(context, finalFileName, packageName);
                }
            }
        }
        return status;
    }

    /**
     * Installs the downloaded APK of this URL, package and version when it is ready.
     *
     * @return whether an install was started
     */
    public boolean install(@NonNull Context context, @NonNull String url, @NonNull String packageName, int versionCode) {
        // A null context makes query return null, and the toast is then skipped.
        AppInfo appInfo = query(context, url, packageName, versionCode, "");
        if (appInfo == null) {
            if (context != null) {
                ToastUtils.showToast(ResourceUtils.getString(context, AppResources.StringResources.dl_tip_apk_not_exists));
            }
            return false;
        }
        // Only a complete download installs; query may still have restarted or resumed a task on
        // the way.
        if (appInfo.getStatus() != Constants.DOWNLOAD.STATUS_COMPLETE) {
            return false;
        }
        storage.installApk(context, DownloadUtils.buildFileName(url, packageName, versionCode), packageName);
        return true;
    }

    /**
     * Opens the app of the package when it is installed.
     *
     * @return 1 when the app was opened, 0 when it is not installed
     */
    public int launchApp(@NonNull Context context, @NonNull String url, @NonNull String packageName, int versionCode) {
        if (!DownloadUtils.isAppInstalled(context, packageName)) {
            return 0;
        }
        storage.openApp(context, packageName);
        return 1;
    }

    /**
     * 仅仅使用这个方法，不启动做自动恢复的逻辑
     */
    public AppInfo queryWithoutResume(@NonNull Context context, @NonNull String url, @NonNull String packageName, @NonNull int versionCode, @NonNull String linkTitle) {
        // With resume off, the all-paused branch in buildAppInfo neither broadcasts nor rewrites
        // records; queryRunningInfo can still restart a task for statuses 1 and 3.
        return queryInfo(context, url, packageName, versionCode, linkTitle, false);
    }

    /**
     * 启动下载服务，同时保存下载model
     */
    private void startDownloadService(Context context, String url, String packageName,
                                      int versionCode, String linkTitle, int progress) {
        // The record is queued for saving before the network check, so it is kept even when a
        // missing network stops the start; the save runs on the pool and may finish after the
        // service starts.
        saveRecord(url, packageName, versionCode, linkTitle);
        if (NetworkUtils.getNetworkType(context) == NetworkUtils.NETWORK_NONE) {
            Logger.logDebug("DownloadManager", "startDownloadService NETWORK_NONE");
            ToastUtils.showToast(ResourceUtils.getString(context, AppResources.StringResources.dl_net_disable));
            return;
        }

        // The new AppInfo carries the progress handed in, 0 for a fresh download.
        AppInfo appInfo = new AppInfo();
        appInfo.setUrl(url);
        appInfo.setPackageName(packageName);
        appInfo.setVersionCode(versionCode);
        appInfo.setTitle(linkTitle);
        appInfo.setProgress(progress);
        DownloadService.startDownload(context, 1, url, appInfo);
    }

    private void saveRecord(final String url, final String packageName, final int versionCode, final String linkTitle) {
        // Builds the record off the caller's thread: tag from the URL, file name from URL, package
        // and version, and a title that falls back to that file name when empty.
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                if (Logger.debugEnabled) {
                    Logger.logDebug("RecordInfoDao", "[saveRecord]:url=" + url + ",package=" + packageName + ",version=" + versionCode + ",title=" + linkTitle);
                }
                String tag = DownloadStore.buildTag(url);
                String name = DownloadUtils.buildFileName(url, packageName, versionCode);
                String title = TextUtils.isEmpty(linkTitle) ? name : linkTitle;
                DownloadRecordEntity record = new DownloadRecordEntity(tag, url, name, packageName, versionCode, title);
                storage.getRecordDao().saveRecordInfo(record);
            }
        });
    }
}
