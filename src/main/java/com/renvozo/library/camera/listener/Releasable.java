/*
 * Library-internal contract for objects that free their configuration and content.
 */
package com.renvozo.library.camera.listener;

import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface Releasable {
    /**
     * 释放配置和内容
     */
    void release();
}
