/*
 * Drives a native face detector through a handle that the constructor creates from a Context and
 * that every native call receives. Models are loaded from an MTModels handle, optionally with a
 * mode. Settings such as face limit, thresholds, interval and feature switches are pushed to
 * native code and mirrored in Java fields that the getters return. Each detect call hands native
 * code the handle of one MTImage, or of an image plus a gray image, with an output list, and
 * returns that list. Modes are bit masks of the MTFACE_* flags wrapped in MTFaceDetectMode, and
 * release() frees the detector and sets its handle to 0.
 */
package com.renvozo.face.detect;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.util.Log;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;
import com.renvozo.face.bean.MTModels;
import com.renvozo.face.detect.feature.MTAttributeDetector;

import java.util.ArrayList;

/**
 * 人脸检测对象
 *
 */
@Keep
public class MTFaceDetector {
    /**
     * Bits combined into MTFaceDetectMode values. MTFACE_FD is 3 (bits 0 and 1). MTFACE_ACCURATE
     * is 120 (bits 3 to 6) and contains every bit of MTFACE_CASCADE (56), so OR-ing the two gives
     * 120.
     */
    public static final long MTFACE_FD = 1 << 1 | 1 << 0;
    public static final long MTFACE_EYES = 1 << 4;
    public static final long MTFACE_MOUTH = 1 << 5;
    public static final long MTFACE_NORMAL = 1 << 3;
    public static final long MTFACE_ACCURATE = 1 << 6 | 1 << 5 | 1 << 4 | 1 << 3;
    public static final long MTFACE_CASCADE = 1 << 5 | 1 << 4 | 1 << 3;
    // 耳朵关键点检测
    public static final long MTFACE_EARS = 1 << 7;
    /**
     * 1 << 31 is evaluated as an int, giving -2147483648. That widens to a long with bits 31 to 63
     * all set, and casting a mode back with (int) keeps only the low 32 bits.
     */
    public static final long MTFACE_VIDEO = 1 << 31;
    private static final String TAG = MTFaceDetector.class.getSimpleName();

    static {
        // The libraries load once, in this order, when the class initializes. A failure is only
        // logged: the libraries after the failing one are skipped, the class still initializes,
        // and calling a native method whose library did not load throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("mtnn");
            System.loadLibrary("mtface");
            System.loadLibrary("mtface_jni");
        } catch (Throwable e) {
            Log.w(TAG, "Load error : " + e);
        }
    }

    /**
     * These fields hold the last values passed through the setters and are what the getters
     * return. They are never read back from native code, so before any setter runs they keep Java
     * defaults (null, 0, 0.0f, false).
     */
    private MTFaceDetectMode mDetectMode;
    /**
     * Native detector handle from the constructor. It is passed to every native call and set to 0
     * by release().
     */
    private long nativeDetector;
    private int mFaceLimit;
    private int mDetectInterval;
    private float mScoreThreshold;
    private float mSmoothThreshold;
    private boolean mEnablePoseEstimation;
    private boolean mQualityEstimation;
    private boolean mVisibility;
    private boolean mSmallFace;
    private boolean mEnableDetectUseTimePrint;

    public MTFaceDetector(Context context) {
        // The native detector is created at once. If the libraries failed to load, this throws.
        nativeDetector = nativeCreate(context);
    }

    private native long nativeCreate(Context context);

    private native boolean nativeDetect(long detector, long image, ArrayList<MTFaceFeature> detects);

    private native boolean nativeDetectRGBAGrayImage(long detector,
                                                     long detectRGBAImage,
                                                     long detectGrayImage,
                                                     ArrayList<MTFaceFeature> detects);

    private native void nativeEnablePoseEstimation(long detector, boolean enable);

    private native void nativeEnableQualityEstimation(long detector, boolean enable);

    private native void nativeEnableSmallFace(long detector, boolean enable);

    private native void nativeEnableVisibility(long detector, boolean enable);

    private native boolean nativeLoadModels(long detector, long models);

    private native boolean nativeLoadModelsWithMode(long detector, long models, int modelMode);

    private native void nativeRelease(long detector);

    private native void nativeReset(long detector);

    private native void nativeSetAttrDetectors(long detector, ArrayList<MTAttributeDetector> detectors);

    private native void nativeSetDetectInterval(long detector, int detectInterval);

    private native boolean nativeSetDetectMode(long detector, long detectMode);

    private native void nativeSetFaceLimit(long detector, int limit);

    private native void nativeSetScoreThreshold(long detector, float threshold);

    private native void nativeSetSmoothThreshold(long detector, float threshold);

    private native void nativeUnloadModes(long detector, int modelMode);

    private native void nativeUnloadNeedlessModel(long detector);

    /**
     * 根据检测模式卸载需要用到的模型
     */
    public void UnloadModels(MTFaceDetectMode detectMode) {
        // A null mode is ignored. The mode is narrowed to int, so the MTFACE_VIDEO bits above bit
        // 31 are dropped and bit 31 becomes the sign bit.
        if (detectMode != null) {
            nativeUnloadModes(nativeDetector, (int) detectMode.mode());
        }
    }

    /**
     * 卸载不需要用到的模型
     */
    public void UnloadNeedlessModel() {
        nativeUnloadNeedlessModel(nativeDetector);
    }

    /**
     * 人脸检测
     *
     * @param mtImage       原始图像
     * @param grayMTImage   人脸检测用图像  灰度图
     * @param detectedFaces 存放检测结果的列表，为null时新建
     * @return 人脸对象列表
     */
    public synchronized ArrayList<MTFaceFeature> detect(MTImage mtImage, MTImage grayMTImage, ArrayList<MTFaceFeature> detectedFaces) {
        // If either image is null, no native call is made and detectedFaces is returned as given,
        // which may be null. Otherwise a null list is replaced by a new one and passed to native
        // code as the output list, and the native boolean result is ignored. Both detect
        // overloads, release and setFaceLimit share the instance lock.
        long time = System.currentTimeMillis();
        ArrayList<MTFaceFeature> faces = detectedFaces;
        if (mtImage != null && grayMTImage != null) {
            if (faces == null) {
                faces = new ArrayList<>();
            }

            nativeDetectRGBAGrayImage(nativeDetector, mtImage.getNativeInstance(), grayMTImage.getNativeInstance(), faces);
        }

        // The timing covers the whole call. The log names the mode last accepted by setDetectMode,
        // or NULL.
        if (isEnableDetectUseTimePrint()) {
            Log.d(TAG, "detect [" + (mDetectMode == null ? "NULL" : mDetectMode.name()) +
                    "] use time : " + String.valueOf(System.currentTimeMillis() - time) + "ms");
        }

        return faces;
    }

    /**
     * 人脸检测
     *
     * @param mtImage       原始图像
     * @param detectedFaces 存放检测结果的列表，为null时新建
     * @return 人脸对象列表
     */
    public synchronized ArrayList<MTFaceFeature> detect(MTImage mtImage, ArrayList<MTFaceFeature> detectedFaces) {
        long time = System.currentTimeMillis();
        ArrayList<MTFaceFeature> faces = detectedFaces;
        // Same flow with one image. A null image skips detection and returns detectedFaces
        // unchanged.
        if (mtImage != null) {
            if (faces == null) {
                faces = new ArrayList<>();
            }

            nativeDetect(nativeDetector, mtImage.getNativeInstance(), faces);
        }

        if (isEnableDetectUseTimePrint()) {
            Log.d(TAG, "detect [" + (mDetectMode == null ? "NULL" : mDetectMode.name()) +
                    "] use time : " + String.valueOf(System.currentTimeMillis() - time) + "ms");
        }

        return faces;
    }

    /**
     * 析构函数,释放native资源
     */
    @Override
    protected void finalize() throws Throwable {
        // Frees the native detector when the object is collected and swallows any Throwable. After
        // an explicit release() the handle is already 0, and 0 is passed again.
        super.finalize();
        try {
            nativeRelease(nativeDetector);
        } catch (Throwable e) {
        }
    }

    public int getDetectInterval() {
        return mDetectInterval;
    }

    /**
     * 获取当前检测模式
     *
     * @return 返回当前检测模式
     */
    public MTFaceDetectMode getDetectMode() {
        return mDetectMode;
    }

    public int getFaceLimit() {
        return mFaceLimit;
    }

    public boolean getPoseEstimationEnable() {
        return mEnablePoseEstimation;
    }

    public boolean getQualityEstimationEnable() {
        return mQualityEstimation;
    }

    public float getScoreThreshold() {
        return mScoreThreshold;
    }

    public boolean getSmallFaceEnable() {
        return mSmallFace;
    }

    public float getSmoothThreshold() {
        return mSmoothThreshold;
    }

    public boolean getVisibilityEnable() {
        return mVisibility;
    }

    public boolean isEnableDetectUseTimePrint() {
        return mEnableDetectUseTimePrint;
    }

    /**
     * 加载人脸模型数据
     *
     * @param models 模型数据
     */
    public boolean loadModels(@NonNull MTModels models) {
        boolean ret = false;
        // @NonNull is only an annotation, so null is still checked and returns false without
        // calling native code. Otherwise the native result is returned.
        if (models != null) {
            // 加载模型
            ret = nativeLoadModels(nativeDetector, models.getNativeInstance());
        }

        return ret;
    }

    /**
     * 加载人脸模型数据并设置检测模式
     *
     * @param models       模型数据
     * @param detectedMode 检测模式
     */
    public boolean loadModelsWithMode(@NonNull MTModels models, MTFaceDetectMode detectedMode) {
        boolean ret = false;
        // Either argument being null returns false. Success does not update mDetectMode, so
        // getDetectMode() reflects only setDetectMode(). The mode is narrowed to int here.
        if (models != null && detectedMode != null) {
            ret = nativeLoadModelsWithMode(nativeDetector, models.getNativeInstance(), (int) detectedMode.mode());
        }

        return ret;
    }

    public synchronized void release() {
        // Because the handle becomes 0, every later call on this object passes 0 to native code.
        nativeRelease(nativeDetector);
        nativeDetector = 0;
    }

    public void reset() {
        nativeReset(nativeDetector);
    }

    /**
     * 当Face ID变化时重新获取属性信息
     *
     * @param mAttrDetectors 需要重新获取属性信息的属性检测器
     */
    public void setAttrDetectorsWorkWhenFaceIdChanged(ArrayList<MTAttributeDetector> mAttrDetectors) {
        // The list is handed to native code as it is, with no null check.
        nativeSetAttrDetectors(nativeDetector, mAttrDetectors);
    }

    /**
     * 设置人脸检测间隔
     *
     * @param detectInterval 检测间隔
     */
    public void setDetectInterval(int detectInterval) {
        // Like the other setters, the value goes to native code first and is then cached. No range
        // check is done on the Java side.
        nativeSetDetectInterval(nativeDetector, detectInterval);
        mDetectInterval = detectInterval;
    }

    /**
     * 设置检测模式
     */
    public boolean setDetectMode(MTFaceDetectMode detectedMode) {
        // A null mode throws NullPointerException. Unlike UnloadModels and loadModelsWithMode, the
        // full long mode is passed. The cached mode changes only when native code returns true, so
        // a rejected mode leaves the previous one in place.
        boolean result = nativeSetDetectMode(nativeDetector, detectedMode.mode());
        if (result) {
            mDetectMode = detectedMode;
        }

        return result;
    }

    /**
     * Controls only the Java-side timing log in detect. Nothing is sent to native code.
     */
    public void setEnableDetectUseTimePrint(boolean enable) {
        mEnableDetectUseTimePrint = enable;
    }

    /**
     * 设置可以检测到的人脸数目
     */
    public synchronized void setFaceLimit(int faceLimit) {
        // Holds the same lock as detect, so it cannot run while a detect call on this object is in
        // progress.
        nativeSetFaceLimit(nativeDetector, faceLimit);
        mFaceLimit = faceLimit;
    }

    public void setPoseEstimationEnable(boolean enable) {
        nativeEnablePoseEstimation(nativeDetector, enable);
        mEnablePoseEstimation = enable;
    }

    public void setQualityEstimationEnable(boolean enable) {
        nativeEnableQualityEstimation(nativeDetector, enable);
        mQualityEstimation = enable;
    }

    /**
     * 设置人脸检测分数阈值
     */
    public void setScoreThreshold(float scoreThreshold) {
        nativeSetScoreThreshold(nativeDetector, scoreThreshold);
        mScoreThreshold = scoreThreshold;
    }

    /**
     * 是否开启小人脸检测支持
     */
    public void setSmallFaceEnable(boolean enable) {
        nativeEnableSmallFace(nativeDetector, enable);
        mSmallFace = enable;
    }

    /**
     * 设置位置平滑阈值
     */
    public void setSmoothThreshold(float smoothThreshold) {
        nativeSetSmoothThreshold(nativeDetector, smoothThreshold);
        mSmoothThreshold = smoothThreshold;
    }

    public void setVisibilityEnable(boolean enable) {
        nativeEnableVisibility(nativeDetector, enable);
        mVisibility = enable;
    }

    /**
     * 定义人脸检测模式
     *
     */
    public enum MTFaceDetectMode {
        /**
         * Face Detect Mode
         */
        MTFACE_MODE_IMAGE_FD(MTFACE_FD),
        /**
         * Face Track Accurate Mode
         */
        MTFACE_MODE_IMAGE_FA(MTFACE_CASCADE | MTFACE_ACCURATE),
        /**
         * Face Detect + Face Track Mode
         **/
        MTFACE_MODE_IMAGE_FD_FA(MTFACE_FD | MTFACE_CASCADE | MTFACE_ACCURATE),
        /**
         * Face Track Normal Mode
         **/
        MTFACE_MODE_VIDEO_FA_NORMAL(MTFACE_VIDEO | MTFACE_NORMAL),
        /**
         * Face Track Accurate Mode
         **/
        MTFACE_MODE_VIDEO_FA_ACCURATE(MTFACE_VIDEO | MTFACE_CASCADE),
        /**
         * Face Detect + Face Track Normal Mode
         **/
        MTFACE_MODE_VIDEO_FD_FA_NORMAL(MTFACE_VIDEO | MTFACE_FD | MTFACE_NORMAL),
        /**
         * Face Detect + Face Track Accurate Mode
         **/
        MTFACE_MODE_VIDEO_FD_FA_ACCURATE(MTFACE_VIDEO | MTFACE_FD | MTFACE_CASCADE),

        /**
         * Face Detect Mode Fun{@link #MTFACE_EARS}
         */
        MTFACE_MODE_IMAGE_FA_EARS(MTFACE_EARS | MTFACE_CASCADE | MTFACE_ACCURATE),
        /**
         * Face Detect Mode Fun{@link #MTFACE_EARS}
         */
        MTFACE_MODE_IMAGE_FD_FA_EARS(MTFACE_EARS | MTFACE_FD | MTFACE_CASCADE | MTFACE_ACCURATE),

        /**
         * Face Track Normal Mode Fun{@link #MTFACE_EARS}
         */
        MTFACE_MODE_VIDEO_FA_NORMAL_EARS(MTFACE_VIDEO | MTFACE_EARS | MTFACE_NORMAL),
        /**
         * Face Track Accurate Mode Fun{@link #MTFACE_EARS}
         */
        MTFACE_MODE_VIDEO_FA_ACCURATE_EARS(MTFACE_VIDEO | MTFACE_EARS | MTFACE_CASCADE),

        /**
         * Face Detect + Face Track Normal Mode Fun{@link #MTFACE_EARS}
         **/
        MTFACE_MODE_VIDEO_FD_FA_NORMAL_EARS(MTFACE_VIDEO | MTFACE_EARS | MTFACE_FD | MTFACE_NORMAL),
        /**
         * Face Detect + Face Track Accurate Mode Fun{@link
         * #MTFACE_EARS}
         **/
        MTFACE_MODE_VIDEO_FD_FA_ACCURATE_EARS(MTFACE_VIDEO | MTFACE_EARS | MTFACE_FD | MTFACE_CASCADE),
        ;

        /**
         * Bit mask built from the MTFACE_* flags. Examples: MTFACE_MODE_IMAGE_FD_FA is 3 | 56 |
         * 120 = 123, MTFACE_MODE_IMAGE_FA_EARS is 128 | 120 = 248, and MTFACE_MODE_VIDEO_FA_NORMAL
         * is MTFACE_VIDEO | 8, whose int form is -2147483640.
         */
        private long mode;

        MTFaceDetectMode(long mode) {
            this.mode = mode;
        }

        /**
         * Returned as a long. UnloadModels and loadModelsWithMode cast it to int, while
         * setDetectMode passes it whole.
         */
        public long mode() {
            return mode;
        }
    }
}
