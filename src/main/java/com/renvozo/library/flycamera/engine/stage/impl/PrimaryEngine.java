package com.renvozo.library.flycamera.engine.stage.impl;

import com.renvozo.library.flycamera.FlyCameraCallbacks;
import com.renvozo.library.flycamera.FlyCameraEngine;
import com.renvozo.library.flycamera.engine.input.InputReceiver;

/**
 * First stage of the render engine: hands each frame to the segment detection callback, if set.
 */
public class PrimaryEngine extends InputReceiver {
    private volatile FlyCameraEngine.FrameConsumer segmentDetectCallback;

    public void setSegmentDetectCallback(FlyCameraEngine.FrameConsumer callback) {
        segmentDetectCallback = callback;
    }

    @Override
    public void onInputFrame(FlyCameraCallbacks.FrameData frameData) {
        FlyCameraEngine.FrameConsumer callback = segmentDetectCallback;
        if (callback != null) {
            callback.onFrameData(frameData);
        }
    }
}
