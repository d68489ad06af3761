/*
 * Creates on first access one pair of face detector wrappers shared by the whole process: one in
 * MTFACE_MODE_IMAGE_FD_FA mode and one in MTFACE_MODE_VIDEO_FD_FA_ACCURATE mode, both limited to 5
 * faces. Callers still have to run loadModel on a wrapper before detecting with it.
 */
package com.renvozo.makeupfacedetector;

import android.support.annotation.NonNull;

import com.renvozo.face.detect.MTFaceDetector;

/**
 * <b>功能描述</b>： 获取人脸检测对象的入口
 */


public class FaceDetectors {
    private FaceDetectors() {
        imageDetector = new FaceDetectorWrapper();
        imageDetector.setMode(MTFaceDetector.MTFaceDetectMode.MTFACE_MODE_IMAGE_FD_FA);
        imageDetector.setFaceLimit(5);

        videoDetector = new FaceDetectorWrapper();
        videoDetector.setMode(MTFaceDetector.MTFaceDetectMode.MTFACE_MODE_VIDEO_FD_FA_ACCURATE);
        videoDetector.setFaceLimit(5);
    }

    private    FaceDetectorWrapper imageDetector;
    private FaceDetectorWrapper videoDetector;

    @NonNull
    public static FaceDetectorWrapper getVideoDetector() {
        return getInstance().videoDetector;
    }

    @NonNull
    public static FaceDetectorWrapper getImageDetector() {
        return getInstance().imageDetector;
    }


    private static FaceDetectors getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM initializes this class on the first getInstance call, so the instance
     * is created once and thread-safely without explicit locking.
     */
    private static final class Holder {
        private static final FaceDetectors INSTANCE = new FaceDetectors();
    }
}
