/*
 * Abstract destination for rendered frames. prepare binds a receiver to an EGL core and a surface.
 * isReady reports whether it can draw now. outputTexture draws one frame from a source texture and
 * returns a success flag. stop and release tear it down, and getName identifies it.
 */
package com.renvozo.library.flycamera.engine.output;

import com.renvozo.library.flycamera.FlyCameraCallbacks;
import com.renvozo.library.flycamera.engine.RenderEngine;
import com.renvozo.library.flycamera.engine.state.RenderContext;
import com.renvozo.library.flycamera.gles.EglCore;

public abstract class OutputReceiver {

    public abstract void prepare(EglCore core, Object surface);

    public abstract boolean outputTexture(RenderEngine engine, RenderContext context,
                                          FlyCameraCallbacks.FrameData data, int sourceTextureId);

    public abstract void stop();

    public abstract void release();

    public abstract boolean isReady();

    public abstract String getName();
}
