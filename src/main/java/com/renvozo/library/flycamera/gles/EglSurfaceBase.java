package com.renvozo.library.flycamera.gles;

/**
 * Handle of one EGL surface, created by an EglCore. clear() forgets the handle without destroying
 * the surface.
 */
public abstract class EglSurfaceBase {
    public abstract void clear();

    public abstract boolean isNull();
}
