/*
 * Declares the engine's callback contracts: tasks, frame providers with a priority value, frame
 * consumers and result callbacks. It extends FlyCameraCallbacks so that those nested types can
 * also be reached through this class.
 */
package com.renvozo.library.flycamera;

import com.renvozo.library.flycamera.engine.state.RenderContext;

public class FlyCameraEngine extends FlyCameraCallbacks {
    public interface Task {
        void run();
    }

    public interface FrameProvider {
        FrameInfo provideFrame(CameraInfo info);

        int getPriority();
    }

    public interface FrameConsumer {
        void onFrameData(FrameData data);
    }

    public interface ResultCallback {
        void onResult(int id, RenderContext context);
    }
}
