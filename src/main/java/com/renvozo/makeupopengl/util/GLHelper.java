/*
 * Static helpers for GL ES 2.0 work in the context current on the calling thread: compiling and
 * linking shaders, generating and sizing textures, uploading bitmaps, building native-order float
 * buffers, reading pixels back, and checking the GL error flag and framebuffer completeness. The
 * texture helpers build on one another: allocateTextures calls genTextures, which calls
 * configureTextures with fixed type, wrap and filter values, and loadBitmapTexture relies on the
 * texture that configureTextures leaves bound.
 */
package com.renvozo.makeupopengl.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 在当前的GL上下文内，完成渲染工作。
 */
public class GLHelper {
    private static final String TAG = GLHelper.class.getSimpleName();

    /**
     * Returns the shader id, or 0 after logging the info log and deleting the shader when
     * compilation fails, so callers only have to test for 0.
     */
    public static int compileShader(int type, String shadeCode) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shadeCode);
        GLES20.glCompileShader(shader);
        int[] compileRet = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileRet, 0);

        if (compileRet[0] == 0) {
            Logger.error(TAG, "Could not compile shader " + type + ":");
            Logger.error(TAG, " " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }

        return shader;
    }

    public static int loadBitmapTexture(Bitmap bitmap) {
        final int[] textureHandle = new int[1];

        // genTextures leaves the new texture bound, and texImage2D uploads into whatever texture
        // is bound, so this order is what puts the pixels into textureId.
        genTextures(textureHandle);
        final int textureId = textureHandle[0];

        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return textureId;
    }

    /**
     * Returns a linked program id or 0; a failed vertex compile stops before the fragment shader
     * is compiled, and a failed fragment compile deletes the vertex shader first.
     */
    public static int createProgram(String vertexShaderCode, String fragmentShaderCode) {
        int vertexShader =
                compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        if (vertexShader == 0) {
            return 0;
        }
        int pixelShader =
                compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
        if (pixelShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }

        // Create the program which will eventually be returned from this
        // method.
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            Logger.error(TAG, "Could not create program");
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, pixelShader);
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // The info log is read before deletion because it belongs to the program object.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Logger.error(TAG, "Could not link program: ");
            Logger.error(TAG, GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }

        // Once the program has been successfully loaded we can delete the shader
        // objects because they are no longer needed. The program now contains the compiled
        // code, so the intermediate objects are no longer needed.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(pixelShader);

        return program;
    }

    /**
     * 创建使用本地字节序的直接FloatBuffer，并将位置置为0。
     */
    public static FloatBuffer createFloatBuffer(float[] data) {
        // Each float takes 4 bytes, so 8 floats need 32 bytes; native byte order matches what GL
        // reads.
        FloatBuffer floatBuffer = ByteBuffer.allocateDirect(data.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(data);
        // put advances the position to the end, so it has to be reset for readers such as
        // glVertexAttribPointer.
        floatBuffer.position(0);
        return floatBuffer;
    }

    /**
     * Reads a width by height RGBA block from the bottom-left of the currently bound framebuffer,
     * so pixelsBuffer needs at least width*height*4 bytes, e.g. 4,096 bytes for 32 by 32.
     * glReadPixels returns rows bottom-up, so row 0 of the bitmap holds the framebuffer's bottom
     * row.
     */
    public static void readPixelsToBitmap(Bitmap target, ByteBuffer pixelsBuffer) {
        int width = target.getWidth();
        int height = target.getHeight();
        // The first rewind gives GL the start of the buffer to write into; the second returns
        // there, because copyPixelsFromBuffer reads from the current position.
        pixelsBuffer.rewind();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelsBuffer);
        checkGlError("glReadPixels");
        pixelsBuffer.rewind();
        target.copyPixelsFromBuffer(pixelsBuffer);
    }

    /**
     * Reads one pending error flag; an error is logged with its name, or UNKNOWN, and then thrown
     * as a RuntimeException, so a failing GL call stops the caller.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();

        if (error != GLES20.GL_NO_ERROR) {
            String errorString = "UNKNOWN";

            switch (error) {
                case GLES20.GL_INVALID_ENUM:
                    errorString = "GL_INVALID_ENUM";
                    break;

                case GLES20.GL_INVALID_VALUE:
                    errorString = "GL_INVALID_VALUE";
                    break;

                case GLES20.GL_INVALID_OPERATION:
                    errorString = "GL_INVALID_OPERATION";
                    break;

                case GLES20.GL_OUT_OF_MEMORY:
                    errorString = "GL_OUT_OF_MEMORY";
                    break;

                case GLES20.GL_INVALID_FRAMEBUFFER_OPERATION:
                    errorString = "GL_INVALID_FRAMEBUFFER_OPERATION";
                    break;
            }

            String message = op + ": glError 0x" + Integer.toHexString(error) + "[" + errorString + "]";
            Logger.error(TAG, message);
            throw new RuntimeException(message);
        }
    }

    public static void genTextures(int[] textures) {
        configureTextures(textures, 3553, 33071, 9729);
    }

    /**
     * Generates and configures the ids, then gives each texture width by height storage with no
     * initial pixels, since the data pointer is null.
     */
    public static void allocateTextures(int[] textures, int width, int height) {
        genTextures(textures);
        for (int id : textures) {
            GLES20.glBindTexture(3553, id);
            GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, null);
        }
    }

    /**
     * Generates textures.length ids into the array in place, then binds each one in turn and sets
     * both wrap axes and both filters, so the last id stays bound afterwards.
     */
    public static void configureTextures(int[] textures, int textureType, int wrapMode, int filterType) {
        GLES20.glGenTextures(textures.length, textures, 0);

        for (int id : textures) {
            GLES20.glBindTexture(textureType, id);
            GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_WRAP_S, wrapMode);
            GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_WRAP_T, wrapMode);
            GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_MIN_FILTER, filterType);
            GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_MAG_FILTER, filterType);
        }
    }

    /**
     * Tests the framebuffer currently bound to GL_FRAMEBUFFER; only a complete status returns
     * true, and any other status is logged with its name or UNKNOWN.
     */
    public static boolean checkFramebufferStatus(String op) {
        boolean valid = false;
        final int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        String errorString = "UNKNOWN";
        switch(status)
        {
            case GLES20.GL_FRAMEBUFFER_UNSUPPORTED:
                errorString = "GL_FRAMEBUFFER_UNSUPPORTED";
                break;
            case GLES20.GL_FRAMEBUFFER_COMPLETE:
                valid = true;
                break;
            case GLES20.GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT:
                errorString = "GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT";
                break;
            case GLES20.GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS:
                errorString = "GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS";
                break;
            case GLES20.GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT:
                errorString = "GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT";
                break;
            case GLES20.GL_RENDERBUFFER_BINDING:
                errorString = "GL_RENDERBUFFER_BINDING";
                break;
            case GLES20.GL_FRAMEBUFFER_BINDING:
                errorString = "GL_FRAMEBUFFER_BINDING";
                break;
        }

        if (!valid) {
            Logger.error(TAG, op + ": invalid frame buffer status:0x" + Integer.toHexString(status) + "[" + errorString + "]");
        }

        return valid;
    }
}
