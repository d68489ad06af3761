/*
 * Builds analytics events for app downloads, installs and guide prompts, and sends each one
 * through AnalyticsReporter.reportEvent with event ID 1006 and a map of string fields. Every
 * report method creates a fresh map, puts its own fields, then calls addCommonParams to add a
 * client timestamp and a fixed SDK version string. The download, install and guide events also
 * call addExtraParams, which attaches whatever setH5ExtraData stored under the same
 * DownloadStore.buildTag key. So setH5ExtraData has to run before the report for its data to
 * appear. The class holds only static state shared by all callers: the two extra-data maps plus
 * the public count and pauseReason fields.
 */
package com.renvozo.mtcpdownload.analytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.analytics.report.AnalyticsReporter;
import com.renvozo.mtcpdownload.DownloadStore;

import java.util.HashMap;
import java.util.Map;

public class DownloadExtraStore {
    /**
     * Keyed by DownloadStore.buildTag(url). Writes take the class lock.
     */
    private static HashMap<String, String> h5ExtraDataMap  = new HashMap<>();
    /**
     * Public mutable counter; reportDownloadPause sets it back to 0 after sending the pause event,
     * and nothing else in this class changes it.
     */
    public  static int                     count           = 0;
    /**
     * Read by getDpExtension with the same buildTag key as h5ExtraDataMap; a missing key gives an
     * empty dp_extension field.
     */
    private static HashMap<String, String> dpExtensionMap  = new HashMap<>();
    /**
     * Why the running downloads were paused last: 1 by the user, 2 by a network change, 5 by the
     * system; 0 when not known.
     */
    public  static int                     pauseReason     = 0;


    /**
     * Returns the stored H5 data for the URL's tag, or "" on a miss; since setH5ExtraData stores
     * only non-empty strings, a hit is never empty. The key is built outside the lock, and
     * containsKey and get share one locked block so a concurrent put can't land between them.
     */
    private static String getH5ExtraData(String url) {
        String key = DownloadStore.buildTag(url);
        synchronized (DownloadExtraStore.class) {
            if (h5ExtraDataMap.containsKey(key)) {
                return h5ExtraDataMap.get(key);
            }
        }
        return "";
    }

    /**
     * Same lookup as getH5ExtraData but against dpExtensionMap, returning "" when the tag has no
     * entry, and without taking the class lock.
     */
    private static String getDpExtension(String url) {
        String key = DownloadStore.buildTag(url);
        if (dpExtensionMap.containsKey(key)) {
            return dpExtensionMap.get(key);
        }
        return "";
    }

    /**
     * Initial capacity 8; with HashMap's default 0.75 load factor the table grows when a seventh
     * entry arrives, which happens in the start, progress and pause events, since each puts eight
     * fields.
     */
    private static HashMap<String, String> createParams() {
        return new HashMap<>(8);
    }


    /**
     * A button of the automatic install dialog: 0 not now, 1 turn on.
     */
    public static void reportAccessibilityDialogClick(@NonNull Context context, String packageName, int button) {
        HashMap<String, String> paramsMap = createParams();
        paramsMap.put("apk_package_name", packageName);
        // The button number goes out as its decimal string, e.g. 1 becomes "1"; this event and
        // recordAction skip addExtraParams, so they carry no h5_extra_data or dp_extension fields.
        paramsMap.put("click", button + "");
        addCommonParams(paramsMap);
        AnalyticsReporter.reportEvent(context, 1006, "dp_accessibility_click", paramsMap);
    }

    /**
     * A download button pressed in an app list: action 0 download, 1 pause, 2 install.
     */
    public static void recordAction(@NonNull Context context, String packageName, int action) {
        HashMap<String, String> paramsMap = createParams();
        paramsMap.put("apk_package_name", packageName);
        paramsMap.put("action", action + "");
        addCommonParams(paramsMap);
        AnalyticsReporter.reportEvent(context, 1006, "download_action", paramsMap);
    }

    /**
     * 下载开始
     *
     * @param downloadUrl    下载链接
     * @param packageName    包名
     * @param versionCode    版本号
     * @param fileTotalBytes 总大小
     */
    public static void reportDownloadStart(@NonNull Context context, String downloadUrl, String packageName,
                                           int versionCode, long fileTotalBytes) {
        HashMap<String, String> paramsMap = createParams();
        paramsMap.put("download_url", downloadUrl);
        paramsMap.put("apk_package_name", packageName);
        paramsMap.put("apk_version_code", versionCode + "");
        paramsMap.put("apk_size", fileTotalBytes + "");

        // Looked up by downloadUrl, so data set through setH5ExtraData with this same URL is
        // attached.
        addExtraParams(paramsMap, downloadUrl);
        addCommonParams(paramsMap);

        AnalyticsReporter.reportEvent(context, 1006, "download_start", paramsMap);
    }

    /**
     * 进度
     *
     * @param downloadUrl 下载链接
     * @param packageName 包名
     * @param versionCode 版本号
     * @param progress    进度
     */
    public static void reportDownloadProgress(@NonNull Context context, String downloadUrl, String packageName,
                                              int versionCode, int progress) {
        HashMap<String, String> paramsMap = createParams();
        paramsMap.put("download_url", downloadUrl);
        paramsMap.put("apk_package_name", packageName);
        paramsMap.put("apk_version_code", versionCode + "");
        paramsMap.put("progress", progress + "");

        addExtraParams(paramsMap, downloadUrl);
        addCommonParams(paramsMap);
        AnalyticsReporter.reportEvent(context, 1006, "download_progress", paramsMap);
    }

    /**
     * 暂停
     *  @param downloadUrl 下载链接
     * @param packageName 包名
     * @param versionCode 版本号
     * @param reason      暂停原因
     */
    public static void reportDownloadPause(@NonNull Context context, String downloadUrl, String packageName,
                                           int versionCode, int reason) {
        HashMap<String, String> paramsMap = createParams();
        paramsMap.put("download_url", downloadUrl);
        // The reason is sent as given; it comes from the parameter, not from the static
        // pauseReason field.
        paramsMap.put("pause_cause", reason + "");
        paramsMap.put("apk_package_name", packageName);
        paramsMap.put("apk_version_code", versionCode + "");

        addExtraParams(paramsMap, downloadUrl);
        addCommonParams(paramsMap);
        AnalyticsReporter.reportEvent(context, 1006, "download_pause", paramsMap);
        // The counter is cleared only after the event has been handed to the reporter.
        count = 0;
    }

    /**
     * 下载完毕
     *
     * @param downloadUrl 下载链接
     * @param packageName 包名
     * @param versionCode 版本号
     */

    public static void reportDownloadComplete(@NonNull Context context, String downloadUrl, String packageName, int versionCode) {
        HashMap<String, String> paramsMap = createParams();
        paramsMap.put("download_url", downloadUrl);
        paramsMap.put("apk_package_name", packageName);
        paramsMap.put("apk_version_code", versionCode + "");
        addExtraParams(paramsMap, downloadUrl);
        addCommonParams(paramsMap);
        AnalyticsReporter.reportEvent(context, 1006, "download_complete", paramsMap);
    }

    /**
     * 安装完毕
     */

    public static void reportInstallComplete(@NonNull Context context, String packageName) {
        HashMap<String, String> paramsMap = createParams();
        paramsMap.put("apk_package_name", packageName);
        // Here the package name, not a URL, is the lookup key, so an entry is found only if
        // setH5ExtraData was given a value that builds the same tag.
        addExtraParams(paramsMap, packageName);
        addCommonParams(paramsMap);
        AnalyticsReporter.reportEvent(context, 1006, "install_complete", paramsMap);
    }

    /**
     * 进入安装页面
     */
    public static void reportInstallPageShow(@NonNull Context context, String packageName) {
        HashMap<String, String> paramsMap = createParams();
        paramsMap.put("apk_package_name", packageName);
        addExtraParams(paramsMap, packageName);
        addCommonParams(paramsMap);
        AnalyticsReporter.reportEvent(context, 1006, "install_page_show", paramsMap);
    }

    /**
     * dp引导图片点击事件上报
     *
     * @param appid    业务appid
     * @param imageUrl 点击图片的url
     */
    public static void reportDpToastPicClick(@NonNull Context context, String appid, String imageUrl) {
        HashMap<String, String> paramsMap = createParams();
        paramsMap.put("appid", appid);
        paramsMap.put("imageurl", imageUrl);
        // The appid is the lookup key, so extra data attaches only when setH5ExtraData stored it
        // under a value with the same tag.
        addExtraParams(paramsMap, appid);
        addCommonParams(paramsMap);
        AnalyticsReporter.reportEvent(context, 1006, "dp_toastpic_click", paramsMap);
    }


    /**
     * dp引导自动点击事件上报
     *
     * @param appid 业务appid
     * @param type  类型
     */

    public static void reportDpToastAutoClick(@NonNull Context context, String appid, int type) {
        HashMap<String, String> paramsMap = createParams();
        paramsMap.put("appid", appid);
        paramsMap.put("type", type + "");
        addExtraParams(paramsMap, appid);
        addCommonParams(paramsMap);
        AnalyticsReporter.reportEvent(context, 1006, "dp_toastauto_click", paramsMap);
    }


    /**
     * 上报dp信息点击事件
     *
     * @param packageName 包名
     * @param hasPic      状态
     */

    public static void reportDpInfoClick(@NonNull Context context, String packageName, int hasPic) {
        HashMap<String, String> paramsMap = createParams();
        // The package name is sent under the "appid" field and hasPic under "state", as its
        // decimal string.
        paramsMap.put("appid", packageName);
        paramsMap.put("state", hasPic + "");
        addExtraParams(paramsMap, packageName);
        addCommonParams(paramsMap);
        AnalyticsReporter.reportEvent(context, 1006, "dp_info_click", paramsMap);
    }

    /**
     * 设置H5的自定义参数
     */
    public static void setH5ExtraData(String url, String extraData) {

        // Null or empty extraData is ignored and leaves any earlier entry for the tag in place; a
        // non-empty value replaces it.
        if (!TextUtils.isEmpty(extraData)) {
            String key = DownloadStore.buildTag(url);
            synchronized (DownloadExtraStore.class) {
                h5ExtraDataMap.put(key, extraData);
            }
        }
    }

    private static void addCommonParams(@NonNull Map<String, String> paramsMap) {
        // Taken at send time in milliseconds since the epoch, so each event gets its own
        // timestamp.
        paramsMap.put("client_timestamp", System.currentTimeMillis() + "");
        paramsMap.put("sdk_version_code", "20101");
    }

    /**
     * Looks up DownloadStore.buildTag(param), the same key function setH5ExtraData applies to its
     * url. An entry is found only when both produce the same key. A miss sends empty strings, not
     * absent fields.
     */
    private static void addExtraParams(@NonNull Map<String, String> paramsMap, String param) {
        paramsMap.put("h5_extra_data", getH5ExtraData(param));
        paramsMap.put("dp_extension", getDpExtension(param));
    }
}
