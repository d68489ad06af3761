/*
 * Wraps one EGLSurface for the EglSurfaceBase API that EglCore14 uses. EGL_NO_SURFACE is the empty
 * state, set by the no-arg constructor and by clear, which drops the handle without destroying it.
 */
package com.renvozo.library.flycamera.gles.egl14;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLSurface;

import com.renvozo.library.flycamera.gles.EglSurfaceBase;

@TargetApi(17)
public class EglSurface14 extends EglSurfaceBase {
	private EGLSurface surface = EGL14.EGL_NO_SURFACE;

	public EglSurface14() {
	}

	public EglSurface14(EGLSurface surface) {
		this.surface = surface;
	}

	@Override
	public void clear() {
		this.surface = EGL14.EGL_NO_SURFACE;
	}

	@Override
	public boolean isNull() {
		return this.surface == EGL14.EGL_NO_SURFACE;
	}

	public EGLSurface getSurface() {
		return this.surface;
	}
}
