/*
 * Provides static GLES 2.0 helpers for compiling and linking shader programs, building direct
 * float buffers, and generating textures. allocateTextures goes through genTextures to
 * setTextureParameters, which writes fresh names into the caller's array and sets clamp-to-edge
 * wrapping and linear filtering; allocateTextures then gives each name empty RGBA storage. Compile
 * and link failures are logged and reported as 0 rather than thrown.
 */
package com.renvozo.library.flycamera;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlesHelper {
    /**
     * On a compile failure the info log is written and the shader deleted before returning 0, so
     * callers must treat 0 as failure.
     */
    public static int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if(compiled[0] == 0) {
            Log.e("FLY_GLUtils", "Could not compile shader " + shaderType + ":");
            Log.e("FLY_GLUtils", " " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        } else {
            return shader;
        }
    }

    /**
     * Compiles the vertex shader, then the fragment shader, then creates, attaches and links the
     * program. A failure at any step returns 0, and any shader compiled so far is deleted.
     */
    public static int linkProgram(String vsSource, String fsSource) {
        int program = 0;
        int vShader = 0;
        int fShader = 0;
        vShader = compileShader(GLES20.GL_VERTEX_SHADER, vsSource);
        if(vShader == 0) {
            return program;
        } else {
            fShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fsSource);
            if(fShader == 0) {
                GLES20.glDeleteShader(vShader);
                return program;
            } else {
                program = GLES20.glCreateProgram();
                if(program == 0) {
                    Log.e("FLY_GLUtils", "Could not create program");
                }

                GLES20.glAttachShader(program, vShader);
                GLES20.glAttachShader(program, fShader);
                GLES20.glLinkProgram(program);
                int[] linkStatus = new int[1];
                GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
                // A failed link deletes the program and returns 0.
                if(linkStatus[0] != GLES20.GL_TRUE) {
                    Log.e("FLY_GLUtils", "Could not link program: ");
                    Log.e("FLY_GLUtils", GLES20.glGetProgramInfoLog(program));
                    GLES20.glDeleteProgram(program);
                    program = 0;
                }

                // Deleting attached shaders after linking is valid in GL: they are only flagged,
                // and are freed once detached or once the program is deleted.
                GLES20.glDeleteShader(vShader);
                GLES20.glDeleteShader(fShader);
                return program;
            }
        }
    }

    /**
     * Each float takes 4 bytes, so 8 coordinates need 32 bytes. Native byte order is required
     * because GL reads the raw memory. position(0) lets the consumer read from the first element.
     */
    public static FloatBuffer createFloatBuffer(float[] coords) {
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        fb.position(0);
        return fb;
    }

    /**
     * Generates new names into tex for the external OES target that camera SurfaceTextures use,
     * with clamp-to-edge and linear filtering.
     */
    public static void genExternalTextures(int[] tex) {
        setTextureParameters(tex, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_LINEAR);
    }

    /**
     * Every name in tex gets width×height RGBA, unsigned-byte storage with undefined contents,
     * because null data is passed. The last texture is left bound to GL_TEXTURE_2D.
     */
    public static void allocateTextures(int[] tex, int width,int height) {
        genTextures(tex);
        for(int i=0;i<tex.length;i++){
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
    }

    /**
     * glGenTextures overwrites every slot of tex with new names, so any names already in the array
     * are replaced, not reused. Wrap is applied to both S and T, and filter to both minification
     * and magnification.
     */
    public static void setTextureParameters(int[] tex, int target, int wrap, int filter) {
        GLES20.glGenTextures(tex.length, tex, 0);
        for (int i = 0; i < tex.length; i++) {
            GLES20.glBindTexture(target, tex[i]);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, wrap);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, wrap);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, filter);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, filter);
        }

    }

    public static void genTextures(int[] tex) {
        setTextureParameters(tex, GLES20.GL_TEXTURE_2D, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_LINEAR);
    }
}
