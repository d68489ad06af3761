package com.renvozo.library.segment;

import com.renvozo.library.flycamera.FlyCameraCallbacks;

/**
 * 分割检测器。
 */
interface Detector {

    /**
     * Release resources of the detector.
     */
    void release();

    /**
     * The process method is called on each frame with the given parameters.
     */
    void process(FlyCameraCallbacks.FrameData frame, boolean facingChanged, int windowSize, float smoothStrength, float edgeThreshold);
}
