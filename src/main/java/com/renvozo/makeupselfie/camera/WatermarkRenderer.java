/*
 * Draws AR watermarks in the language chosen from the device locale. For a still image it hands
 * the watermark, the language and the bitmap to the shared drawer. For video it gives the record
 * parameters the watermark bitmap, a numeric alignment code and a per-mille scaled size.
 */
package com.renvozo.makeupselfie.camera;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.renvozo.library.camera.component.video.RecordComponent;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.locale.LanguageUtils;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.extra.ARWatermark;

/**
 * 水印绘制
 */
public class WatermarkRenderer {

    private static final String TAG = "Debug_" + WatermarkRenderer.class.getSimpleName();

    /**
     * 千分比转换为比例，例如 500 -> 0.5
     */
    private float toScale(int scale) {
        return scale * 1.0f / 1000.0f;
    }

    /**
     * Left-top maps to 0, right-top to 1, right-bottom to 3, and any other alignment to 2.
     */
    private int mapAlignment(ARWatermark watermark) {
        int alignment;
        switch (watermark.getAlignment()) {
            case ALIGN_LEFT_TOP:
                alignment = 0;
                break;
            case ALIGN_RIGHT_TOP:
                alignment = 1;
                break;
            case ALIGN_RIGHT_BOTTOM:
                alignment = 3;
                break;
            default:
                alignment = 2;
                break;
        }
        return alignment;
    }

    /**
     * 当前语言对应的水印语言
     */
    private ARWatermark.SpecificLanguage currentLanguage() {
        // Simplified Chinese is checked first, then traditional; every other locale falls back to
        // English.
        return LanguageUtils.isSimplifiedChinese() ? ARWatermark.SpecificLanguage.ZH_CN
                : (LanguageUtils.isTraditionalChinese() ? ARWatermark.SpecificLanguage.ZH
                : ARWatermark.SpecificLanguage.EN);
    }

    /**
     * 在图片上绘制水印
     */
    public Bitmap drawWatermark(@NonNull ARWatermark watermark, @NonNull Bitmap bitmap) {
        // Returns the same bitmap object it was given, after the drawer has used it.
        ARWatermark.Drawer.INSTANCE.draw(watermark, currentLanguage(), bitmap);
        return bitmap;
    }

    /**
     * 在视频上绘制水印
     */
    public void applyVideoWatermark(RecordComponent.RecordParams recordParams, ARWatermark watermark,
                                    int scalePerMille) {
        // A null or invalid watermark leaves the record parameters untouched and only logs.
        if (watermark != null && watermark.isValid()) {
            Bitmap watermarkBitmap = watermark.getBitmap(currentLanguage());
            int w = watermark.getRect().width();
            int h = watermark.getRect().height();
            // Scales the rect by per-mille. For example, a 200x100 rect at scale 500 gives 100x50,
            // and the cast truncates fractions. A zero width keeps the
            // rect size, and so does a scale of zero or below.
            if (scalePerMille > 0 && w != 0) {
                float scale = toScale(scalePerMille);
                w = (int) (w * scale);
                h = (int) (h * scale);
            }
            Debug.info(TAG, "setVideoWatermark()...size=" + w + "*" + h);
            recordParams.setWatermark(watermarkBitmap, mapAlignment(watermark), w, h);
        } else {
            Debug.info(TAG, "setVideoWatermark()...无水印或水印配置异常");
        }
    }

}
