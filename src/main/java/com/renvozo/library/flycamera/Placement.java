package com.renvozo.library.flycamera;

import android.opengl.GLES20;

/**
 * Where ImageCapture draws the watermark: a width x height viewport at offsetX, offsetY.
 */
class Placement {
    int width;
    int height;
    int offsetX;
    int offsetY;

    void apply() {
        GLES20.glViewport(offsetX, offsetY, width, height);
    }
}
