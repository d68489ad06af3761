/*
 * Download lifecycle callbacks: start, total size, progress with percent, finish with time and
 * error flag, info loaded, pause, cancel, error.
 */
package com.renvozo.mtcpdownload;

public interface DownloadStateListener {

    void onStart();

    void onTotalSize(long total);

    void onProgress(long finished, long total, int percent);

    void onFinish(long totalTime, boolean isError);

    void onInfoLoaded(DownloadException e);

    void onPause();

    void onCancel();

    void onError();
}
