/*
 * Builds the eye-shadow palette effect. It loads the eye-shadow plist for the chosen shape id and
 * finds the colour's eyebrow entry with that id to get per-colour intensity strings. It checks
 * those strings against the colour list, then writes the first colour, a second colour when
 * exactly two exist, and a sequin colour into the plist data as 0-1 RGBA. A lost material or any
 * failed check returns a data-lost result with no items; on success the single plist object is the
 * only item.
 */
package com.renvozo.makeuptry.mirror.resolver;

import android.graphics.Color;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.bean.EyeBrow;
import com.renvozo.makeupcore.bean.ProductColor;
import com.renvozo.makeupcore.bean.ProductShape;
import com.renvozo.makeupcore.util.ParseUtil;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.EyeShadowPlistData;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.PartPlistData;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.subtype.AREyeShadowColor;
import com.renvozo.makeupeditor.effect.ARPlistDataLoader;
import com.renvozo.makeupeditor.effect.base.ArEffectHelper;
import com.renvozo.makeupeditor.effect.base.EffectResult;
import com.renvozo.makeupeditor.util.MakeupPathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc : 套盒解析方法
 */

public class EyeShadowResolver extends ArEffectHelper<EyeShadowResolver.Params, EffectResult> {

    private static final String tag = EyeShadowResolver.class.getSimpleName();

    public static class Params {
        private ProductColor productColor;
        private ProductShape productShape;

        public Params(ProductColor productColor, ProductShape productShape) {
            this.productColor = productColor;
            this.productShape = productShape;
        }
    }

    /**
     * Channels are divided by 255 and alpha is intensity/100, so "#FF8000" at 50 gives about {1.0,
     * 0.502, 0.0, 0.5}. If parsing throws, the array keeps its starting opaque black {0, 0, 0, 1},
     * and that is still written to the slot.
     */
    private void putColorRgba(EyeShadowPlistData eyeshadow, AREyeShadowColor eyeshadowColor, String colorTag, int intensity) {
        float[] rgb = new float[]{0, 0, 0, 1.0f};
        try {
            int colorParsed = Color.parseColor(colorTag);
            int red = Color.red(colorParsed);
            int green = Color.green(colorParsed);
            int blue = Color.blue(colorParsed);
            rgb[0] = red / 255.f;
            rgb[1] = green / 255.f;
            rgb[2] = blue / 255.f;
            rgb[3] = intensity / 100.f;
        } catch (Exception e) {
            e.printStackTrace();
        }
        eyeshadow.setColor(eyeshadowColor, rgb);
    }

    @Override
    public EffectResult resolve(Params params) {
        ProductColor productColor = params.productColor;
        ProductShape productShape = params.productShape;

        EffectResult result = new EffectResult();
        List<PartPlistData> makeupDataList = new ArrayList<>();

        long shapeId = productShape.getId();
        String plistPath = MakeupPathUtil.getRealtimePartDataPath(PartPosition.EYE_SHADOW, shapeId);

        EyeShadowPlistData eyeShadowPlistData = (EyeShadowPlistData) ARPlistDataLoader.loadPlistData(PartPosition.EYE_SHADOW.getARPlistDataType(), plistPath);
        // When the loaded shape material is not usable, the method returns before any colour data
        // is read.
        if (!isExtraUsable(eyeShadowPlistData)) {
            Debug.b(tag, "resolve()... parseError(shape material lost)");
            result.setDataLost(true);
            return result;
        }

        List<EyeBrow> eyeBrowList = productColor.getEyebrow();
        // Stays null when no eyebrow entry matches the shape id, which makes the intensity check
        // below fail.
        List<String> intensities = null;
        if (eyeBrowList != null) {
            EyeBrow optionalEyeBrow = null;
            for (EyeBrow eyebrow : eyeBrowList) {
                if (eyebrow.getId() == shapeId) {
                    optionalEyeBrow = eyebrow;
                    break;
                }
            }
            if (optionalEyeBrow != null) {
                intensities = optionalEyeBrow.getPre_intensities();
            }
        }

        List<String> colors = productColor.getColors();
        // Each validation failure marks the result data lost and returns no items.
        if (colors == null || colors.isEmpty()) {
            Debug.b(tag, "resolve()... colors is null or empty");
            result.setDataLost(true);
            return result;
        }

        if (intensities == null || intensities.isEmpty()) {
            Debug.b(tag, "resolve()... intensities is null or empty");
            result.setDataLost(true);
            return result;
        }

        // Index i of the colours pairs with index i of the intensities, so the two lists must have
        // the same length.
        if (intensities.size() != colors.size()) {
            Debug.b(tag, "resolve()... intensities.size no equal colors's");
            result.setDataLost(true);
            return result;
        }

        // 1-设置第一个颜色
        putColorRgba(eyeShadowPlistData, AREyeShadowColor.FIRST, colors.get(0), ParseUtil.parseIntOrDefault(intensities.get(0), 100));

        // 2-设置第二个颜色
        if (colors.size() == 2) {
            // Only a list of exactly two colours fills the second slot; with three or more, only
            // the first colour is written. A missing or unparsable intensity string uses 100 as
            // its default.
            putColorRgba(eyeShadowPlistData, AREyeShadowColor.SECOND, colors.get(1), ParseUtil.parseIntOrDefault(intensities.get(1), 100));
        }


        // 3-设置亮片颜色
        putColorRgba(eyeShadowPlistData, AREyeShadowColor.SEQUINS, productColor.getLightColorRGBA(), productColor.getGlossAlpha());

        // On this path the sequin slot has been written whatever its colour string was, using the
        // gloss alpha as intensity.
        makeupDataList.add(eyeShadowPlistData);
        Debug.c(tag, "resolve()... parse success,makeupDataList.size()=" + makeupDataList.size());
        // The items are copied into a list typed as ARPlistDataBase, the element type setItems
        // takes.
        result.setItems(new ArrayList<ARPlistDataBase>(makeupDataList));
        return result;
    }
}
