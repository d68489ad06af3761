/*
 * Joins face detection and raw preview frames to report the brightness of the first detected face.
 * onProcessFrame caches the latest frame buffer and size. onFaceData then averages brightness over
 * the first face's bounds in that cached frame, so a frame must have arrived before face data is
 * useful. The detector model loads on a background task when it is not loaded yet; until then the
 * detection component has no detector. Frame processing reports itself enabled only while a
 * listener is set and says it is ready.
 */
package com.renvozo.makeupcamera.component;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.face.ext.MTFaceDataUtils;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.face.FaceDataListener;
import com.renvozo.library.camera.component.face.FaceDetectionComponent;
import com.renvozo.library.camera.component.face.FaceRectComponent;
import com.renvozo.library.camera.core.CameraController;
import com.renvozo.library.camera.listener.CameraControlListener;
import com.renvozo.library.camera.listener.FrameProcessor;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupfacedetector.FaceDetectorWrapper;
import com.renvozo.makeupfacedetector.FaceDetectors;

import java.util.ArrayList;

/**
 * Desc: 肤色检测, 获取人脸部位数据 -- {@link FaceDetectionComponent}, 且获取frameData来计算脸部亮度 -- {@link FrameProcessor}
 */
public class FaceBrightnessComponent implements FaceDataListener, CameraControlListener, FrameProcessor {

    private static final String TAG = "Debug_" + FaceBrightnessComponent.class.getSimpleName();

    private FaceDetectionComponent detectionComponent;
    private BrightnessListener brightnessListener;
    private CameraController engine;

    private FaceDetectorWrapper faceDetector;
    private byte[] frameData;
    private int frameWidth;
    private int frameHeight;

    public FaceBrightnessComponent(MTCamera.CameraConfig cameraConfig, @IdRes int faceFrameRectViewId) {
        detectionComponent = new FaceDetectionComponent.Builder().build();

        // Pose estimation is switched on before the detector is handed to the detection component.
        faceDetector = FaceDetectors.getVideoDetector();
        faceDetector.setPoseEstimationEnabled(true);
        if (faceDetector.isLoaded()) {
            detectionComponent.setDetector(faceDetector.getDetector());
        } else {
            // Loads the model off the calling thread and attaches the detector only after loading
            // finishes.
            AsyncRunner.execute(new Runnable() {
                @Override
                public void run() {
                    faceDetector.loadModel();
                    detectionComponent.setDetector(faceDetector.getDetector());
                }
            });
        }

        cameraConfig.addComponent(detectionComponent);

        // An id of 0 means no face rectangle overlay is added.
        if (faceFrameRectViewId != 0) {
            cameraConfig.addComponent(new FaceRectComponent.Builder().setLayoutId(faceFrameRectViewId).build());
        }

        // Registered after the detection component, in the same configuration.
        cameraConfig.addComponent(this);
    }

    @Override
    public void bindController(CameraController engine) {
        this.engine = engine;
    }

    @Override
    public void onAttached() {

    }

    @Override
    public void onSizeChanged(@NonNull MTCamera.AspectRatio ratio) {
    }

    @Override
    public void onSizesChanged(@NonNull MTCamera.AspectRatio newRatio, @NonNull MTCamera.AspectRatio oldRatio) {

    }

    @Override
    public void onFeatureChanged(MTCamera.CameraInfo cameraInfo) {

    }

    @Override
    public boolean isEnabled() {
        // With no listener, or one that is not ready, this component reports itself disabled as a
        // frame processor.
        return brightnessListener != null && brightnessListener.isReady();
    }

    @Override
    public void onPreviewStarted() {

    }

    @Override
    public void onPreviewStopped() {

    }

    @Override
    public void onProcessStart() {

    }

    @Override
    public void onFeatureApplied(MTCamera camera, MTCamera.CameraInfo cameraInfo) {

    }

    @Override
    public void onFocusStart() {

    }

    @Override
    public void onFocusEnd() {

    }

    @Override
    public void onCaptureStart() {

    }

    @Override
    public void onCaptureEnd() {

    }

    @Override
    public void onPictureSaved(String filePath) {

    }

    @Override
    public void onZoomChanged() {

    }

    @Override
    public void onPictureFailed(String reason) {

    }

    @Override
    public void onRecordStart2() {
        // Clears the detector's state whenever recording starts.
        faceDetector.reset();
    }

    @Override
    public void onFaceData(MTFaceData faceData) {
        if (brightnessListener != null) {
            if (faceData == null) {
                // 未检测到人脸, 亮度置为 0
                brightnessListener.onBrightness(null, 0);
            } else {
                // 检测到人脸, 计算亮度
                ArrayList<MTFaceFeature> faceFeatures = faceData.getFaceFeaturesOriginal();
                // A non-null faceData with an empty feature list produces no callback at all,
                // unlike the null case.
                if (!ListUtils.isEmpty(faceFeatures)) {
                    MTFaceFeature feature = faceFeatures.get(0);
                    // Uses the last cached frame, which may be null if no frame has been processed
                    // yet. The frame width doubles as the row stride, and only the first face's
                    // bounds are measured.
                    int brightness = MTFaceDataUtils.calculateAvgBrightness(this.frameData, this.frameWidth, this.frameHeight, this.frameWidth, feature.faceBounds);
                    brightnessListener.onBrightness(faceData, brightness);
                }
            }
        }
    }

    // =========================================
    // ========  FrameProcessor  ====
    // =========================================

    @Override
    public void onProcessFrame(boolean validCaptureRequest, int deviceOrientation, boolean isFrontCamera, boolean isFrontCameraMirror, byte[] frameData, int frameWidth, int frameHeight, int previewOrientation) {
        // Only the reference and its size are kept, and each call replaces them; nothing is copied
        // here.
        this.frameData = frameData;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    @Override
    public void onProcessEnd() {

    }

    public void setBrightnessListener(BrightnessListener brightnessListener) {
        this.brightnessListener = brightnessListener;
    }

    /**
     * Desc: 肤色变化的回调监听.
     *
     */
    public interface BrightnessListener {

        /**
         * @param faceData 当前帧的faceData, 如果未检测到人脸则faceData==null
         * @param brightness 当前帧人脸的肤色亮度值, 如果未检测到人脸则为 0.
         */
        void onBrightness(@Nullable MTFaceData faceData, int brightness);

        /**
         * Read by isEnabled, so a listener that is not ready turns off frame capture for
         * brightness.
         */
        boolean isReady();
    }
}
