/*
 * Runs per-frame segmentation on the CPU through MTRealtimeSegmentCPU, feeding it either RGBA
 * pixels for mirror frames or NV21 data, together with the double buffer's mask target. For
 * processed RGBA frames, an inner helper owns a texture and a framebuffer. Before the segmenter
 * runs, process sizes them and attaches the mask texture as the framebuffer's colour target. It
 * then passes the helper's texture to the segmenter and afterwards draws that texture into the
 * mask with a quad chosen by the frame index. The GL calls in process and release need the GL
 * context current on the calling thread.
 */
package com.renvozo.library.segment;

import android.content.res.AssetManager;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.renvozo.core.realtimesegment.MTRealtimeSegmentCPU;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.camera.util.ExifOrientation;
import com.renvozo.library.flycamera.Constants;
import com.renvozo.library.flycamera.FlyCameraCallbacks;
import com.renvozo.library.flycamera.GlesHelper;
import com.renvozo.library.flycamera.GlDrawer;

import java.nio.FloatBuffer;

/**
 * release frees both the segmenter and any GL objects the helper created.
 */
final class CpuSegmentDetector implements Detector {
    private final MTRealtimeSegmentCPU segmenter;
    /**
     * True only for compute type 0, and passed on every segmenter call.
     */
    private final boolean useNcnn;
    /**
     * Created lazily on the first processed frame and dropped in release, so a later processed
     * frame builds a fresh one.
     */
    private FboRenderer fboRenderer;

    /**
     * Maps 0 to kNcnn and 1 to kQuant. Any other value, e.g. 2, throws before the segmenter is
     * built.
     */
    CpuSegmentDetector(AssetManager assetManager, int cpuComputeType, String pngResPath) {
        CameraLog.debug("CpuSegmentDetector", "CpuSegmentDetector instance computeType:" + cpuComputeType);
        MTRealtimeSegmentCPU.ComputeType computeType;
        switch (cpuComputeType) {
            case 0:
                computeType = MTRealtimeSegmentCPU.ComputeType.kNcnn;
                useNcnn = true;
                break;
            case 1:
                computeType = MTRealtimeSegmentCPU.ComputeType.kQuant;
                useNcnn = false;
                break;
            default:
                CameraLog.error("CpuSegmentDetector", "CpuSegmentDetector instance computeType error!");
                throw new RuntimeException("CpuSegmentDetector instance computeType error! " + cpuComputeType);
        }
        segmenter = new MTRealtimeSegmentCPU(pngResPath, computeType, assetManager);
    }

    @Override
    public void release() {
        // GL is touched here only when a helper was created.
        if (fboRenderer != null) {
            fboRenderer.releaseGl();
            fboRenderer = null;
        }
        segmenter.release();
    }

    @Override
    public void process(FlyCameraCallbacks.FrameData data, boolean applyRefine, int effectType, float materialAlpha, float hueAlpha) {
        // The FBO is resized and attached to the current mask texture before any segmenter call,
        // so the helper's texture exists when its id is read below.
        if (data.processed) {
            if (fboRenderer == null) {
                fboRenderer = new FboRenderer();
            }
            fboRenderer.initFbo(data.doubleBuffer.getSegmentMask(), data.doubleBuffer.getWidth(), data.doubleBuffer.getHeight());
        }

        // The frame index is used as drawRotated's rotation, so 90 and 270 select the unswapped
        // quad.
        final int r = data.frameIndex;
        final boolean useNcnn = this.useNcnn;
        if (data.mirror) {
            if (data.byteBuffer == null) {
                CameraLog.error("CpuSegmentDetector", "detect failed because rgbaData is null");
            } else {
                // Maps the rotation in degrees to an EXIF orientation value.
                int rotation = 0;
                // Values 0, 90, 180 and 270 give EXIF 1, 6, 3 and 8, so 90 gives 6. Any other
                // value leaves rotation at 0.
                switch (data.textureId) {

                    case 0:
                        rotation = 1;
                        break;
                    case 90:
                        rotation = 6;
                        break;
                    case 180:
                        rotation = 3;
                        break;
                    case 270:
                        rotation = 8;
                        break;

                }

                final int frameHeight = data.height;
                final int frameWidth = data.width;

                if (data.byteBuffer == null) {
                    if (CameraLog.isEnabled()) {
                        CameraLog.error("CpuSegmentDetector", "rgbaData is null, please check data");
                    }
                } else {
                    final int rgbaWidth = data.width;
                    final int rgbaHeight = data.height;

                    if (data.processed) {

                        // The helper's texture is handed over with the double buffer's full size,
                        // where the unprocessed branch passes the mask texture with the mask size.
                        int srcTextureId = fboRenderer.texture;

                        // Direct buffers are passed as they are, while heap buffers pass their
                        // backing array.
                        if (data.byteBuffer.isDirect()) {
                            segmenter.RunWithRgbaBuffer(data.byteBuffer, data.format, rgbaWidth, rgbaHeight,
                                    data.data, frameWidth, frameHeight, rotation, useNcnn,
                                    srcTextureId, data.doubleBuffer.getWidth(), data.doubleBuffer.getHeight(),
                                    applyRefine, effectType, materialAlpha, hueAlpha);
                        } else {
                            segmenter.RunWithRGBA(data.byteBuffer.array(), data.format, rgbaWidth, rgbaHeight,
                                    data.data, frameWidth, frameHeight, rotation, useNcnn,
                                    srcTextureId, data.doubleBuffer.getWidth(), data.doubleBuffer.getHeight(),
                                    applyRefine, effectType, materialAlpha, hueAlpha);
                        }
                        // Runs after the segmenter call and draws the helper's texture into the
                        // framebuffer whose colour attachment is the mask texture.
                        fboRenderer.drawRotated(r, data.bounds);
                    } else {
                        if (data.byteBuffer.isDirect()) {

                            segmenter.RunWithRgbaBuffer(data.byteBuffer, data.format, rgbaWidth,
                                    rgbaHeight, data.data, frameWidth, frameHeight, rotation, useNcnn,
                                    data.doubleBuffer.getSegmentMask(), data.doubleBuffer.getMaskWidth(),
                                    data.doubleBuffer.getMaskHeight(), applyRefine, effectType, materialAlpha, hueAlpha);
                        } else {
                            segmenter.RunWithRGBA(data.byteBuffer.array(), data.format, rgbaWidth,
                                    rgbaHeight, data.data, frameWidth, frameHeight, rotation, useNcnn,
                                    data.doubleBuffer.getSegmentMask(), data.doubleBuffer.getMaskWidth(), data.doubleBuffer.getMaskHeight(),
                                    applyRefine, effectType, materialAlpha, hueAlpha);
                        }
                    }
                }
            }
        } else {
            final int frameHeight = data.height;
            final int frameWidth = data.width;
            // Rotation comes from the frame index, with the negated available flag as the first
            // argument.
            int rotation = ExifOrientation.toExifOrientation(!data.available, data.frameIndex);

            // Height is passed before width in the first pair, then width and height again in the
            // usual order.
            segmenter.RunWithNV21(data.data, frameHeight, frameWidth, data.width, data.height, rotation, useNcnn, data.doubleBuffer.getSegmentMask(),
                    data.doubleBuffer.getMaskWidth(), data.doubleBuffer.getMaskHeight(), applyRefine, effectType, materialAlpha, hueAlpha);
        }
    }

    /**
     * Owns one colour texture and one framebuffer sized to the double buffer. The texture it
     * attaches belongs to the caller and is never deleted here.
     */
    private class FboRenderer {
        /**
         * inputTexture records which texture is attached, so re-attachment happens only when it
         * changes; 0 means none.
         */
        private int framebuffer, inputTexture, texture;
        private final int[] textureIds;
        private FloatBuffer vertexBuffer;
        /**
         * Four x,y pairs for one quad, rewritten on every draw.
         */
        private final float[] vertexCoords;
        private GlDrawer program;
        private int width, height;

        FboRenderer() {
            framebuffer = inputTexture = texture = 0;
            textureIds = new int[1];
            vertexCoords = new float[8];
            width = height = 0;
        }

        /**
         * Deletes only what initFbo generated, plus the drawer. Zero ids and a null drawer are
         * skipped, so a second call deletes nothing more.
         */
        private void releaseGl() {
            int[] tmp = new int[1];
            if (framebuffer != 0) {
                tmp[0] = framebuffer;
                GLES20.glDeleteFramebuffers(1, tmp, 0);
                framebuffer = 0;
            }

            if (texture != 0) {
                textureIds[0] = texture;
                GLES20.glDeleteTextures(1, textureIds, 0);
                texture = 0;
            }

            if (program != null) {
                program.release();
                program = null;
            }
        }

        private void drawRotated(int rotation, RectF inputBounds) {
            // With bounds left 0, top 0.1, right 1, bottom 0.9, rotation 90 gives
            // (0,0.1),(1,0.1),(0,0.9),(1,0.9). Rotation 0 swaps each pair to
            // (0.1,0),(0.9,0),(0.1,1),(0.9,1).
            if (rotation == 90 || 270 == rotation) {
                vertexCoords[0] = inputBounds.left;
                vertexCoords[1] = inputBounds.top;
                vertexCoords[2] = inputBounds.right;
                vertexCoords[3] = inputBounds.top;
                vertexCoords[4] = inputBounds.left;
                vertexCoords[5] = inputBounds.bottom;
                vertexCoords[6] = inputBounds.right;
                vertexCoords[7] = inputBounds.bottom;
            } else {
                vertexCoords[0] = inputBounds.top;
                vertexCoords[1] = inputBounds.left;
                vertexCoords[2] = inputBounds.bottom;
                vertexCoords[3] = inputBounds.left;
                vertexCoords[4] = inputBounds.top;
                vertexCoords[5] = inputBounds.right;
                vertexCoords[6] = inputBounds.bottom;
                vertexCoords[7] = inputBounds.right;
            }

            // The buffer is built once and then refilled in place. Rewinding to 0 after put makes
            // the drawer read from the first coordinate.
            if (vertexBuffer == null) {
                vertexBuffer = GlesHelper.createFloatBuffer(vertexCoords);
            } else {
                vertexBuffer.clear();
                vertexBuffer.position(0);
                vertexBuffer.put(vertexCoords);
                vertexBuffer.position(0);
            }

            // The draw reads from the helper's own texture and writes to framebuffer.
            textureIds[0] = texture;

            // The viewport matches the allocated texture size.
            GLES20.glViewport(0, 0, width, height);
            program.draw(Constants.VERTEX_COORDS, vertexBuffer, textureIds, GLES20.GL_TEXTURE_2D, framebuffer, Constants.IDENTITY_TRANSFORM,
                    Constants.TEXTURE_COORDS);
        }

        /**
         * Rebuilds the texture and framebuffer on first use or when the size changes, e.g. from
         * 720x1280 to 1080x1920. It leaves the framebuffer and the input texture bound.
         */
        public void initFbo(int inputTextureId, int surfaceWidth, int surfaceHeight) {
            if (program == null) {
                program = new GlDrawer(1);
            }

            if (texture == 0 || width != surfaceWidth || height != surfaceHeight) {
                int[] tmp = new int[1];
                width = surfaceWidth;
                height = surfaceHeight;
                if (texture != 0) {
                    tmp[0] = texture;
                    GLES20.glDeleteTextures(1, tmp, 0);
                    texture = 0;
                }

                if (framebuffer != 0) {
                    tmp[0] = framebuffer;
                    GLES20.glDeleteFramebuffers(1, tmp, 0);
                    framebuffer = 0;
                }

                width = surfaceWidth;
                height = surfaceHeight;
                // Creates an empty RGBA8 texture of surface size with clamp-to-edge
                // wrap and linear filtering. Null data leaves the contents
                // undefined until drawn.
                GLES20.glGenTextures(1, tmp, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tmp[0]);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

                texture = tmp[0];
                tmp = new int[1];
                GLES20.glGenFramebuffers(tmp.length, tmp, 0);
                framebuffer = tmp[0];
                // Clearing the record forces the attach step below for the new framebuffer, unless
                // inputTextureId is itself 0.
                inputTexture = 0;
            }

            // The attachment is redone when a different input texture arrives or the framebuffer
            // was rebuilt.
            if (inputTexture != inputTextureId) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTextureId);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
                // The caller's texture becomes the colour target, so draws into framebuffer write
                // to it.
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, inputTextureId, 0);
                int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
                // An incomplete framebuffer is only logged, and
                // processing continues.
                if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                    if (CameraLog.isEnabled()) {
                        CameraLog.error("CpuSegmentDetector", "initFBO failed, status: " + status);
                    }
                }

                // Recorded even when the framebuffer is incomplete, so the same texture is not
                // attached again on later frames.
                inputTexture = inputTextureId;
            }
        }
    }
}
