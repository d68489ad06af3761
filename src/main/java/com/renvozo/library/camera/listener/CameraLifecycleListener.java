package com.renvozo.library.camera.listener;

import android.support.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;

/**
 * 相机生命周期监听，相机状态的变化将收到回调
 */
public interface CameraLifecycleListener {
    /**
     * MTCamera打开时回调
     */
    void onCameraOpened(@NonNull MTCamera camera);

    /**
     * MTCamera预览开启时回调
     */
    void onCameraStarted(@NonNull MTCamera camera);

    /**
     * MTCamera预览关闭时回调
     */
    void onCameraStopped(@NonNull MTCamera camera);

    /**
     * MTCamera关闭时回调
     */
    void onCameraClosed(@NonNull MTCamera camera);
}
