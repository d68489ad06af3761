/*
 * Turns a chosen product colour and shape into a part-shape effect request. The part position
 * comes from the colour's category id, and the colour string is the effect colour, or the plain
 * colour when that is empty. Opacity comes from the colour's eyebrow entry whose id equals the
 * shape id. Loading, colouring and the result are then delegated to a new PartShapeResolver, whose
 * result is returned unchanged.
 */
package com.renvozo.makeuptry.mirror.resolver;

import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.bean.EyeBrow;
import com.renvozo.makeupcore.bean.ProductColor;
import com.renvozo.makeupcore.bean.ProductShape;
import com.renvozo.makeupcore.util.BoxingUtil;
import com.renvozo.makeupeditor.effect.base.ArEffectHelper;
import com.renvozo.makeupeditor.effect.base.EffectResult;

import java.util.List;

/**
 * Desc : 选中某款色号和相应的形状，分发到 PartShapeResolver 中处理
 */

public class ColorShapeResolver extends ArEffectHelper<ColorShapeResolver.Params, EffectResult> {

    private static final String tag = "Debug_" + ColorShapeResolver.class.getSimpleName();

    public static class Params {
        private ProductColor productColor;
        private ProductShape productShape;

        public Params(ProductColor productColor, ProductShape productShape) {
            this.productColor = productColor;
            this.productShape = productShape;
        }
    }


    @Override
    public EffectResult resolve(Params params) {
        ProductColor productColor = params.productColor;
        ProductShape productShape = params.productShape;
        // The long category id is narrowed to int and used as the part position value that
        // PartShapeResolver maps to a PartPosition.
        int partPositionValue = (int) BoxingUtil.longOrZero(productColor.getCategory_id());
        String effectRgbColor = productColor.getEffect_color();
        if(TextUtils.isEmpty(effectRgbColor)){
            effectRgbColor = productColor.getColor(); // 没有 effect_color 时使用 color
        }
        long shapeId = productShape.getId();
        // Opacity stays 100 when there is no eyebrow list or no entry matches the shape id.
        int shapeOpacity = 100;
        List<EyeBrow> eyeBrowList = null;
        // An exception from getEyebrow is printed and leaves the list null, so the default opacity
        // of 100 is kept.
        try {
            eyeBrowList = productColor.getEyebrow();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (eyeBrowList != null) {
            EyeBrow matchedEyebrow = null;
            for (EyeBrow eyebrow : eyeBrowList) {
                if (eyebrow.getId() == shapeId) {
                    matchedEyebrow = eyebrow;
                    break;
                }
            }
            if (matchedEyebrow != null) {
                shapeOpacity = matchedEyebrow.getPre_intensity();/* pre_intensity 为形状透明度（0-100） */
                // For example, pre_intensity 0 and intensity 60 give an opacity of 60; if both are
                // 0 the opacity ends at 0.
                if (shapeOpacity == 0) {
                    shapeOpacity = matchedEyebrow.getIntensity();/* 兼容部分数据 pre_intensity为0 */
                }
            }
        }
        Debug.c(tag, "ColorShapeResolver start resolve:colorId=" + productColor.getColor_id() + ",name=" + productColor.getName() + ",shapeId=" + shapeId);
        // PartShapeResolver divides the opacity by 100, so the default 100 becomes a slide value
        // of 1.0.
        return new PartShapeResolver().resolve(new PartShapeResolver.Params(partPositionValue, effectRgbColor, shapeId, shapeOpacity));
    }
}
