package com.renvozo.library.flycamera;

import android.opengl.GLES20;

/**
 * A GL viewport rectangle; apply() sets it as the current viewport.
 */
public class Viewport {
    public int x;
    public int y;
    public int width;
    public int height;

    public void apply() {
        GLES20.glViewport(x, y, width, height);
    }

    public void copyFrom(Viewport ref) {
        x = ref.x;
        y = ref.y;
        width = ref.width;
        height = ref.height;
    }

    @Override
    public String toString() {
        return "Viewport{" + x + "," + y + " " + width + "x" + height + "}";
    }
}
