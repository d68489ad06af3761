/*
 * Exposes static entry points through which a DownloadScript queries, starts, pauses, installs and
 * opens app downloads, each delegating to the DownloadManager singleton for the given context.
 * Most deprecated overloads forward with an empty tag, and the tag is passed to DownloadManager
 * along with URL, package name and version code. saveScriptRef registers a weakly held script,
 * which callDownloadScript later notifies of status changes. Failures mostly come back as null,
 * false or nothing rather than exceptions; open catches nothing.
 */
package com.renvozo.mtcpdownload.script;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.renvozo.mtcpdownload.DownloadComponents;
import com.renvozo.mtcpdownload.DownloadManager;
import com.renvozo.mtcpdownload.db.DownloadRecord;
import com.renvozo.mtcpdownload.entity.AppInfo;
import com.renvozo.mtcpdownload.util.DownloadLogUtils;
import com.renvozo.mtcpdownload.util.Utils;

import java.lang.ref.WeakReference;

public class H5DownloadManager {

    private static String TAG = H5DownloadManager.class.getSimpleName();

    private static Boolean DEBUG = DownloadLogUtils.isEnabled;

    /**
     * Weak so this registry does not keep a script alive. It may yield null at any time after the
     * script is collected.
     */
    private static WeakReference<DownloadScript> scriptRef;

    /**
     * Kept as a no-op so existing callers still compile.
     */
    @Deprecated
    public static void init(Context context) {
    }

    public static void destroy(Context context) {
        if (DEBUG) {
            DownloadLogUtils.d(TAG, "destroy() called");
        }
        DownloadComponents.getInstance(context).destroy();
    }

    @Deprecated
    @Nullable
    public static AppInfo getAppInfo(Context context, String downloadUrl, final String packageName, int versionCode, final int methodBehaviour) {
        // Forwards with an empty tag.
        return getAppInfo(context, downloadUrl, packageName, versionCode, "", methodBehaviour);
    }

    /**
     * methodBehaviour 为 1 时仅查询下载信息，否则触发点击下载
     */
    @Nullable
    public static AppInfo getAppInfo(@NonNull Context context, String downloadUrl, final String packageName, int versionCode, String tag, final int methodBehaviour) {
        // Without the required permissions nothing is queried or started and null is returned. An
        // empty URL likewise returns null before any DownloadManager call.
        if (!Utils.verifyPermissions(context)) {
            return null;
        }
        if (TextUtils.isEmpty(downloadUrl)) {
            return null;
        }
        AppInfo info = null;
        // A methodBehaviour of 1 only reads state. Any other value, for example 0, triggers a
        // download through one of the two branches below.
        if (methodBehaviour == 1) {
            info = DownloadManager.getInstance(context).queryWithoutResume(context, downloadUrl, packageName, versionCode, tag);
            if (info == null) {
                // 未记录过当前的下载信息，本次第一次记录相关的信息
                info = new AppInfo(0, downloadUrl, packageName, versionCode);
            }
        } else if (context instanceof FragmentActivity) {
            // A FragmentActivity is passed to startDownload itself, while the manager instance is
            // fetched with the application context.
            info = DownloadManager.getInstance(context.getApplicationContext()).startDownload((FragmentActivity) context, downloadUrl, packageName, versionCode, tag);
        } else {
            // Any other context, such as a Service, uses the plain download call.
            info = DownloadManager.getInstance(context).download(context, downloadUrl, packageName, versionCode, tag);
        }
        return info;
    }

    @Deprecated
    @Nullable
    public static DownloadRecord getDownloadInfo(Context context, String downloadUrl, String packageName, int versionCode) {
        return getDownloadInfo(context, downloadUrl, packageName, versionCode, "");
    }

    /**
     * 下载前调用获取当前下载信息
     */
    @Nullable
    public static DownloadRecord getDownloadInfo(Context context, String downloadUrl, String packageName, int versionCode, String tag) {
        if (!Utils.verifyPermissions(context)) {
            return null;
        }
        // Unlike getAppInfo, an empty URL is not rejected here; it reaches query unchanged.
        AppInfo info = DownloadManager.getInstance(context).query(context, downloadUrl, packageName, versionCode, tag);
        DownloadRecord downloadInfo;
        // Copies only status, extra status, progress and URL from the AppInfo. A null query result
        // gives null.
        if (info != null) {
            downloadInfo = new DownloadRecord();
            downloadInfo.setStatus(info.getStatus());
            downloadInfo.setExtrStatus(info.getExtrStatus());
            downloadInfo.setProgress(info.getProgress());
            downloadInfo.setUri(info.getUrl());
        } else {
            downloadInfo = null;
        }
        if (DEBUG) {
            DownloadLogUtils.d(TAG, "getDownloadInfo() called with: downloadUrl = [" + downloadUrl + "] downloadInfo = " + downloadInfo);
        }
        return downloadInfo;
    }

    /**
     * Passing null clears the current referent but leaves scriptRef set, so callDownloadScript
     * then sees null and does nothing.
     */
    public static void saveScriptRef(DownloadScript script) {
        if (script != null) {
            scriptRef = new WeakReference<>(script);
        } else if (scriptRef != null) {
            scriptRef.clear();
        }
    }

    public static void callDownloadScript() {
        // Reads the static field once so a concurrent saveScriptRef cannot swap it between the
        // null check and get().
        WeakReference<DownloadScript> ref = scriptRef;
        DownloadScript script = ref != null ? ref.get() : null;
        if (script != null) {
            script.callH5StatusChanged();
        }
    }

    @Deprecated
    public static void downLoad(Context context, String url, String packageName, int versionCode) {
        downLoad(context, url, packageName, versionCode, "");
    }

    /**
     * 下载对应的安装包
     */
    public static void downLoad(Context context, String url, String packageName, int versionCode, String tag) {
        if (DEBUG) {
            DownloadLogUtils.d(TAG, "downLoad() called with: url = [" + url + "]");
        }
        // Exceptions from download are swallowed and logged only when logging is enabled, so
        // callers get no failure signal.
        try {
            DownloadManager.getInstance(context).download(context, url, packageName, versionCode, tag);
        } catch (Exception e) {
            if (DEBUG) {
                DownloadLogUtils.d(TAG, "downLoad Exception url = " + url + " e = " + e.toString());
            }
        }
    }

    /**
     * 安装对应的安装包
     */
    public static boolean install(Context context, String url, String packageName, int versionCode) {
        // Stays false both for an empty URL and for a thrown exception, so false does not tell the
        // two apart.
        boolean issuccess = false;
        if (DEBUG) {
            DownloadLogUtils.d(TAG, "install() called with: url = [" + url + "]");
        }

        if (TextUtils.isEmpty(url)) {
            if (DEBUG) {
                DownloadLogUtils.d(TAG, "install() called with: DownloadService.getAppInfoMap() == null || DownloadService.getAppInfoMap().get(url) == null url = [" + url + "]");
            }
        } else {
            try {
                issuccess = DownloadManager.getInstance(context).install(context, url, packageName, versionCode);
            } catch (Exception e) {
                if (DEBUG) {
                    DownloadLogUtils.d(TAG, "install Exception url = " + url + " e = " + e.toString());
                }
            }
        }
        return issuccess;
    }

    /**
     * 启动对应的应用
     */
    public static int open(Context context, String url, String packageName, int versionCode) {
        if (DEBUG) {
            DownloadLogUtils.d(TAG, "open() called with: url = [" + url + "], packageName = [" + packageName + "], versionCode = [" + versionCode + "]");
        }
        // No try here: exceptions from launchApp reach the caller, and its int result is returned
        // unchanged.
        return DownloadManager.getInstance(context).launchApp(context, url, packageName, versionCode);
    }

    /**
     * 暂停对应 url 的下载
     */
    public static void stopDownload(Context context, String url) {
        if (DEBUG) {
            DownloadLogUtils.d(TAG, "stopDownload() called with: url = [" + url + "]");
        }
        // An empty URL is only logged, never passed to pause.
        if (TextUtils.isEmpty(url)) {
            if (DEBUG) {
                DownloadLogUtils.d(TAG, "stopDownload()  called with: TextUtils.isEmpty(url) url = [" + url + "]");
            }
        } else {
            try {
                DownloadManager.getInstance(context).pause(context, url);
            } catch (Exception e) {
                if (DEBUG) {
                    DownloadLogUtils.d(TAG, "stopDownload Exception url = " + url + " e = " + e.toString());
                }
            }
        }
    }

}
