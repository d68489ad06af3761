package com.renvozo.library.camera.core;

import com.renvozo.library.flycamera.CameraInfo;
import com.renvozo.library.flycamera.FlyCameraCallbacks;

/**
 * A detection run on each preview frame (face detection, segmentation...). The preview manager
 * runs the required detections in parallel on the frame data, keeps each result under the
 * detection's key, and hands it back with the rendered frame.
 */
public interface Detection extends com.renvozo.library.camera.listener.base.BaseListener {
    /** Name of the detection; also its timing and trace label. */
    String getName();

    /** Detections with a higher priority are run first. */
    int getPriority();

    boolean isAsync();

    /** Whether any consumer wants this detection's result now. */
    boolean isDetectionRequired();

    /** Runs the detection on a camera frame; the result is kept for dispatchDetectResult. */
    Object detect(CameraInfo cameraInfo);

    /** Runs the detection on a rendered frame. */
    Object detectFrame(FlyCameraCallbacks.FrameData frameData);

    /** Hands the result of this frame (null when it does not belong to it) to the consumers. */
    void dispatchDetectResult(Object data, FlyCameraCallbacks.FrameData frameData);

    /** The result has been dispatched; it may be recycled. */
    void onDetectResult(Object data);
}
