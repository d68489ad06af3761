package com.renvozo.library.camera.listener;

import android.support.annotation.RestrictTo;

/**
 * 帧数据监听
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface FrameListener {

    /**
     * 表示监听类是否在运行状态
     * @return 在运行时返回 {@code true}, 否则返回 {@code false}
     */
    boolean isRunning();

    /**
     * 表示监听类是否准备就绪
     * @return 准备就绪时返回 {@code true}, 否则返回 {@code false}
     */
    boolean isReady();

    /**
     * 启动帧监听
     */
    void start();

    /**
     * 停止帧监听
     */
    void stop();

    /**
     * 帧数据回调
     * @param yuv 帧数据
     */
    void onFrame(byte[] yuv);
}
