package com.renvozo.library.camera.listener;

import android.support.annotation.WorkerThread;

import com.renvozo.library.camera.listener.base.BaseListener;

/**
 * 需要处理帧数据的监听
 */
public interface FrameProcessor extends BaseListener {

    /**
     * 帧处理开始时调用
     */
    @WorkerThread
    void onProcessStart();

    /**
     * @param mirror             是否镜像
     * @param displayOrientation 显示方向
     * @param drawRotation       是否绘制旋转
     * @param needCvt2Rgba       是否需要转换为 RGBA
     * @param byteBuffer         帧数据
     * @param usedSize           使用的大小
     * @param textureOrientation 纹理方向
     * @param rgbaSize           RGBA大小
     */
    @WorkerThread
    void onProcessFrame(boolean mirror, int displayOrientation, boolean drawRotation, boolean needCvt2Rgba,
                        byte[] byteBuffer, int usedSize, int textureOrientation, int rgbaSize);

    /**
     * 帧处理结束时调用
     */
    @WorkerThread
    void onProcessEnd();
}
