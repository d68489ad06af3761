package com.renvozo.library.camera.listener;

import android.support.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;

/**
 * 相机追加和删除时的监听
 */
public interface CameraAttachListener {
    /**
     * 当相机被追加时被调用
     *
     * @param camera 追加上的camera
     */
    void onAttached(@NonNull MTCamera camera);

    /**
     * 携带参数的追加回调
     *
     * @param camera 追加上的camera
     * @param data   参数
     */
    void onAttachedWithParams(@NonNull MTCamera camera, MTCamera.PictureData data);

    /**
     * 当相机被删除时被调用
     */
    void onDetached(@NonNull MTCamera camera);

    /**
     * 当相机被销毁时被调用
     */
    void onDestroyed(@NonNull MTCamera camera);
}
