/*
 * Wraps a GL framebuffer id together with the texture attached as its color target, and owns that
 * texture, deleting it on release. The constructor is package-private, so instances come from
 * FboFactory, which generates the id and then calls attachTexture.
 */
package com.renvozo.makeupopengl.gl;

import android.opengl.GLES20;

import com.renvozo.makeupopengl.util.GLHelper;
import com.renvozo.makeupopengl.util.Logger;

public class Fbo {
    private int fboId = 0;
    private GLTexture texture;

    Fbo(int fboId) {
        this.fboId = fboId;
    }

    public int getFboId() {
        return fboId;
    }

    /**
     * Leaves both the framebuffer and the texture bound, and returns whether the framebuffer is
     * complete with this texture at color attachment 0.
     */
    public boolean attachTexture(GLTexture texture) {
        this.texture = texture;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture.getId(), 0);

        return GLHelper.checkFramebufferStatus("attachTexture");
    }

    public boolean bind() {
        boolean success;

        // An id of 0 means the framebuffer was never generated or was already released, so this
        // returns false instead of binding.
        if (fboId == 0) {
            Logger.error("GLFbo", "bing to a valid fbo");
            success = false;
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId);
            success = GLHelper.checkFramebufferStatus("bindToCurrentGL[id=" + fboId + "]");
        }

        return success;
    }

    /**
     * The size comes from the attached texture, and is 0 before a texture is attached or after
     * release.
     */
    public int getWidth() {
        return texture != null ? texture.getWidth() : 0;
    }

    public int getHeight() {
        return texture != null ? texture.getHeight() : 0;
    }

    public void release() {
        Logger.debug("GLFbo", "release：" + fboId);
        final int[] fbos = new int[1];

        // Zeroing the id makes a second release only log an error instead of deleting again.
        if (fboId != 0) {
            fbos[0] = fboId;
            GLES20.glDeleteFramebuffers(fbos.length, fbos, 0);
            fboId = 0;
        } else {
            Logger.error("GLFbo", "error! it has been released");
        }

        if (texture != null) {
            Logger.debug("GLFbo", "release: the texture of this binding");
            texture.release();
            texture = null;
        }
    }

    public GLTexture getTexture() {
        return texture;
    }

}
