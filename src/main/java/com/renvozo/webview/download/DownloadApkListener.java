package com.renvozo.webview.download;

/**
 * Takes over an APK download started in a web page.
 */
public interface DownloadApkListener {

    void onDownloadApk(String url);
}
