package com.renvozo.library.flycamera.gles;

/**
 * Offscreen (pbuffer) surface of a fixed size.
 */
public class EglSurface extends EglWindowSurface {
    public EglSurface(EglCore eglCore, int width, int height) {
        super(eglCore);
        eglSurface = eglCore.createOffscreenSurface(width, height);
    }
}
