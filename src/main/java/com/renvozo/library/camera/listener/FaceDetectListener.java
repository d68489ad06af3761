package com.renvozo.library.camera.listener;

import android.graphics.Rect;
import android.graphics.RectF;

import com.renvozo.library.camera.listener.base.BaseListener;

/**
 * 人脸检测监听
 */
public interface FaceDetectListener extends BaseListener {
    /**
     * 返回人脸相关信息
     *
     * @param faceRect           人脸区域
     * @param isLeftFace         左侧标志
     * @param leftEyeRectInFace  左侧区域
     * @param isRightFace        右侧标志
     * @param rightEyeRectInFace 右侧区域
     */
    void onFaceDetected(RectF faceRect,
                        boolean isLeftFace, Rect leftEyeRectInFace,
                        boolean isRightFace, Rect rightEyeRectInFace);
}
