/*
 * Applies skin smoothing and whitening through an MTBeautyRender stage. The render object is
 * created in onStart; before that, renderFrame returns the input texture and the setters only
 * store their levels. Levels from 0 to 100 become alphas by dividing by 100, so the default
 * smoothing of 42 becomes 0.42. Each onStart builds a new render object, and onStop releases
 * nothing.
 */
package com.renvozo.makeupeditor.core.renderer.impl;

import android.support.annotation.IntRange;
import android.support.annotation.Nullable;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.render.MTBeautyRender;

/**
 * 渲染接口磨皮美白实现
 *
 */
public class BeautyRenderer extends BaseRenderer {

    private MTBeautyRender beautyRender;
    private int smoothLevel = 42;
    private int whitenLevel = 60;
    /**
     * Stored so that onStart can apply it to each new render object.
     */
    private MTBeautyRender.BeautyType beautyType = MTBeautyRender.BeautyType.Beauty_ScaleBeautyLevel;

    public BeautyRenderer(boolean enabled) {
        super(enabled);
    }

    @Override
    public int renderFrame(int srcFbo, int dstFbo, int srcTexture, int dstTexture, int width, int height) {
        if (beautyRender != null) {
            srcTexture = beautyRender.renderToTexture(srcFbo, srcTexture, dstFbo, dstTexture, width, height);
        }
        return srcTexture;
    }

    @Override
    public void onStart() {
        beautyRender = new MTBeautyRender();
        beautyRender.setBeautyType(beautyType);
        // The enabled flag comes from the constructor or from setEnabled.
        beautyRender.setEnabled(isReady());
        beautyRender.setSmoothAlpha(smoothLevel / 100f);
        beautyRender.setWhitenAlpha(whitenLevel / 100f);
    }

    /**
     * 设置磨皮效果
     */
    public void setSmoothLevel(@IntRange(from = 0, to = 100) int smoothLevel) {
        this.smoothLevel = smoothLevel;
        if (beautyRender != null) {
            beautyRender.setSmoothAlpha(smoothLevel / 100f);
        }
    }

    @Override
    public void setFaceData(@Nullable MTFaceData faceData) {

    }

    @Override
    public void onStop() {

    }

    /**
     * 设置美白效果
     */
    public void setWhitenLevel(@IntRange(from = 0, to = 100) int whitenLevel) {
        this.whitenLevel = whitenLevel;
        if (beautyRender != null) {
            beautyRender.setWhitenAlpha(whitenLevel / 100f);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Stored in the base class, so a new render object from a later onStart picks it up.
        super.setEnabled(enabled);
        if (beautyRender != null) {
            beautyRender.setEnabled(enabled);
        }
    }

}
