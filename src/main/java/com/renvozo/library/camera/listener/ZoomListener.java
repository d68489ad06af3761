/*
 * Zoom callbacks that report the current ratio index, either alone or with the camera info it
 * applies to.
 */
package com.renvozo.library.camera.listener;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.listener.base.BaseListener;

/**
 * 缩放监听
 */
public interface ZoomListener extends BaseListener {
    /**
     * 缩放级别变化时回调
     */
    void onZoomLevel(int ratioIndex);

    void onZoomFeature(MTCamera.CameraInfo parameters, int ratioIndex);
}
