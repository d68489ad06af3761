/*
 * Renders a texture into a temporary framebuffer with rotation and optional flip, optionally
 * blends a watermark over it, and reads the RGBA pixels back as a Bitmap or a PixelBuffer.
 * captureRotated and captureFrame follow the same order: normalize rotation, swap the dimensions
 * for 90/270, render, draw the watermark, read pixels, then delete the temporary framebuffer and
 * texture. params is stored on the instance so drawWatermark can read it, and pixelBuffer is
 * reused across calls. All calls must run on the thread that owns the GL context.
 */
package com.renvozo.library.flycamera;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;


import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ImageCapture {
    private static String logTag = "FLY_ImageCapture";
    private GlDrawer renderer;
    private ByteBuffer pixelBuffer;
    CaptureParams params;

    public ImageCapture(GlDrawer glDrawer) {
        renderer = glDrawer;
    }

    /**
     * Computes where the watermark goes: paddingX and srcHeight become its size, and rot picks a
     * corner. For example, with width 720, paddingX 200, height 1280 and srcHeight 100, rot 1
     * gives offsets (520, 1180) and rot 2 gives (0, 0). Any other rot sets no offsets.
     */
    private static Placement computeOffsets(int paddingX, int srcHeight, int rot, int width, int height) {
        //calculate viewport offsets
        Placement placement = new Placement();
        placement.width = paddingX;
        placement.height = srcHeight;
        switch (rot) {
        case 0:
            placement.offsetX = 0;
            //noinspection SuspiciousNameCombination
            placement.offsetY = height - srcHeight;
            break;
        case 1:
            //noinspection SuspiciousNameCombination
            placement.offsetX = width - paddingX;
            //noinspection SuspiciousNameCombination
            placement.offsetY = height - srcHeight;
            break;
        case 2:
            placement.offsetX = 0;
            placement.offsetY = 0;
            break;
        case 3:
            //noinspection SuspiciousNameCombination
            placement.offsetX = width - paddingX;
            placement.offsetY = 0;
            break;
        }
        return placement;
    }

    /**
     * Draws only when watermarkId is nonzero. The blend function (ONE, ONE_MINUS_SRC_ALPHA)
     * composites premultiplied-alpha sources. Blending is turned off again afterwards so later
     * draws are unaffected. The watermark size comes from viewport and the corner from
     * pixelFormat.
     */
    private void drawWatermark(int framebuffer) {
        if (params.watermarkId != 0) {
            //draw watermark
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            computeOffsets(params.viewport.x, params.viewport.y, params.pixelFormat, params.width, params.height).apply();
            renderer.draw(Constants.VERTICES, Constants.TEX_COORDS,
                    new int[]{params.watermarkId}, GLES20.GL_TEXTURE_2D, framebuffer, Constants.WATERMARK_TRANSFORM, Constants.WATERMARK_TEX_TRANSFORM);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    /**
     * Generates the framebuffer and texture into the caller's arrays so the caller can delete
     * them. When the framebuffer is incomplete, nothing is drawn, but the caller still reads
     * pixels and deletes the objects. The source drawn is the texture named by params.offsetY.
     */
    private void renderToTexture(CaptureParams params, int width, int height, int[] tmpFramebuffers, int[] tmpTextures) {
        GLES20.glGenFramebuffers(1, tmpFramebuffers, 0);
        GlesHelper.allocateTextures(tmpTextures, width, height);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, tmpFramebuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, tmpTextures[0], 0);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e(logTag, "frame buffer status:" + status);
        } else {
            float[] vert = params.flipped ? Constants.FLIPPED_TRANSFORM : Constants.DEFAULT_TRANSFORM;
            // Expects rotation already normalized to 0, 90, 180 or 270, which map to indexes 0 to
            // 3. A value such as 45 truncates to index 0.
            float[] tex = Constants.ROTATION_TRANSFORMS[params.rotation / 90];

            GLES20.glViewport(0, 0, width, height);
            GLES20.glDisable(GLES20.GL_BLEND);
            renderer.draw(Constants.VERTICES, Constants.TEX_COORDS,
                    new int[]{params.offsetY}, GLES20.GL_TEXTURE_2D, tmpFramebuffers[0], vert, tex);
        }
    }

    /**
     * Each RGBA pixel takes 4 bytes, so 1080×1920 needs 8,294,400 bytes. The buffer is reallocated
     * only when that size changes; otherwise it is reused and overwritten. The fbo is left bound.
     */
    private void readPixels(int fbo, int width, int height) {
        int pixelSize = width * height * 4;
        if (pixelBuffer == null || pixelBuffer.capacity() != pixelSize) {
            pixelBuffer = ByteBuffer.allocateDirect(pixelSize);
            pixelBuffer.order(ByteOrder.LITTLE_ENDIAN);
            pixelBuffer.rewind();
        }
        pixelBuffer.position(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
    }

    /**
     * Copies the read-back bytes in order into an ARGB_8888 bitmap of the same size.
     */
    public Bitmap captureBitmap(int fbo, int width, int height) {
        readPixels(fbo, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixelBuffer);
        return bitmap;
    }

    public Bitmap captureRotated(CaptureParams params) {
        this.params = params;
        // Maps values from -360 upward into 0 to 359, so -90 becomes 270 and 450 becomes 90. The
        // normalized value is written back into the caller's params.
        params.rotation= (params.rotation + 360) % 360;
        int width, height;
        // 90 and 270 swap the output dimensions, so a 1920×1080 source at 90 yields 1080×1920.
        // Writing them back into params lets drawWatermark position against the output size.
        if (params.rotation == 180 || params.rotation == 0) {
            width = params.width;
            height = params.height;
        } else {//rotated?
            width = params.height;
            height = params.width;
        }
        params.width = width;
        params.height = height;

        int[] tmpFramebuffers = new int[1];
        int[] tmpTextures = new int[1];
        renderToTexture(params, width, height, tmpFramebuffers, tmpTextures);
        drawWatermark(tmpFramebuffers[0]);
        Bitmap bitmap = captureBitmap(tmpFramebuffers[0], width, height);

        // The temporary objects are freed on every capture, so nothing is cached between calls.
        GLES20.glDeleteFramebuffers(1, tmpFramebuffers, 0);
        GLES20.glDeleteTextures(1, tmpTextures, 0);
        return bitmap;
    }

    /**
     * Follows the same flow as captureRotated, but returns the raw buffer. pixels.data is the
     * shared pixelBuffer, so a later capture overwrites what this result refers to.
     */
    public FlyCameraCallbacks.PixelBuffer captureFrame(CaptureParams params) {
        this.params = params;
        params.rotation= (params.rotation + 360) % 360;
        int width, height;
        if (params.rotation == 180 || params.rotation == 0) {
            width = params.width;
            height = params.height;
        } else {//rotated?
            width = params.height;
            height = params.width;
        }
        params.width = width;
        params.height = height;

        int[] tmpFramebuffers = new int[1];
        int[] tmpTextures = new int[1];
        renderToTexture(params, width, height, tmpFramebuffers, tmpTextures);
        drawWatermark(tmpFramebuffers[0]);
        readPixels(tmpFramebuffers[0], width, height);
        FlyCameraCallbacks.PixelBuffer pixels = new FlyCameraCallbacks.PixelBuffer();
        pixels.data = pixelBuffer;
        pixels.width = width;
        pixels.height = height;
        GLES20.glDeleteFramebuffers(1, tmpFramebuffers, 0);
        GLES20.glDeleteTextures(1, tmpTextures, 0);
        return pixels;
    }

    /**
     * As used here, offsetY holds the source texture name, viewport holds the watermark size, and
     * pixelFormat selects the watermark corner.
     */
    public static class CaptureParams {
        public int width;
        public int height;
        public boolean flipped;
        public int rotation;
        public int watermarkId;
        public int pixelFormat;
        public IntPoint viewport;
        public int offsetY;
        public int offsetX;
    }
}
