package com.renvozo.makeupcore.download;

/**
 * 下载回调接口
 */
public interface DownloadTaskListener {
    /**
     * 下载进度回调方法
     */
    void onProgress(DownloadTask task, double progress);

    /**
     * 下载出错回调方法
     */
    void onError(DownloadTask task);

    /**
     * 下载完成回调方法
     */
    void onComplete(DownloadTask task);

    /**
     * 下载取消回调方法
     */

    void onCancel(DownloadTask task);
}
