/*
 * Library-internal callbacks for camera size state; two onCameraEvent overloads separate preview
 * size changes from picture size changes.
 */
package com.renvozo.library.camera.listener;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import com.renvozo.library.camera.MTCamera;

/**
 * 负责相机的尺寸等状态变化监听
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface CameraStateListener {
    void onCameraEvent(@NonNull MTCamera.PreviewSize size);

    void onCameraEvent(@NonNull MTCamera.PictureSize size);
}
