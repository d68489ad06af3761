package com.renvozo.library.camera.listener;

/**
 * 空间方向监听
 */
public interface OrientationListener {
    /**
     * 方向发生改变时回调
     *
     * @param orientation 当前方向
     */
    void onOrientationChanged(int orientation);
}
