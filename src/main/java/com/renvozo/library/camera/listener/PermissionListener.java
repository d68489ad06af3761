/*
 * Receives a permission request's result: its request code, the permissions asked for and their
 * grant results.
 */
package com.renvozo.library.camera.listener;

import android.support.annotation.NonNull;

/**
 * 权限回调监听
 */
public interface PermissionListener {
    void onPermissionResult(int requestCode, @NonNull final String[] permissions,
                            @NonNull final int[] grantResults);
}
