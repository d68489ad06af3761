package com.renvozo.library.flycamera.gles;

/**
 * An EGL context that another EglCore can share. The EGL14 implementation is EglContextHolder;
 * an empty holder shares nothing.
 */
public abstract class SharedEglContext {
    public abstract boolean isNull();
}
