/*
 * Creates framebuffers, either bare or with a freshly allocated texture of a given size already
 * attached as the color target.
 */
package com.renvozo.makeupopengl.gl;

import android.opengl.GLES20;

import com.renvozo.makeupopengl.util.Logger;

public class FboFactory {
    public static Fbo createFbo(){
        Logger.debug("GLFboFactory", "create");
        final int[] fboIds = new int[1];

        // 创建Fbo
        GLES20.glGenFramebuffers(fboIds.length, fboIds, 0);
        Logger.debug("GLFboFactory", "createFbo id:" + fboIds[0]);
        return new Fbo(fboIds[0]);
    }

    public static Fbo createFbo(int width, int height){
        final GLTexture texture = TextureFactory.createTexture(width, height);
        final Fbo fbo = createFbo();
        // The framebuffer is returned whatever attachTexture reports, and it stays bound on
        // return.
        fbo.attachTexture(texture);

        return fbo;
    }

}
