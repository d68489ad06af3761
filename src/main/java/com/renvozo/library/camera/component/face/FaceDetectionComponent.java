/*
 * Detects faces in a camera frame and hands the result to every FaceDataListener among the
 * controller's components. detect builds an MTImage from the frame and runs the detector. When
 * byteBuffer is set, it uses RGBA pixels from the buffer together with a gray image from data;
 * otherwise it uses NV21 from data. dispatchDetectResult first crops the face data to the last
 * preview area reported through onFaceDetected, then notifies the listeners. bindController must
 * run before isDetectionRequired or dispatch, since both read the controller's components.
 */
package com.renvozo.library.camera.component.face;

import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTImage;
import com.renvozo.face.detect.MTFaceDetector;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.face.ext.MTFaceDataUtils;
import com.renvozo.library.camera.core.CameraComponent;
import com.renvozo.library.camera.core.CameraController;
import com.renvozo.library.camera.core.Detection;
import com.renvozo.library.camera.listener.FaceDetectListener;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.camera.util.ExifOrientation;
import com.renvozo.library.camera.util.RectTransform;
import com.renvozo.library.flycamera.CameraInfo;
import com.renvozo.library.flycamera.FlyCameraCallbacks;

import java.util.ArrayList;

/**
 * 人脸检测组件，检测结果分发给所有 FaceDataListener
 */
public class FaceDetectionComponent implements FaceDetectListener, Detection {
    private CameraController cameraContext;
    /**
     * Latest face area in preview coordinates, set by onFaceDetected and read when dispatching.
     */
    private final RectF previewRect = new RectF();
    /**
     * Scratch rect holding previewRect rotated into the frame's orientation; it is overwritten on
     * each dispatch.
     */
    private RectF cutRect = new RectF();
    private MTFaceDetector detector;

    private FaceDetectionComponent(Builder builder) {
        setDetector(builder.detector);
    }

    public CameraController getCameraContext() {
        return cameraContext;
    }

    @Override
    public void bindController(CameraController cameraContext) {
        this.cameraContext = cameraContext;
    }

    @Override
    public void onDetectResult(Object data) {

    }

    /**
     * Returns null; detection goes through detect(CameraInfo) instead.
     */
    @Override
    public Object detectFrame(FlyCameraCallbacks.FrameData frameData) {
        return null;
    }

    @Override
    public Object detect(CameraInfo cameraInfo) {
        return detectFaces(cameraInfo);
    }

    @Override
    public void dispatchDetectResult(Object data, FlyCameraCallbacks.FrameData frameData) {
        // data must be an MTFaceData or null, or the cast throws.
        MTFaceData faceData = (MTFaceData) data;
        dispatchFaceData(faceData, frameData);
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public boolean isDetectionRequired() {
        // True when any FaceDataListener component is enabled. When there are none, or all are
        // disabled, the runner skips face detection.
        boolean result = false;
        ArrayList<CameraComponent> components = getCameraContext().getComponents();
        for (int index = 0; index < components.size(); index++) {
            if (components.get(index) instanceof FaceDataListener &&
                    ((FaceDataListener) components.get(index)).isEnabled()) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public String getName() {
        return "Face_Detect";
    }


    @Override
    public void onFaceDetected(RectF area, boolean changed, Rect viewportRect, boolean cover, Rect cutRect) {
        previewRect.set(area);
    }

    private void dispatchFaceData(@Nullable MTFaceData faceData, FlyCameraCallbacks.FrameData frameData) {
        if (faceData != null) {
            // The frame orientation is shifted back by 90 degrees: 90 gives 0, 0 gives 270, 270
            // gives 180.
            int faceOrientation = (frameData.orientation - 90 + 360) % 360;
            RectTransform.rotateRect(faceOrientation, previewRect, cutRect);

            MTFaceDataUtils.cutFaceData(faceData, cutRect);
        }

        //将数据分发给客户端
        ArrayList<CameraComponent> components = getCameraContext().getComponents();
        // Every FaceDataListener is notified, even with null data and whether or not it is
        // enabled.
        for (int index = 0; index < components.size(); index++) {
            if (components.get(index) instanceof FaceDataListener) {
                ((FaceDataListener) components.get(index)).onFaceData(faceData);
            }
        }
    }

    @WorkerThread
    private MTFaceData detectFaces(final CameraInfo cameraInfo) {
        // Stays null and is returned as is when the frame has no data or no detector is set.
        MTFaceData faceData = null;
        ArrayList<MTFaceFeature> faces = null;
        if (cameraInfo.data == null) {
            if (CameraLog.isEnabled()) {
                CameraLog.error("MTFaceDetectionManager", "yuvData is null, please check data");
            }
            return faceData;
        }

        // The field is read once, so the null check and the detect call use the same detector.
        MTFaceDetector faceDetector = detector;
        if (faceDetector == null) {
            if (CameraLog.isEnabled()) {
                CameraLog.error("MTFaceDetectionManager", "it has not set FaceDetector obj");
            }
            return faceData;
        }

        int orientation = cameraInfo.orientation;
        boolean isMirror = cameraInfo.mirrored;

        // With an RGBA buffer only the rotation goes into the EXIF value; for NV21 data, mirroring
        // is folded in as well.
        int exifOrientation;
        if ((cameraInfo.byteBuffer != null)) {
            exifOrientation = ExifOrientation.degreesToExif(orientation);
        } else {
            exifOrientation = ExifOrientation.toExifOrientation(isMirror, orientation);
        }

        if ((cameraInfo.byteBuffer != null)) {
            MTImage mtImage = null;
            // A direct buffer has no accessible backing array, so it is passed as a buffer; a heap
            // buffer is passed through array().
            if (cameraInfo.byteBuffer.isDirect()) {
                mtImage = MTImage.createImageFromFormatByteBuffer(cameraInfo.rgbaWidth, cameraInfo.rgbaHeight, cameraInfo.byteBuffer,
                        MTImage.PixelFormat.RGBA,
                        exifOrientation,
                        cameraInfo.rgbaStride);
            } else {
                mtImage = MTImage.createImageFromFormatByteArray(cameraInfo.rgbaWidth, cameraInfo.rgbaHeight, cameraInfo.byteBuffer.array(),
                        MTImage.PixelFormat.RGBA,
                        exifOrientation,
                        cameraInfo.rgbaStride);
            }
            // The gray image is built from data at width by height with a stride of width,
            // alongside the RGBA image; the detect size recorded is the RGBA size.
            faces = faceDetector.detect(mtImage, MTImage.createImageFromFormatByteArray(cameraInfo.width, cameraInfo.height, cameraInfo.data,
                    MTImage.PixelFormat.GRAY,
                    exifOrientation,
                    cameraInfo.width), null);
            faceData = new MTFaceData(mtImage, faces);
            faceData.setDetectWidth(cameraInfo.rgbaWidth);
            faceData.setDetectHeight(cameraInfo.rgbaHeight);
        } else {
            // NV21 data uses the camera width as its row stride, and the recorded detect size is
            // the camera size.
            MTImage mtImage = MTImage.createImageFromFormatByteArray(cameraInfo.width, cameraInfo.height, cameraInfo.data,
                    MTImage.PixelFormat.NV21,
                    exifOrientation,
                    cameraInfo.width);
            faces = faceDetector.detect(mtImage, null);
            faceData = new MTFaceData(mtImage, faces);
            faceData.setDetectWidth(cameraInfo.width);
            faceData.setDetectHeight(cameraInfo.height);
        }
        return faceData;
    }


    /**
     * Passing null makes detect log an error and return null.
     */
    public void setDetector(MTFaceDetector faceDetector) {
        detector = faceDetector;
    }

    public static class Builder {
        private MTFaceDetector detector;

        public FaceDetectionComponent build() {
            return new FaceDetectionComponent(this);
        }
    }
}
