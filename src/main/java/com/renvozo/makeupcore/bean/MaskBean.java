package com.renvozo.makeupcore.bean;

/**
 * One brush stroke of the makeup mask: its path and brush size.
 */
public class MaskBean {

    private android.graphics.Path maskPath;
    private float mPaintSize;

    public MaskBean() {
    }

    public android.graphics.Path getMaskPath() {
        return maskPath;
    }

    public void setMaskPath(android.graphics.Path maskPath) {
        this.maskPath = maskPath;
    }

    public float getmPaintSize() {
        return mPaintSize;
    }

    public void setmPaintSize(float mPaintSize) {
        this.mPaintSize = mPaintSize;
    }
}
