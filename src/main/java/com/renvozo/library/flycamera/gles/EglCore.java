package com.renvozo.library.flycamera.gles;

import com.renvozo.library.flycamera.gles.egl14.EglCore14;

/**
 * EGL display, config and context, with the surface operations that run against them. Built
 * through EglCoreBuilder.
 */
public abstract class EglCore {
    /** The config must be recordable, so an encoder input surface can be drawn to. */
    public static final int FLAG_RECORDABLE = 1;
    /** Ask for a GLES 3 context first and fall back to GLES 2. */
    public static final int FLAG_TRY_GLES3 = 2;

    public abstract EglSurfaceBase createOffscreenSurface(int width, int height);

    public abstract EglSurfaceBase createWindowSurface(Object surface);

    public abstract void release();

    public abstract void setPresentationTime(EglSurfaceBase eglSurface, long nsecs);

    public abstract boolean makeCurrent(EglSurfaceBase eglSurface);

    public abstract SharedEglContext getContextHolder();

    public abstract boolean swapBuffers(EglSurfaceBase eglSurface);

    public abstract boolean destroySurface(EglSurfaceBase eglSurface);

    public static class EglCoreBuilder {
        private SharedEglContext config;
        private int flags = FLAG_RECORDABLE;

        /** The context to share; null shares none. */
        public EglCoreBuilder setSharedContext(SharedEglContext config) {
            this.config = config;
            return this;
        }

        public EglCoreBuilder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public EglCore build() {
            return new EglCore14(config, flags);
        }
    }
}
