/*
 * Callback interface that is called with the RenderContext of a frame.
 */
package com.renvozo.library.flycamera.engine.callback;

import com.renvozo.library.flycamera.engine.state.RenderContext;

public interface FrameListener {
    public void onFrame(RenderContext context);
}
