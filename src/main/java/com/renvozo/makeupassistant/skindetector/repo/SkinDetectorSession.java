/*
 * Holds one in-memory set of skin detection data as a lazily created process-wide singleton. It
 * keeps the whole-image parameters that requestScenes sends, the generated detection bitmaps keyed
 * by image type key, the selected scene and the scene report. clear() recycles the bitmaps and
 * drops the params and report, but leaves scene as it was.
 */
package com.renvozo.makeupassistant.skindetector.repo;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.renvozo.makeupassistant.skindetector.analysis.DetectorImageType;
import com.renvozo.makeupassistant.skindetector.detecting.scene.DetectingScene;
import com.renvozo.makeupassistant.skindetector.repo.data.SceneDetectorReportBean;
import com.renvozo.makeupassistant.skindetector.repo.data.SkinDetectorParams;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 皮肤检测 所有基本数据缓存内容
 * </p>
 */
public class SkinDetectorSession {
    private static SkinDetectorSession instance = null;

    private SkinDetectorParams params;// 皮肤基础检测数据
    private Map<String, Bitmap> bitmaps;// 检测需要生成的检测图片
    private SceneDetectorReportBean report;// 场景检测中得到的报告
    private DetectingScene scene;// 当前场景检测类型

    public static SkinDetectorSession getInstance() {
        if (instance == null) {
            instance = new SkinDetectorSession();
        }
        return instance;
    }

    private SkinDetectorSession() {
        // Keys are DetectorImageType.getKey() strings, so getBitmap(type) and getBitmap(String)
        // reach the same entries.
        bitmaps = new HashMap<>(6);
        params = new SkinDetectorParams();
    }

    public Bitmap getBitmap(DetectorImageType type) {
        return bitmaps.get(type.getKey());
    }

    public Bitmap getBitmap(String key) {
        return bitmaps.get(key);
    }

    public void putBitmap(DetectorImageType type, Bitmap bitmap) {
        // Replacing an entry recycles the old bitmap unless the same object is being put back.
        // Callers must not keep drawing a bitmap after putting another one under its key.
        if (bitmaps.get(type.getKey()) != null) {
            Bitmap oldBitmap = bitmaps.get(type.getKey());
            bitmaps.remove(type.getKey());
            if (oldBitmap != bitmap && !oldBitmap.isRecycled()) {
                oldBitmap.recycle();
            }
            System.gc();
        }
        bitmaps.put(type.getKey(), bitmap);
    }


    // ---------------- 场景检测相关 -----------------

    public void setScene(DetectingScene scene) {
        this.scene = scene;
    }

    public void setReport(SceneDetectorReportBean report) {
        this.report = report;
    }

    @NonNull
    public DetectingScene getScene() {
        return scene;
    }

    public SceneDetectorReportBean getReport() {
        return report;
    }

    // ------------------- 皮肤检测相关 ------------------

    public SkinDetectorParams getParams() {
        // Recreates params after clear() has set it to null, so this getter never returns null.
        if (params == null) {
            params = new SkinDetectorParams();
        }
        return params;
    }

    /**
     * 释放该所有数据
     */
    public void clear() {
        report = null;
        for (Bitmap bitmap : bitmaps.values()) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        System.gc();
        bitmaps.clear();
        params = null;
    }


}
