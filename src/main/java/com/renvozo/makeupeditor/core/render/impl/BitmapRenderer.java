/*
 * Copies the offscreen FBO's pixels into a caller-supplied Bitmap, reusing a direct byte buffer
 * sized at four bytes per pixel.
 */
package com.renvozo.makeupeditor.core.render.impl;

import android.graphics.Bitmap;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupeditor.core.GLOffscreenRenderEngine;
import com.renvozo.makeupeditor.core.render.Renderer;
import com.renvozo.makeupopengl.gl.TextureRenderer;
import com.renvozo.makeupopengl.util.GLHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BitmapRenderer implements Renderer {
    private static final String TAG = BitmapRenderer.class.getSimpleName();

    private Bitmap bitmap;
    private ByteBuffer buffer;


    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (this.bitmap == null) {
            // Clearing the bitmap also drops the buffer; a new bitmap of a different size is
            // handled by reallocation in render instead.
            buffer = null;
        }
    }

    @Override
    public void render(TextureRenderer renderer, GLOffscreenRenderEngine.FboHolder fboHolder) {
        // The field is read once, so the checks and the copy all use the same bitmap even if
        // setBitmap runs meanwhile.
        Bitmap imageBmp = bitmap;
        if (imageBmp != null && !imageBmp.isRecycled()) {
            // Four bytes per pixel, so a 100x50 bitmap needs 20000 bytes; the buffer is
            // reallocated only when that size changes.
            int bmpSize = imageBmp.getWidth() * imageBmp.getHeight() * 4;
            if (buffer == null || buffer.capacity() != bmpSize) {
                buffer = ByteBuffer.allocateDirect(bmpSize).order(ByteOrder.LITTLE_ENDIAN);
                buffer.rewind();
            }
            // If the FBO cannot be bound, the copy is skipped and the bitmap keeps its old pixels.
            if (!fboHolder.getFbo().bind()) {
                Debug.e(TAG, "display()... resultFbo.bindToCurrentGL() failed.");
                return;
            }
            GLHelper.readPixelsToBitmap(imageBmp, buffer);
        }
    }
}
