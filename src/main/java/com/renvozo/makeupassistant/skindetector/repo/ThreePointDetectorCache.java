/*
 * A lazily created singleton that holds the three-region detection parameters, which detectSkin
 * serializes, and bitmaps keyed directly by DetectorImageType. clear() recycles and removes every
 * bitmap but keeps the params object, so region values persist until overwritten.
 */
package com.renvozo.makeupassistant.skindetector.repo;

import android.graphics.Bitmap;

import com.renvozo.makeupassistant.skindetector.analysis.DetectorImageType;
import com.renvozo.makeupassistant.skindetector.repo.data.ThreePointDetectorParams;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 三点检测 所有基本数据缓存内容
 * </p>
 */
public class ThreePointDetectorCache {

    private static ThreePointDetectorCache instance = null;

    // 检测前生成的数据
    private Map<DetectorImageType, Bitmap> bitmaps;
    private ThreePointDetectorParams params;

    public static ThreePointDetectorCache getInstance() {
        if (instance == null) {
            instance = new ThreePointDetectorCache();
        }
        return instance;
    }

    private ThreePointDetectorCache() {
        super();
        bitmaps = new HashMap<>(15);
        params = new ThreePointDetectorParams();
    }

    public Bitmap getBitmap(DetectorImageType type) {
        return bitmaps.get(type);
    }

    public void putBitmap(DetectorImageType type, Bitmap bitmap) {
        // Unlike SkinDetectorSession.putBitmap, this replaces the previous bitmap for the key
        // without recycling it.
        bitmaps.put(type, bitmap);
    }

    public Map<DetectorImageType, Bitmap> getBitmaps() {
        // Returns the live map, so changes made through it affect the cache itself.
        return bitmaps;
    }

    public ThreePointDetectorParams getParams() {
        return params;
    }

    /**
     * 释放所有检测图片
     */
    public void clear() {
        for (Bitmap bitmap : bitmaps.values()) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        System.gc();
        bitmaps.clear();
    }


}
