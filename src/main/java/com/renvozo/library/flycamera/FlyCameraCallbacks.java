/*
 * Groups the listener interfaces and data holders that carry camera frames, surface readiness,
 * start/stop events and capture results between components. The only logic is FrameData.reset.
 * FrameData carries either raw bytes or a texture id, together with size, stride, orientation and
 * the DoubleBuffer used for rendering.
 */
package com.renvozo.library.flycamera;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;

import com.renvozo.library.flycamera.engine.state.TimingRecorder;

import java.nio.ByteBuffer;

public class FlyCameraCallbacks {
    public static interface FrameListener {
        void onFrame(FrameData frame);
    }

    public static interface SurfaceListener {
        void onReady();

        void onTextureReady(SurfaceTexture texture);
    }

    /**
     * A mutable record that is meant to be refilled.
     */
    public static class FrameData {
        @SuppressWarnings("unused")
        public ByteBuffer byteBuffer;
        @SuppressWarnings("unused")
        public int format;
        public byte[] data;
        public int orientation;
        public boolean available;
        public boolean dirty;
        public DoubleBuffer doubleBuffer;
        public boolean mirror;
        public int width;
        public int height;
        public int frameIndex;
        public Object tag;
        public boolean processed;
        public int stride;
        public int textureId;
        public FrameInfo frameInfo;

        /**
         * Clears only tag, data, byteBuffer and dirty. Size, texture id, flags, frameInfo and
         * doubleBuffer keep their values until the next writer overwrites them.
         */
        public void reset() {
            tag = null;
            data = null;
            byteBuffer = null;
            dirty = false;
        }

        /**
         * Created once per FrameData and never cleared by reset.
         */
        public final TimingRecorder scratch = new TimingRecorder();
        public final RectF bounds = new RectF();
    }

    /**
     * The tag passed back lets a caller match each buffer or bitmap to the request that produced
     * it.
     */
    public interface ResultListener2 {
        @SuppressWarnings("unused")
        void onBuffer(PixelBuffer pixelBuffer, Object tag);

        void onBitmap(Bitmap bitmap, Object tag);

        @SuppressWarnings("unused")
        boolean isEnabled();
    }

    /**
     * RGBA pixels read back from a framebuffer.
     */
    public static class PixelBuffer {
        /**
         * When produced by ImageCapture.captureFrame, this is the capture's reused buffer, so the
         * next capture overwrites its contents.
         */
        public ByteBuffer data;
        public int width;
        public int height;
    }

    public interface StateListener {
        void onStart();

        void onStop();
    }
}
