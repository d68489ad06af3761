/*
 * Owns one GL framebuffer and a pair of textures, one sized w by h and one h by w, and attaches
 * one of them as color attachment 0. The constructor generates the framebuffer, and updateSize
 * records the rotation and resizes. A size that is the previous size transposed only switches to
 * the other texture; any other change reallocates both. getTextureId needs a prior updateSize with
 * non-zero sizes, because currentIndex starts at -1.
 */
package com.renvozo.library.flycamera.engine.state;

import android.opengl.GLES20;
import android.util.Log;

import com.renvozo.library.flycamera.GlesHelper;
import com.renvozo.library.flycamera.log.RenderEngineLog;

public class PingPongFbo {

	private int fboId = 0;
	private int[] textureIds = null;
	private int width = 0;
	private int height = 0;
	private int currentIndex = -1;
	/**
	 * Kept only to detect a rotation change in updateSize.
	 */
	private int rotation;//转屏

	public PingPongFbo(int rotation) {
		this.rotation = rotation;
		createFbo();
	}

	private static void attachTexture(final int fbo, final int texId) {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20
				.GL_TEXTURE_2D, texId, 0);
		final int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		if(status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
			Log.e("FBOInfo", "frame buffer status:" + status);
		}
	}

	/**
	 * A zero width or height is ignored and leaves the current texture attached.
	 */
	private void resize(final int w, final int h, final boolean orientationChanged){
		if(w == 0 || h == 0){
			if(RenderEngineLog.isEnabled()) RenderEngineLog.debug("FBOInfo", "resize w == 0 || h == 0");
			return;
		}
		if(width != w || height != h || orientationChanged){
			// Example: 1280x720 then 720x1280 switches from index 0 to index 1, which
			// createTextures allocated as 720x1280. For square sizes this test also holds, so a
			// rotation-only change switches to the other square texture.
			if(width == h && height == w){
				if(RenderEngineLog.isEnabled()) RenderEngineLog.debug("FBOInfo", "swapTexture");
				currentIndex = 1 - currentIndex;
			} else {
				releaseTextures();
				createTextures(w, h);
				currentIndex = 0;
			}
			bindCurrentTexture();
			width = w;
			height = h;
		}
	}

	/**
	 * Index 0 is w by h and index 1 is h by w, which is what lets resize switch instead of
	 * reallocating. Texture creation throws if textures exist, so releaseTextures must run first.
	 */
	private void createTextures(final int w, final int h) {
		Log.d("FBOInfo", "createTexture:" + w + "," + h);
		if(textureIds != null){
			throw new RuntimeException("texture already created");
		}
		int[] temp = new int[1];
		textureIds = new int[2];
		GlesHelper.allocateTextures(temp, w, h);
		textureIds[0] = temp[0];
		GlesHelper.allocateTextures(temp, h, w);
		textureIds[1] = temp[0];
	}

	/**
	 * Resetting width and height to 0 makes the next resize reallocate.
	 */
	private void releaseTextures() {
		Log.d("FBOInfo", "releaseTexture");
		if(textureIds != null) {
			GLES20.glDeleteTextures(2, textureIds, 0);
			textureIds = null;
		}
		currentIndex = -1;
		width = 0;
		height = 0;
	}

	private void releaseFbo() {
		Log.d("FBOInfo", "releaseFBO");
		final int[] arr = new int[1];
		if(fboId != 0) {
			arr[0] = fboId;
			GLES20.glDeleteFramebuffers(1, arr, 0);
			fboId = 0;
		}
	}

	private void createFbo() {
		Log.d("FBOInfo", "createFBO");
		if(fboId != 0){
			throw new RuntimeException("fbo already created");
		}
		final int[] fbo = new int[1];
		GLES20.glGenFramebuffers(1, fbo, 0);
		fboId = fbo[0];
	}

	private void bindCurrentTexture() {
		attachTexture(fboId, textureIds[currentIndex]);
	}

	public void release() {
		releaseFbo();
		releaseTextures();
	}

	/**
	 * orientationChanged forces resize to act even when the size is unchanged.
	 */
	public void updateSize(int rotation, final int width, final int height) {
		final boolean orientationChanged = this.rotation != rotation;
		if(orientationChanged){
			Log.w("FBOInfo", "see this log only if using 1:1 resolution and rotating the device");
		}
		this.rotation = rotation;
		resize(width, height, orientationChanged);
	}

	public int getFboId() {
		return fboId;
	}

	public int getTextureId() {
		return textureIds[currentIndex];
	}

	public int getWidth() {
		return width;
	}
}
