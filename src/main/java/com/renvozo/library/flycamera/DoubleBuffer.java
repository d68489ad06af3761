/*
 * Keeps two framebuffers for ping-pong rendering, plus two sets of RGBA textures that are attached
 * to them. Each set has one texture in the current orientation and one transposed, so index picks
 * between them. resize allocates the textures, or just flips index when the new size is the old
 * one transposed, and then reattaches. After a filter pass, checkResult calls swap when the output
 * landed in the alt texture, so framebufferA always holds the newest image. A transposable
 * segment-mask pair is kept beside them. Every method makes GL calls, so they must run on a thread
 * with a current GL context, and resize must run before the getters or checkResult.
 */
package com.renvozo.library.flycamera;

import android.opengl.GLES20;
import android.util.Log;

import com.renvozo.library.flycamera.log.RenderEngineLog;

public class DoubleBuffer {
    /**
     * Framebuffer names from glGenFramebuffers, where 0 means none. swap exchanges these together
     * with the texture arrays, so framebufferA stays paired with textures.
     */
    private int framebufferA = 0;
    private int framebufferB = 0;
    /**
     * For each array, [0] is width×height and [1] is height×width. index selects which one is
     * attached.
     */
    private int[] textures = null;
    private int[] altTextures = null;
    /**
     * Uses the same two-orientation layout, selected by maskIndex rather than index.
     */
    private int[] segmentMasks = null;
    private int maskWidth = 0;
    private int maskHeight = 0;
    private int maskIndex = -1;
    private int width = 0;
    private int height = 0;
    /**
     * Stays -1 until the first resize, so getTexture, getAltTexture and checkResult would index
     * out of bounds before then.
     */
    private int index = -1;

    public DoubleBuffer() {
        this.createFramebuffers();
    }

    /**
     * An incomplete framebuffer is only logged. The fbo is left bound when this returns.
     */
    private static void attachTexture(int fbo, int texture) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e("FLY_DoubleBuffer", "frame buffer status:" + status);
        }
    }

    /**
     * Both orientations are allocated up front, so a 90-degree rotation only flips index. For
     * example, 1280×720 gives textures[0] and altTextures[0] at 1280×720, and textures[1] and
     * altTextures[1] at 720×1280. The second allocateTextures call overwrites tmp, which is why
     * the first pair is copied out before it.
     */
    private void createTextures(int width, int height) {
        Log.d("FLY_DoubleBuffer", "createTexture:" + width + "," + height);
        // Throws if called twice without releaseTextures in between; resize always releases first.
        if (this.textures != null || this.altTextures != null) {
            throw new RuntimeException("texture already created");
        }
        int[] tmp = new int[2];
        this.textures = new int[2];
        this.altTextures = new int[2];
        GlesHelper.allocateTextures(tmp, width, height);
        this.textures[0] = tmp[0];
        this.altTextures[0] = tmp[1];
        GlesHelper.allocateTextures(tmp, height, width);
        this.textures[1] = tmp[0];
        this.altTextures[1] = tmp[1];
    }

    /**
     * The mask is created once and kept through later reallocations in resize. Only release()
     * frees it.
     */
    private void createSegmentMask(int width, int height) {
        Log.d("FLY_DoubleBuffer", "createSegmentMask:" + width + "," + height);
        if (this.segmentMasks != null) {
            throw new RuntimeException("segment mask already created");
        }
        this.segmentMasks = new int[2];
        int[] tmp = new int[1];
        GlesHelper.allocateTextures(tmp, width, height);
        this.segmentMasks[0] = tmp[0];
        GlesHelper.allocateTextures(tmp, height, width);
        this.segmentMasks[1] = tmp[0];
    }

    private void releaseTextures() {
        Log.d("FLY_DoubleBuffer", "releaseTexture");
        if (this.textures != null) {
            GLES20.glDeleteTextures(2, this.textures, 0);
            this.textures = null;
        }

        if (this.altTextures != null) {
            GLES20.glDeleteTextures(2, this.altTextures, 0);
            this.altTextures = null;
        }

        // Zeroing the size means the next resize cannot take the transpose branch, since the
        // incoming width is never 0. It therefore reallocates.
        this.index = -1;
        this.width = 0;
        this.height = 0;
    }

    private void releaseSegmentMask() {
        Log.d("FLY_DoubleBuffer", "releaseSegmentMask");
        if (this.segmentMasks != null) {
            GLES20.glDeleteTextures(2, this.segmentMasks, 0);
            this.segmentMasks = null;
        }

        this.maskWidth = 0;
        this.maskHeight = 0;
        this.maskIndex = -1;
    }

    /**
     * Deletes each framebuffer separately and resets its handle to 0, so createFramebuffers would
     * accept fresh names.
     */
    private void releaseFramebuffers() {
        Log.d("FLY_DoubleBuffer", "releaseFBO");
        int[] tmp = new int[1];
        if (this.framebufferA != 0) {
            tmp[0] = this.framebufferA;
            GLES20.glDeleteFramebuffers(1, tmp, 0);
            this.framebufferA = 0;
        }

        if (this.framebufferB != 0) {
            tmp[0] = this.framebufferB;
            GLES20.glDeleteFramebuffers(1, tmp, 0);
            this.framebufferB = 0;
        }

    }

    private void createFramebuffers() {
        Log.d("FLY_DoubleBuffer", "createFBO");
        if (this.framebufferA != 0 || this.framebufferB != 0) {
            throw new RuntimeException("fbo already created");
        }
        int[] tmp = new int[2];
        GLES20.glGenFramebuffers(2, tmp, 0);
        this.framebufferA = tmp[0];
        this.framebufferB = tmp[1];
    }

    /**
     * Attaches the textures for the current index: framebufferA gets textures and framebufferB
     * gets altTextures. framebufferB is left bound.
     */
    private void bindBuffers() {
        attachTexture(this.framebufferA, this.textures[this.index]);
        attachTexture(this.framebufferB, this.altTextures[this.index]);
    }

    /**
     * After this no GL names are held. Framebuffers are only generated in the constructor.
     */
    public void release() {
        this.releaseFramebuffers();
        this.releaseTextures();
        this.releaseSegmentMask();
    }

    /**
     * When the filter's latest output is the alt texture, swap makes framebufferA the one holding
     * it. Any id other than the two current textures is only logged.
     */
    public void checkResult(int filterLatestId) {
        if (filterLatestId == this.altTextures[this.index]) {
            this.swap();
        } else if (filterLatestId != this.textures[this.index]) {
            Log.e("FLY_DoubleBuffer", "invalid result texture");
        }

    }

    /**
     * Zero width or height is ignored. An unchanged size is skipped unless forceCreate is set. A
     * transposed size flips index, so 1280×720 followed by 720×1280 moves index from 0 to 1 with
     * no allocation. Any other size reallocates at index 0. A square size with forceCreate also
     * matches the transpose test, so it flips index instead of reallocating.
     */
    public void resize(int width, int height, boolean forceCreate) {
        if (width != 0 && height != 0) {
            if (this.width != width || this.height != height || forceCreate) {
                if (RenderEngineLog.isEnabled()) {
                    RenderEngineLog.debug("FLY_DoubleBuffer", "resize: w" + width + " h:" + height);
                }

                if (this.width == height && this.height == width) {
                    if (RenderEngineLog.isEnabled()) {
                        RenderEngineLog.debug("FLY_DoubleBuffer", "swapTexture");
                    }

                    // The mask orientation and dimensions flip in step with the textures, so
                    // getMaskWidth and getMaskHeight match the mask that getSegmentMask returns.
                    this.index = 1 - this.index;
                    int tmp=this.maskWidth;
                    this.maskWidth=this.maskHeight;
                    this.maskHeight=tmp;
                    this.maskIndex = 1 - this.maskIndex;
                } else {
                    // The mask is only created the first time this branch runs, and it keeps that
                    // first size afterwards.
                    if (this.segmentMasks == null) {
                        createSegmentMask(width, height);
                        maskWidth= width;
                        maskHeight=height;
                        maskIndex=0;
                    }
                    this.releaseTextures();
                    this.createTextures(width, height);
                    this.index = 0;
                }

                // Reattaches on both paths, because either index or the texture names have
                // changed.
                this.bindBuffers();
                this.width = width;
                this.height = height;
            }

        }
    }

    /**
     * Swaps only the handles, not index or any texture contents. No reattachment is needed,
     * because each texture array moves together with the framebuffer it is attached to.
     */
    public void swap() {
        int tmp = this.framebufferA;
        this.framebufferA = this.framebufferB;
        this.framebufferB = tmp;
        int[] tmpTextures = this.textures;
        this.textures = this.altTextures;
        this.altTextures = tmpTextures;
    }

    public int getFramebufferA() {
        return this.framebufferA;
    }

    public int getFramebufferB() {
        return this.framebufferB;
    }

    /**
     * Before the first resize index is -1, and after release textures is null, so this needs a
     * prior resize.
     */
    @SuppressWarnings("unused")
    public int getTexture() {
        return this.textures[this.index];
    }

    @SuppressWarnings("unused")
    public int getAltTexture() {
        return this.altTextures[this.index];
    }

    @SuppressWarnings("unused")
    public int getWidth() {
        return this.width;
    }

    @SuppressWarnings("unused")
    public int getHeight() {
        return this.height;
    }

    /**
     * Needs a prior resize, because maskIndex is -1 and segmentMasks is null until then.
     */
    public int getSegmentMask() {
        return this.segmentMasks[this.maskIndex];
    }

    public int getMaskWidth() {
        return this.maskWidth;
    }

    public int getMaskHeight() {
        return this.maskHeight;
    }
}
