package com.renvozo.library.flycamera.gles;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * Window surface on a Surface or SurfaceTexture. With releaseSurface set, release() also releases
 * the Surface it was made on.
 */
public class WindowRenderSurface extends EglWindowSurface {
    private Object surface;
    private final boolean releaseSurface;

    public WindowRenderSurface(EglCore eglCore, Object surface, boolean releaseSurface) {
        super(eglCore);
        if (!(surface instanceof Surface) && !(surface instanceof SurfaceTexture)) {
            throw new RuntimeException("invalid surface: " + surface);
        }
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        eglSurface = eglCore.createWindowSurface(surface);
    }

    /** Destroys the EGL surface only; the window is kept. */
    public void destroy() {
        super.release();
    }

    @Override
    public void release() {
        super.release();
        if (surface != null) {
            if (releaseSurface && surface instanceof Surface) {
                ((Surface) surface).release();
            }
            surface = null;
        }
    }
}
