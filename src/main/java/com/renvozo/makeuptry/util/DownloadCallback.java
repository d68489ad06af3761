/*
 * Listener for a product download's start, success or failure; a failure carries a numeric state
 * and a message.
 */
package com.renvozo.makeuptry.util;

/**
 *
 * 下载回掉，供外部添加对下载状态监听接口
 */
public interface DownloadCallback {
    void onSuccess();

    void onFailure(int state, String msg);

    void onStart();
}
