package com.renvozo.webview.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import com.renvozo.webcore.MTWebSdk;
import com.renvozo.webview.utils.WebViewUtils;

/**
 * Downloads started from web pages, through the system DownloadManager. An APK goes to the
 * DownloadApkListener when there is one.
 */
public class DownloadHelper {

    private static final String TAG = "DownloadHelper";

    public static void download(String url, DownloadApkListener listener) {
        if (listener != null && WebViewUtils.isApkUrl(url)) {
            listener.onDownloadApk(url);
            return;
        }
        enqueue(url, Environment.DIRECTORY_DOWNLOADS);
    }

    public static void saveImage(String url) {
        enqueue(url, Environment.DIRECTORY_PICTURES);
    }

    private static long enqueue(String url, String directory) {
        Context context = MTWebSdk.getContext();
        if (context == null) {
            return -1;
        }
        try {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(LocalServerInterceptor.mapUrl(url)));
            String name = uri.getLastPathSegment();
            request.setDestinationInExternalPublicDir(directory, name == null ? null : name.replace('/', '_').replace('\\', '_'));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            return manager == null ? -1 : manager.enqueue(request);
        } catch (Exception e) {
            WebViewUtils.logError(TAG, "download failed: " + url + " " + e);
            return -1;
        }
    }
}
