/*
 * Holds the EGL14 context that EglCore14 creates, so that it can be passed as a SharedEglContext
 * to share that context. EGL_NO_CONTEXT marks the empty state, and isNull tests for it by
 * reference.
 */
package com.renvozo.library.flycamera.gles.egl14;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLContext;

import com.renvozo.library.flycamera.gles.SharedEglContext;

@TargetApi(17)
public class EglContextHolder extends SharedEglContext {
	private EGLContext context = EGL14.EGL_NO_CONTEXT;

	public EGLContext getContext() {
		return this.context;
	}

	public void setContext(EGLContext context) {
		this.context = context;
	}

	public void clearContext() {
		this.context = EGL14.EGL_NO_CONTEXT;
	}

	public boolean isNull() {
		return this.context == EGL14.EGL_NO_CONTEXT;
	}
}
