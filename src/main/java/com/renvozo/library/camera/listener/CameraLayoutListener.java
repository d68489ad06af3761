/*
 * Callbacks following a camera container through creation, layout, resume, state saving, pause,
 * destruction and release; as a BaseListener it also acts as an event observer and camera
 * component.
 */
package com.renvozo.library.camera.listener;

import android.os.Bundle;

import com.renvozo.library.camera.CameraContainer;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.listener.base.BaseListener;

/**
 * 界面接口
 */
public interface CameraLayoutListener extends BaseListener {
    void onCameraCreated(CameraContainer container);

    /**
     * Creation variant that also receives the saved state bundle.
     */
    void onCameraCreatedWithState(CameraContainer container, Bundle savedInstanceState);

    void onLayoutCreated(CameraContainer container, MTCameraLayout layout, Bundle savedInstanceState);

    void onCameraResumed(CameraContainer container);

    void onCameraSaveState(CameraContainer container, Bundle outState);

    void onCameraPaused(CameraContainer container);

    void onCameraDestroyed(CameraContainer container);

    void onCameraReleased(CameraContainer container);
}
