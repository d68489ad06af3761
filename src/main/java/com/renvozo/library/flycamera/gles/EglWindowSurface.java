package com.renvozo.library.flycamera.gles;

/**
 * An EGL surface bound to the EglCore that created it: made current, swapped and released through
 * that core.
 */
public abstract class EglWindowSurface {
    protected final EglCore eglCore;
    protected EglSurfaceBase eglSurface;

    protected EglWindowSurface(EglCore eglCore) {
        this.eglCore = eglCore;
    }

    public boolean makeCurrent() {
        return eglCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    public void setPresentationTime(long nsecs) {
        eglCore.setPresentationTime(eglSurface, nsecs);
    }

    /** Destroys the EGL surface; calling it again does nothing. */
    public void release() {
        if (eglSurface != null && !eglSurface.isNull()) {
            eglCore.destroySurface(eglSurface);
            eglSurface.clear();
        }
    }
}
