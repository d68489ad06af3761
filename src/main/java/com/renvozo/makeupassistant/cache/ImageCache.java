/*
 * Process-wide singleton with a private constructor that keeps the front and back bitmaps and
 * their file paths in memory. AssistantAnalysisManager.startAnalysis reads both paths to name the
 * front and back files in its extend bundle, so they must be set before analysis runs.
 */
package com.renvozo.makeupassistant.cache;

import android.graphics.Bitmap;

import com.renvozo.library.util.bitmap.BitmapUtil;

/**
 * 材料的内存引用管理
 */
public class ImageCache {

    private Bitmap frontBitmap;

    /**
     * Set separately from frontBitmap; the setters do not keep a bitmap and its path in step.
     */
    private String frontPath;

    private Bitmap backBitmap;

    private String backPath;

    private static final class ImageCacheHolder{
        private static final ImageCache instance = new ImageCache();
    }

    private ImageCache(){}

    public static ImageCache getInstance(){
        return ImageCacheHolder.instance;
    }

    public void setFrontBitmap(Bitmap bitmap) {
        this.frontBitmap = bitmap;
    }

    public void setFrontPath(String frontPath) {
        this.frontPath = frontPath;
    }

    public String getFrontPath() {
        return frontPath;
    }

    public Bitmap getBackBitmap() {
        return backBitmap;
    }

    public void setBackBitmap(Bitmap backBitmap) {
        this.backBitmap = backBitmap;
    }

    public void setBackPath(String backPath) {
        this.backPath = backPath;
    }

    public String getBackPath() {
        return backPath;
    }

    /**
     * Hands both bitmaps to BitmapUtil.recycle and clears both bitmaps and paths. Callers holding
     * these bitmaps must stop drawing them after this.
     */
    public void clear(){
        BitmapUtil.recycle(frontBitmap);
        BitmapUtil.recycle(backBitmap);
        frontBitmap = null;
        backBitmap = null;
        frontPath = null;
        backPath = null;
    }
}
