/*
 * Keeps a Bitmap, one GL texture name holding its pixels and an attached RenderResult.
 * uploadBitmap rebuilds the texture from the current bitmap and deleteTexture frees it. The GLES
 * calls need a GL context current on the calling thread.
 */
package com.renvozo.library.flycamera.engine;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.renvozo.library.flycamera.GlesHelper;
import com.renvozo.library.flycamera.engine.state.RenderResult;

public class BitmapTexture {
    private Bitmap bitmap;
    private int[] textureId;
    private RenderResult source;

    public void deleteTexture() {
        // The null check makes repeated calls harmless, and clearing textureId makes the next
        // upload allocate a fresh array.
        if (textureId != null) {
            GLES20.glDeleteTextures(1, textureId, 0);
            textureId = null;
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSource(RenderResult frame) {
        this.source = frame;
    }

    public RenderResult getSource() {
		return source;
	}

	/**
	 * 上传bitmap，到opengl的显存
	 */
    public void uploadBitmap() {
        // Each upload replaces the earlier texture: the old name is deleted and the same one-slot
        // array is refilled.
        if (textureId == null) {
            textureId = new int[1];
        } else {
            GLES20.glDeleteTextures(1, textureId, 0);
        }
        GlesHelper.allocateTextures(textureId, bitmap.getWidth(), bitmap.getHeight());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
        //将bitmap上传
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    /**
     * 获取纹理id
     */
    public int getTextureId() {
        // Valid only after uploadBitmap. Before it, or after deleteTexture, the array is null and
        // this throws a NullPointerException.
        return textureId[0];
    }

	/**
	 * 获取纹理id数组
	 */
    public int[] getTextureIds() {
		return textureId;
	}
}
