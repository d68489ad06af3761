/*
 * Library-internal face listener that, besides the inherited face detection callback, receives
 * changes to the face rectangle.
 */
package com.renvozo.library.camera.listener;

import android.graphics.RectF;
import android.support.annotation.RestrictTo;

/**
 * 人脸框监听
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface FaceRectListener extends FaceDetectListener {
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    void onFaceRectChanged(RectF rect);
}
