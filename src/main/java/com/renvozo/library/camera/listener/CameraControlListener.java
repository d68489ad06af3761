package com.renvozo.library.camera.listener;

import android.support.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.listener.base.BaseListener;

/**
 * 相机控制相关监听接口。
 */
public interface CameraControlListener extends BaseListener {
    /**
     * 监听被添加后的回调。
     */
    void onAttached();

    /**
     * 画面比例改变时调用
     */
    void onSizeChanged(@NonNull MTCamera.AspectRatio original);

    /**
     * 画面比例从一个值改变为另一个值时调用
     */
    void onSizesChanged(@NonNull MTCamera.AspectRatio previewRatio, @NonNull MTCamera.AspectRatio original);

    /**
     * 相机信息变更时调用。
     */
    void onFeatureChanged(MTCamera.CameraInfo info);

    /**
     * 相机参数应用时回调
     */
    void onFeatureApplied(MTCamera mtCamera, MTCamera.CameraInfo parameters);

    /**
     * 照片保存成功时的回调。
     *
     * @param path 图片保存到的路径
     */
    void onPictureSaved(String path);

    /**
     * 照片保存失败时的回调。
     */
    void onPictureFailed(String path);

    /**
     * 预览开启时被调用。
     */
    void onPreviewStarted();

    /**
     * 预览停止时被调用。
     */
    void onPreviewStopped();

    /**
     * 对焦开始时被调用
     */
    void onFocusStart();

    /**
     * 对焦结束后被调用
     */
    void onFocusEnd();

    /**
     * 拍照开始时被调用
     */
    void onCaptureStart();

    /**
     * 拍照结束后被调用
     */
    void onCaptureEnd();

    /**
     * 缩放发生变化时被调用
     */
    void onZoomChanged();

    /**
     * 相机开始录制
     */
    void onRecordStart2();
}
