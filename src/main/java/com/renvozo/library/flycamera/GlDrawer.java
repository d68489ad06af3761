package com.renvozo.library.flycamera;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * One GL program that draws a textured quad into a framebuffer. Type 0 samples an external (camera)
 * texture, every other type a 2D texture. The program is built lazily on the GL thread of the
 * first draw.
 */
public class GlDrawer {
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";
    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    private final int type;
    private int program;
    private int positionLoc;
    private int textureCoordLoc;
    private int mvpMatrixLoc;
    private int texMatrixLoc;

    public GlDrawer(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    private void ensureProgram() {
        if (program != 0) {
            return;
        }
        program = GlesHelper.linkProgram(VERTEX_SHADER, type == 0 ? FRAGMENT_SHADER_EXT : FRAGMENT_SHADER_2D);
        positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        textureCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
        mvpMatrixLoc = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        texMatrixLoc = GLES20.glGetUniformLocation(program, "uTexMatrix");
    }

    /**
     * Draws textures[0] of the given target into framebuffer fbo (0 is the current surface) over the
     * quad, with the vertex matrix and the texture matrix.
     */
    public void draw(FloatBuffer vertices, FloatBuffer texCoords, int[] textures, int target, int fbo,
                     float[] mvpMatrix, float[] texMatrix) {
        ensureProgram();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glUniformMatrix4fv(mvpMatrixLoc, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(texMatrixLoc, 1, false, texMatrix, 0);
        vertices.position(0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 8, vertices);
        texCoords.position(0);
        GLES20.glEnableVertexAttribArray(textureCoordLoc);
        GLES20.glVertexAttribPointer(textureCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(textureCoordLoc);
        GLES20.glBindTexture(target, 0);
        GLES20.glUseProgram(0);
    }

    /** Same as draw; used where the source is the camera texture or an FBO copy. */
    public void drawTexture(FloatBuffer vertices, FloatBuffer texCoords, int[] textures, int target, int fbo,
                            float[] mvpMatrix, float[] texMatrix) {
        draw(vertices, texCoords, textures, target, fbo, mvpMatrix, texMatrix);
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
