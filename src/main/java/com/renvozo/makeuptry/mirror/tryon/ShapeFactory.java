/*
 * Builds the two built-in lip shapes, thick and thin, as new ProductShape objects with ids -3 and
 * -2, which TryOnAnalytics maps back to style labels. The thumbnail holds the drawable resource id
 * written as a decimal string.
 */
package com.renvozo.makeuptry.mirror.tryon;

import android.support.annotation.NonNull;

import com.renvozo.makeupcore.bean.ProductShape;
import com.renvozo.makeuptry.R;

/**
 * 构建样式信息的工厂方法
 */
public class ShapeFactory {

    /**
     * 创建“厚涂”的样式信息
     */
    @NonNull
    public static ProductShape createThickShape() {
        ProductShape thick = new ProductShape();
        thick.setThumbnail("" + R.drawable.try_makeup_lips_shape_thick_ic);
        thick.setId(-3L);
        return thick;
    }

    /**
     * 创建“薄涂”的样式信息
     */
    @NonNull
    public static ProductShape createThinShape() {
        ProductShape thin = new ProductShape();
        thin.setThumbnail("" + R.drawable.try_makeup_lips_shape_thin_ic);
        thin.setId(-2L);
        return thin;
    }
}
