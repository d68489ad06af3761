/*
 * Stand-in for the Tencent X5 web view SDK (com.tencent.smtt), which no package registry serves.
 * It hands everything on to the platform web view (android.webkit); there is no X5 core.
 */
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength);
}
