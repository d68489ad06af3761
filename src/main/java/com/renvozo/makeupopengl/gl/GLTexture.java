/*
 * Holds a GL texture id with its width and height; release deletes the texture and marks the
 * object invalid by dropping the id array.
 */
package com.renvozo.makeupopengl.gl;

import android.opengl.GLES20;

import com.renvozo.makeupopengl.util.Logger;

public class GLTexture {
    private int[] ids = new int[1];
    private int width;
    private int height;

    GLTexture(int id, int width, int height) {
        ids[0] = id;
        this.width = width;
        this.height = height;
    }

    public boolean isValid() {
        return ids != null;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Must not be called after release, because ids is then null.
     */
    public int getId() {
        return ids[0];
    }

    public void release() {
        Logger.debug("GLTexture", "release");

        if (isValid()) {
            GLES20.glDeleteTextures(ids.length, ids, 0);
            ids = null;
        } else {
            Logger.error("GLTexture", "error! it has been released");
        }
    }
}
