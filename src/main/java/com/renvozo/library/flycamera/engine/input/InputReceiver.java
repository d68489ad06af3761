package com.renvozo.library.flycamera.engine.input;

import com.renvozo.library.flycamera.FlyCameraCallbacks;

/**
 * A stage that the render engine runs on each frame before the output receivers, in the order the
 * stages were given.
 */
public abstract class InputReceiver {
    public abstract void onInputFrame(FlyCameraCallbacks.FrameData frameData);
}
