/*
 * Wraps one EGL14 display and context for OpenGL ES on Android, and creates, binds, swaps and
 * destroys surfaces against them. The constructor initializes the default display and tries an ES3
 * context when FLAG_TRY_GLES3 is set. If that is skipped or fails, it makes an ES2 context, and it
 * retries with an extended attribute list only for EGL_BAD_CONFIG below API 21. Every surface
 * method reuses the stored display and config, so surfaces must be created after construction and
 * before release. The EglSurfaceBase overloads unwrap EglSurface14 and delegate to the EGLSurface
 * versions.
 */
package com.renvozo.library.flycamera.gles.egl14;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Build;

import com.renvozo.library.flycamera.gles.SharedEglContext;
import com.renvozo.library.flycamera.gles.EglCore;
import com.renvozo.library.flycamera.gles.EglSurfaceBase;
import com.renvozo.library.flycamera.gles.exception.MTEglCheckRuntimeException;
import com.renvozo.library.flycamera.log.RenderEngineLog;

@TargetApi(17)
public class EglCore14 extends EglCore {
	/**
	 * Stays EGL_NO_DISPLAY until the constructor initializes it, and terminateDisplay and release
	 * set it back; release and finalize use it to tell whether EGL still needs tearing down.
	 */
	private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
	/**
	 * Config the context was created with; pbuffer and window surfaces reuse it, and it is null
	 * after release.
	 */
	private EGLConfig eglConfig;
	private EglContextHolder contextHolder = new EglContextHolder();
	/**
	 * Is -1 until the constructor creates a context, then 3 or 2 for whichever path succeeded.
	 */
	private int clientVersion = -1;

	/**
	 * Unwraps another core's holder to share its context; the cast needs an EglContextHolder, and
	 * null means no sharing.
	 */
	public EglCore14(SharedEglContext sharedContext, int flags) {
		this(sharedContext == null ? null : ((EglContextHolder) sharedContext).getContext(),
			flags);
	}

	EglCore14(EGLContext sharedContext, int flags) {
		if (this.eglDisplay != EGL14.EGL_NO_DISPLAY) {
			throw new RuntimeException("EGL already set up");
		}

		if (sharedContext == null) {
			sharedContext = EGL14.EGL_NO_CONTEXT;
		}

		this.eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		if (this.eglDisplay == EGL14.EGL_NO_DISPLAY) {
			throw new RuntimeException("unable to get EGL14 display");
		} else {
			int[] version = new int[2];
			// Major and minor versions land in slots 0 and 1 of one array; only the success flag
			// is checked.
			if (!EGL14.eglInitialize(this.eglDisplay, version, 0, version, 1)) {
				this.eglDisplay = null;
				throw new RuntimeException("unable to initialize EGL14");
			} else {
				if ((flags & FLAG_TRY_GLES3) != 0) {
					EGLConfig config = this.chooseDefaultConfig(flags, 3);
					if (config != null) {
						int[] attrib_list = new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE};
						EGLContext context = EGL14
							.eglCreateContext(this.eglDisplay, config, sharedContext, attrib_list, 0);
						// eglGetError also resets EGL's error state, so a failed ES3 attempt
						// leaves no stale error for checkEglError on the ES2 path; on failure the
						// holder stays empty and the block below runs.
						if (EGL14.eglGetError() == EGL14.EGL_SUCCESS) {
							this.eglConfig = config;
							this.contextHolder.setContext(context);
							this.clientVersion = 3;
						}
					}
				}

				// True when ES3 was not requested, no ES3 config matched, or creating the ES3
				// context failed.
				if (this.contextHolder.isNull()) {
					EGLConfig config = this.chooseDefaultConfig(flags, 2);
					if (config == null) {
						// The display was initialized above, so it is terminated before throwing.
						this.terminateDisplay();
						throw new RuntimeException("Unable to find a suitable EGLConfig");
					}

					int[] attrib_list = new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
					EGLContext context = EGL14
						.eglCreateContext(this.eglDisplay, config, sharedContext, attrib_list, 0);

					try {
						this.checkEglError("eglCreateContext");
					} catch (MTEglCheckRuntimeException checkException) {
						if (RenderEngineLog.isEnabled()) {
							RenderEngineLog
								.debug("EglCore14Impl", "eglCreateContext error! " + checkException.getEglErrorCode(), checkException);
						}

						// Only EGL_BAD_CONFIG below API 21 gets a retry. Every other error propagates
						// to the caller.
						if (checkException.getEglErrorCode() != EGL14.EGL_BAD_CONFIG) {
							this.terminateDisplay();
							throw checkException;
						}

						// Example: EGL_BAD_CONFIG on API 19 falls through to the retry, while the
						// same error on API 21 terminates the display and rethrows.
						if (Build.VERSION.SDK_INT >= 21) {
							this.terminateDisplay();
							throw checkException;
						}

						// The retry asks for a config built with appendEs2Attribs, then creates
						// the context again with the same ES2 attributes.
						config = this.chooseConfig(flags, 2, true);
						if (config == null) {
							this.terminateDisplay();
							throw new RuntimeException("Unable to find a suitable EGLConfig");
						}

						context = EGL14
							.eglCreateContext(this.eglDisplay, config, sharedContext, attrib_list, 0);
					}

					this.eglConfig = config;
					this.contextHolder.setContext(context);
					this.clientVersion = 2;
				}

				// Reads back the client version of the context now held; the value only feeds the
				// debug log.
				int[] values = new int[1];
				EGL14
					.eglQueryContext(this.eglDisplay, this.contextHolder.getContext(), EGL14.EGL_CONTEXT_CLIENT_VERSION, values, 0);
				if (RenderEngineLog.isEnabled()) {
					RenderEngineLog.debug("EglCore14Impl", "EGLContext created, client version " + values[0]);
				}
			}
		}
	}

	/**
	 * Asks EGL for one RGBA8888 config for the requested ES version. If eglChooseConfig fails, or
	 * succeeds with no match, the result is null because configs[0] keeps its default.
	 */
	private EGLConfig chooseConfig(int flags, int clientVersion, boolean web_gl_attribute) {
		// For version 3 the mask holds both the ES3 and ES2 bits, so a config must support both;
		// without FLAG_RECORDABLE the EGL_NONE at index 10 ends the list.
		int[] attribList = new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE,
			clientVersion >= 3 ? EGLExt.EGL_OPENGL_ES3_BIT_KHR | EGL14.EGL_OPENGL_ES2_BIT : EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE, 0, EGL14.EGL_NONE};
		if ((flags & FLAG_RECORDABLE) != 0) {
			// The placeholder pair EGL_NONE, 0 becomes EGL_RECORDABLE_ANDROID, 1. The terminator stays last.
			attribList[attribList.length - 3] = EGLExt.EGL_RECORDABLE_ANDROID;
			attribList[attribList.length - 2] = 1;
		}

		int[] attribList_list = attribList;
		if (web_gl_attribute) {
			attribList_list = this.appendEs2Attribs(attribList, clientVersion);
		}

		EGLConfig[] configs = new EGLConfig[1];
		int[] numConfigs = new int[1];
		if (!EGL14.eglChooseConfig(this.eglDisplay, attribList_list, 0, configs, 0, configs.length,
			numConfigs, 0)) {
			if (RenderEngineLog.isEnabled()) {
				RenderEngineLog.info("EglCore14Impl", "unable to find RGB8888 / " + clientVersion + " EGLConfig");
			}
			configs[0] = null;
		}
		return configs[0];
	}

	/**
	 * The thrown exception carries the raw EGL code so the constructor can branch on
	 * getEglErrorCode; the message shows it in hex.
	 */
	private void checkEglError(String msg) {
		int error = EGL14.eglGetError();
		if (error != EGL14.EGL_SUCCESS) {
			throw new MTEglCheckRuntimeException(error,
				msg + ": EGL error: 0x" + Integer.toHexString(error));
		}
	}

	private void terminateDisplay() {
		EGL14.eglTerminate(this.eglDisplay);
		this.eglDisplay = EGL14.EGL_NO_DISPLAY;
	}

	// For client version 2, appends another renderable-type entry before the final terminator
	private int[] appendEs2Attribs(int[] attribList, int clientVersion) {
		// This applies only when clientVersion is 2; other lists are returned unchanged. Example:
		// a 13-entry list becomes 15 entries, with EGL_RENDERABLE_TYPE at index 12, EGL_OPENGL_ES2_BIT at 13 and the terminator
		// at 14.
		if (clientVersion == 2) {
			int l = attribList.length;
			int[] newAttribs = new int[l + 2];

			// Copies all but the final terminator, then fills the last three slots with the new
			// pair and a fresh terminator.
			java.lang.System.arraycopy(attribList, 0, newAttribs, 0, l - 1);
			newAttribs[l - 1] = EGL14.EGL_RENDERABLE_TYPE;
			newAttribs[l + 0] = EGL14.EGL_OPENGL_ES2_BIT;
			newAttribs[l + 1] = EGL14.EGL_NONE;
			attribList = newAttribs;
		}
		return attribList;
	}

	private EGLConfig chooseDefaultConfig(int flags, int clientVersion) {
		return this.chooseConfig(flags, clientVersion, false);
	}

	@Override
	public EglSurfaceBase createOffscreenSurface(int width, int height) {
		return new EglSurface14(this.createPbufferSurface(width, height));
	}


	@Override
	public EglSurfaceBase createWindowSurface(Object surface) {
		return new EglSurface14(this.createWindowSurface2(surface));
	}

	/**
	 * Unbinds first so the context is not current when destroyed; a failed destroy is logged and
	 * teardown continues. A second call finds EGL_NO_DISPLAY and only resets the fields.
	 */
	@Override
	public void release() {
		if (RenderEngineLog.isEnabled()) {
			RenderEngineLog.info("EglCore14Impl", "[EGLLifecycle] EglCore release:" + this);
		}

		if (this.eglDisplay != EGL14.EGL_NO_DISPLAY) {
			EGL14
				.eglMakeCurrent(this.eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
					EGL14.EGL_NO_CONTEXT);
			boolean result = EGL14.eglDestroyContext(this.eglDisplay, this.contextHolder.getContext());
			if (!result) {
				RenderEngineLog.error("EglCore14Impl",
					"display:" + this.eglDisplay + " context: " + this.contextHolder + " tid=" + Long
						.toString(Thread.currentThread().getId()));
			}

			// Skipped only when the manufacturer is samsung and the API level is 19 or below.
			if (!"samsung".equalsIgnoreCase(Build.MANUFACTURER) || Build.VERSION.SDK_INT > 19) {
				EGL14.eglReleaseThread();
			}

			EGL14.eglTerminate(this.eglDisplay);
		}

		this.eglDisplay = EGL14.EGL_NO_DISPLAY;
		this.contextHolder.clearContext();
		this.eglConfig = null;
	}

	/**
	 * Sets the timestamp for the next buffer swapped on this surface; needs API 18.
	 */
	@TargetApi(18)
	public void setPresentationTime(EGLSurface eglSurface, long nsecs) {
		EGLExt.eglPresentationTimeANDROID(this.eglDisplay, eglSurface, nsecs);
	}

	/**
	 * Like the other EglSurfaceBase overloads, this needs an EglSurface14; any other subclass
	 * fails the cast.
	 */
	@Override
	@TargetApi(18)
	public void setPresentationTime(EglSurfaceBase eglSurface, long nsecs) {
		this.setPresentationTime(((EglSurface14) eglSurface).getSurface(), nsecs);
	}

	public boolean makeCurrent(EGLSurface eglSurface) {
		if (this.eglDisplay == EGL14.EGL_NO_DISPLAY && RenderEngineLog.isEnabled()) {
			RenderEngineLog.debug("EglCore14Impl", "NOTE: makeCurrent w/o display");
		}

		return EGL14
			.eglMakeCurrent(this.eglDisplay, eglSurface, eglSurface, this.contextHolder.getContext());
	}

	@Override
	public boolean makeCurrent(EglSurfaceBase eglSurfaceBase) {
		return this.makeCurrent(((EglSurface14) eglSurfaceBase).getSurface());
	}

	/**
	 * Example: 640 by 480 builds {EGL_WIDTH, 640, EGL_HEIGHT, 480, EGL_NONE}. Any EGL error throws
	 * before the null check.
	 */
	public EGLSurface createPbufferSurface(int width, int height) {
		int[] surfaceAttribs = new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
		EGLSurface eglSurface = EGL14
			.eglCreatePbufferSurface(this.eglDisplay, this.eglConfig, surfaceAttribs, 0);
		this.checkEglError("eglCreatePbufferSurface");
		if (eglSurface == null) {
			throw new RuntimeException("surface was null");
		} else {
			return eglSurface;
		}
	}

	public EGLSurface createWindowSurface2(Object surface) {
		int[] surfaceAttribs = new int[]{EGL14.EGL_NONE};
		EGLSurface eglSurface = EGL14
			.eglCreateWindowSurface(this.eglDisplay, this.eglConfig, surface, surfaceAttribs, 0);
		this.checkEglError("eglCreateWindowSurface");
		if (eglSurface == null) {
			throw new RuntimeException("surface was null");
		} else {
			return eglSurface;
		}
	}

	/**
	 * Returns the live holder, so a core built from it shares this context, and after release it
	 * reads EGL_NO_CONTEXT.
	 */
	@Override
	public SharedEglContext getContextHolder() {
		return this.contextHolder;
	}

	public boolean swapBuffers(EGLSurface eglSurface) {
		return EGL14.eglSwapBuffers(this.eglDisplay, eglSurface);
	}

	@Override
	public boolean swapBuffers(EglSurfaceBase eglSurfaceBase) {
		return this.swapBuffers(((EglSurface14) eglSurfaceBase).getSurface());
	}

	public boolean destroySurface(EGLSurface eglSurface) {
		return EGL14.eglDestroySurface(this.eglDisplay, eglSurface);
	}

	@Override
	public boolean destroySurface(EglSurfaceBase eglSurfaceBase) {
		return this.destroySurface(((EglSurface14) eglSurfaceBase).getSurface());
	}

	/**
	 * Only logs while the display is still set; it frees no EGL objects, so release must be called
	 * explicitly.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			if (this.eglDisplay != EGL14.EGL_NO_DISPLAY && RenderEngineLog.isEnabled()) {
				RenderEngineLog
					.info("EglCore14Impl",
						"[EGLLifecycle]" + " EglCore WARNING: EglCore was not explicitly released"
							+ " -- state may be leaked:" + this);
			}
		} finally {
			super.finalize();
		}

	}
}
