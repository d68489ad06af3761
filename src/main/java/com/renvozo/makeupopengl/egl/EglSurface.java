package com.renvozo.makeupopengl.egl;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/** An off-screen (pbuffer) surface of an {@link EglCore}. */
public class EglSurface {

    private final EglCore eglCore;
    private EGLSurface surface;

    public EglSurface(EglCore eglCore, int width, int height) {
        this.eglCore = eglCore;
        int[] attribs = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        surface = EGL14.eglCreatePbufferSurface(eglCore.getDisplay(), eglCore.getConfig(), attribs, 0);
        if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("unable to create pbuffer surface");
        }
    }

    /** Makes the surface and its context current on this thread. */
    public void makeCurrent() {
        if (!EGL14.eglMakeCurrent(eglCore.getDisplay(), surface, surface, eglCore.getContext())) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    public void release() {
        if (surface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(eglCore.getDisplay(), surface);
            surface = EGL14.EGL_NO_SURFACE;
        }
    }
}
