package com.renvozo.mtplayer.gles;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a video frame from an external (OES) texture into the window: turned by the rotation,
 * mirrored by the flips, inset by the padding and fitted to the frame's aspect ratio. With a LUT
 * picture set (512x512, 8x8 tiles of 64 levels), the colours are looked up in it.
 */
public class GLES20Shader {

    private static final String TAG = "GLES20Shader";

    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
                    + "uniform mat4 uSTMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = uMVPMatrix * aPosition;\n"
                    + "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
                    + "}\n";

    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "uniform sampler2D sLut;\n"
                    + "uniform float uUseLut;\n"
                    + "void main() {\n"
                    + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                    + "  if (uUseLut > 0.5) {\n"
                    + "    float blue = color.b * 63.0;\n"
                    + "    vec2 q1 = vec2(floor(floor(blue) - floor(floor(blue) / 8.0) * 8.0), floor(floor(blue) / 8.0));\n"
                    + "    vec2 q2 = vec2(floor(ceil(blue) - floor(ceil(blue) / 8.0) * 8.0), floor(ceil(blue) / 8.0));\n"
                    + "    vec2 t = vec2(0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.r, 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.g);\n"
                    + "    vec4 c1 = texture2D(sLut, q1 * 0.125 + t);\n"
                    + "    vec4 c2 = texture2D(sLut, q2 * 0.125 + t);\n"
                    + "    color = vec4(mix(c1, c2, fract(blue)).rgb, color.a);\n"
                    + "  }\n"
                    + "  gl_FragColor = color;\n"
                    + "}\n";

    private static final float[] QUAD = {
            // x, y, z, u, v
            -1f, -1f, 0f, 0f, 0f,
            1f, -1f, 0f, 1f, 0f,
            -1f, 1f, 0f, 0f, 1f,
            1f, 1f, 0f, 1f, 1f,
    };

    private final FloatBuffer vertices;
    private final float[] mvpMatrix = new float[16];
    private float[] stMatrix = new float[16];

    private int program;
    private int textureId = -1;
    private int lutTextureId = -1;
    private Bitmap pendingLut;
    private boolean lutChanged;

    private int windowWidth;
    private int windowHeight;
    private int frameWidth;
    private int frameHeight;
    private int rotation;
    private boolean horizontalFlip;
    private boolean verticalFlip;
    private int widthPadding;
    private int heightPadding;

    public GLES20Shader() {
        vertices = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertices.put(QUAD).position(0);
        Matrix.setIdentityM(stMatrix, 0);
    }

    /**
     * Builds the program on the current GL context and makes the frame texture (a new one when
     * textureId is negative).
     *
     * @return the frame texture's id, or -1 when the program could not be built
     */
    public int init(int textureId, Context context) {
        program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        if (program == 0) {
            return -1;
        }
        if (textureId < 0) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
        }
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        this.textureId = textureId;
        return textureId;
    }

    public void setTransformMatrix(float[] matrix) {
        stMatrix = matrix;
    }

    public void setWindowSize(int width, int height) {
        windowWidth = width;
        windowHeight = height;
    }

    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    public void setRotation(int degree) {
        rotation = degree;
    }

    public void setFlip(boolean horizontal, boolean vertical) {
        horizontalFlip = horizontal;
        verticalFlip = vertical;
    }

    public void setPadding(int widthPadding, int heightPadding) {
        this.widthPadding = widthPadding;
        this.heightPadding = heightPadding;
    }

    /**
     * Sets the colour lookup picture; null turns the lookup off. Loaded on the next draw.
     */
    public synchronized void setLutBitmap(Bitmap bitmap) {
        pendingLut = bitmap;
        lutChanged = true;
    }

    public void draw() {
        if (program == 0 || textureId < 0) {
            return;
        }
        loadLutIfChanged();
        int width = Math.max(0, windowWidth - 2 * widthPadding);
        int height = Math.max(0, windowHeight - 2 * heightPadding);
        GLES20.glViewport(widthPadding, heightPadding, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);

        Matrix.setIdentityM(mvpMatrix, 0);
        boolean sideways = rotation % 180 != 0;
        float frameW = sideways ? frameHeight : frameWidth;
        float frameH = sideways ? frameWidth : frameHeight;
        if (frameW > 0 && frameH > 0 && width > 0 && height > 0) {
            float frameRatio = frameW / frameH;
            float viewRatio = width / (float) height;
            if (frameRatio > viewRatio) {
                Matrix.scaleM(mvpMatrix, 0, 1f, viewRatio / frameRatio, 1f);
            } else {
                Matrix.scaleM(mvpMatrix, 0, frameRatio / viewRatio, 1f, 1f);
            }
        }
        Matrix.rotateM(mvpMatrix, 0, -rotation, 0f, 0f, 1f);
        Matrix.scaleM(mvpMatrix, 0, horizontalFlip ? -1f : 1f, verticalFlip ? -1f : 1f, 1f);

        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int coord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        vertices.position(0);
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 20, vertices);
        GLES20.glEnableVertexAttribArray(position);
        vertices.position(3);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 20, vertices);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uSTMatrix"), 1, false, stMatrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sLut"), 1);
        boolean useLut = lutTextureId >= 0;
        if (useLut) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTextureId);
        }
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uUseLut"), useLut ? 1f : 0f);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
    }

    private synchronized void loadLutIfChanged() {
        if (!lutChanged) {
            return;
        }
        lutChanged = false;
        if (lutTextureId >= 0) {
            GLES20.glDeleteTextures(1, new int[]{lutTextureId}, 0);
            lutTextureId = -1;
        }
        if (pendingLut == null || pendingLut.isRecycled()) {
            return;
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        lutTextureId = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTextureId);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, pendingLut, 0);
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "shader: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }
}
