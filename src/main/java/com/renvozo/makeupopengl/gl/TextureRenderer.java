/*
 * Draws a 2D texture into the currently bound framebuffer with a pass-through shader program,
 * covering the whole viewport by default. The constructor compiles the program, so it must run on
 * a thread with a current GL context. draw sets the attributes, matrix and sampler, issues a
 * triangle strip, and then restores the program, texture and attribute state. After release
 * deletes the program, draw must not be used.
 */
package com.renvozo.makeupopengl.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.renvozo.makeupopengl.util.GLHelper;
import com.renvozo.makeupopengl.util.Logger;

import java.nio.FloatBuffer;

/**
 * 在当前GL上下文内，执行纹理的渲染。
 */
public class TextureRenderer {
    private static final String TAG = TextureRenderer.class.getSimpleName();

    /**
     * The order makes a triangle strip of these four corners form two triangles that cover all of
     * clip space.
     */
    private final static float[] VERTEX_COORDS = {
            -1.0f, 1.0f, // 左上角
            -1.0f, -1.0f, // 左下角
            1.0f, 1.0f, // 右上角
            1.0f, -1.0f, // 右下角
    };

    /**
     * Matches VERTEX_COORDS vertex by vertex: the top-left clip corner samples texture coordinate
     * (0,1), so texture row t=1 is drawn at the top.
     */
    private static final float[] TEXTURE_COORDS = {
            0f, 1f,
            0f, 0f,
            1f, 1f,
            1f, 0f,
    };

    private FloatBuffer vertexBuffer, textureCoordBuffer;
    private int program;
    private int positionLocation;
    private int textureCoordLocation;
    private int matrixLocation;
    private int textureLocation;
    /**
     * Scratch matrix, filled anew on each draw before it is uploaded.
     */
    private float[] matrix = new float[16];

    public TextureRenderer(){
        initProgram();
    }

    private void bindTexture(int textureId, int location) {
        // 使用纹理单元0
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // 绑定纹理到纹理单元0
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // 片段着色器的采样器使用纹理单元0
        GLES20.glUniform1i(location, 0);
    }

    private void enableAttribute(FloatBuffer buffer, int location, int componentNum, int stride) {
        // 设置顶点属性数据
        GLES20.glVertexAttribPointer(location, componentNum, GLES20.GL_FLOAT, false, stride, buffer);
        GLES20.glEnableVertexAttribArray(location);
    }

    private void setMatrix(float[] matrix) {
        // 设置位置矩阵
        Matrix.setIdentityM(this.matrix, 0);
        // A null matrix, or one without exactly 16 elements, leaves the identity set above in
        // place, so the quad is drawn untransformed.
        if (null != matrix && 16 == matrix.length) {
            System.arraycopy(matrix, 0, this.matrix, 0, 16);
        }
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, this.matrix, 0);
    }

    /**
     * Attribute and uniform locations are looked up once here and reused by every draw.
     */
    private void initProgram() {
        String vertexShader = "attribute vec2 a_Position;                     \n" +
                "attribute vec2 a_TextureCoordinates;           \n" +
                "uniform mat4 u_Matrix;                         \n" +
                "varying vec2 v_TextureCoordinates;                               \n" +
                "void main() {                                                    \n" +
                "   v_TextureCoordinates = a_TextureCoordinates;\n" +
                "   v_TextureCoordinates = a_TextureCoordinates;\n" +
                "   gl_Position =u_Matrix * vec4(a_Position,0,1);         \n" +
                "}";

        String fragmentShader = "precision mediump float;                                                             \n" +
                "uniform sampler2D u_TextureUnit;                                \n" +
                "varying vec2 v_TextureCoordinates;                                                   \n" +
                "void main(){                                                                         \n" +
                "   gl_FragColor = texture2D(u_TextureUnit,v_TextureCoordinates);\n" +
                "}";

        program = GLHelper.createProgram(vertexShader, fragmentShader);
        positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
        textureCoordLocation = GLES20.glGetAttribLocation(program, "a_TextureCoordinates");
        matrixLocation = GLES20.glGetUniformLocation(program, "u_Matrix");
        textureLocation = GLES20.glGetUniformLocation(program, "u_TextureUnit");

        // 准备顶点坐标和纹理坐标
        vertexBuffer = GLHelper.createFloatBuffer(VERTEX_COORDS);
        textureCoordBuffer = GLHelper.createFloatBuffer(TEXTURE_COORDS);
    }

    private void disableAttribute(int location) {
        GLES20.glDisableVertexAttribArray(location);
    }

    public void release() {
        Logger.debug(TAG, "deleting program " + program);
        GLES20.glDeleteProgram(program);
        program = -1;
    }

    /**
     * Draws the full-viewport quad with the identity matrix and the built-in buffers, using two
     * floats per vertex and per texture coordinate.
     */
    public void draw(int textureId) {
        draw(textureId, null, vertexBuffer, 2, textureCoordBuffer, 2);
    }

    public void draw(int textureId, float[] matrix, FloatBuffer vertexBuffer, int coordsPerVertex,
                     FloatBuffer textureBuffer, int coordsPerTextureCoord) {
        GLES20.glUseProgram(program);
        GLHelper.checkGlError("glUseProgram");
        // GL reads a client-side buffer from its current position, so it is rewound first; the
        // stride is the coordinate count times 4 bytes per float, e.g. 2 floats give 8 bytes.
        vertexBuffer.position(0);
        enableAttribute(vertexBuffer, positionLocation, coordsPerVertex, coordsPerVertex * 4);
        textureBuffer.position(0);
        enableAttribute(textureBuffer, textureCoordLocation, coordsPerTextureCoord, coordsPerTextureCoord * 4);
        setMatrix(matrix);
        bindTexture(textureId, textureLocation);

        // The vertex count is the buffer's float count divided by floats per vertex; for the
        // default buffer that is 8 / 2 = 4 vertices, which GL_TRIANGLE_STRIP turns into two
        // triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexBuffer.limit() / coordsPerVertex);
        GLHelper.checkGlError("glDrawArrays");

        // Unbinding keeps these settings from leaking into other GL code that shares the context.
        disableAttribute(positionLocation);
        disableAttribute(textureCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

}
