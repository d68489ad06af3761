/*
 * Presents the source texture on a display window surface. prepare wraps the given surface as an
 * EGL window surface, makes it current and resets the clear counter. For each frame, outputTexture
 * may clear the default framebuffer, applies the preview's video viewport, draws with the
 * preview's vertex coordinates as the transform and swaps buffers. stop destroys and release
 * releases the surface, each nulling it.
 */
package com.renvozo.library.flycamera.engine.output.texture;

import android.opengl.GLES20;

import com.renvozo.library.flycamera.Constants;
import com.renvozo.library.flycamera.DeviceQuirks;
import com.renvozo.library.flycamera.FlyCameraCallbacks;
import com.renvozo.library.flycamera.GlDrawer;
import com.renvozo.library.flycamera.log.RenderEngineLog;
import com.renvozo.library.flycamera.engine.RenderEngine;
import com.renvozo.library.flycamera.engine.RenderTexturePrograms;
import com.renvozo.library.flycamera.engine.output.OutputReceiver;
import com.renvozo.library.flycamera.engine.state.PreviewInfo;
import com.renvozo.library.flycamera.engine.state.RenderContext;
import com.renvozo.library.flycamera.gles.EglCore;
import com.renvozo.library.flycamera.gles.WindowRenderSurface;

@SuppressWarnings("deprecation")
public class ScreenTextureOutputReceiver extends OutputReceiver {

    private final static String TAG = "ScreenTextureOutputReceiver";
    private WindowRenderSurface surface;
    /**
     * One-element array reused each frame to pass the source id without allocating.
     */
    private int[] textureIds = new int[1];
    /**
     * Number of initial clears done since prepare; clearing stops once it reaches 2.
     */
    private int frameCount;

    @Override
    public void prepare(EglCore core, Object displaySurface) {
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.debug(TAG, "onPrepare");
        }
        surface = new WindowRenderSurface(core, displaySurface, false);
        if (RenderEngineLog.isEnabled()) {
            RenderEngineLog.info(TAG, "[EGLLifecycle] Surface mDisplaySurface create:" + surface);
        }
        surface.makeCurrent();
        frameCount = 0;
    }

    @Override
    public boolean outputTexture(RenderEngine engine, RenderContext context, FlyCameraCallbacks.FrameData frameData, int sourceTextureId) {
        // Clearing happens only while DeviceQuirks.isNotG8142() is true and fewer than two clears
        // have run. The counter rises only when a clear happens, so with the quirk check false it
        // stays 0.
        boolean clear = DeviceQuirks.isNotG8142() && frameCount < 2;
        if (clear) {
            // Binding framebuffer 0 makes the clear hit the window surface rather than any
            // offscreen target left bound.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            frameCount++;
        }
        PreviewInfo previewInfo = context.previewInfo;
        // Applies the video viewport, then draws with the preview's vertex coordinates as the
        // transform.
        previewInfo.getVideoTransform().apply();
        float[] transform = previewInfo.getVertexCoords();
        RenderTexturePrograms programs = engine.getFboManager();
        GlDrawer program = programs.getSecondProgram();
        textureIds[0] = sourceTextureId;
        program.draw(Constants.VERTEX_COORDS, Constants.FULL_TEX_COORDS, textureIds, GLES20.GL_TEXTURE_2D, 0,
                Constants.TEXTURE_COORDS, transform);
        surface.swapBuffers();

        return true;
    }

    @Override
    public void stop() {
        if (surface != null) {
            surface.destroy();
            surface = null;
        }
    }

    @Override
    public void release() {
        if (RenderEngineLog.isEnabled()){
            RenderEngineLog.debug(TAG, "onReleaseGlResources");
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public boolean isReady() {
        // Requires prepare to have run with no later stop or release, since both set surface to
        // null.
        return surface.makeCurrent();
    }

    @Override
    public String getName() {
        return TAG;
    }

}
