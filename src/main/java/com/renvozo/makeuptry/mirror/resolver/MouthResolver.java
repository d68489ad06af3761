/*
 * Resolves a lip colour into a mouth effect. It loads the mouth plist by colour id and takes the
 * intensity from the plist's data count, or from the colour's default intensity when that count is
 * not positive. It scales the intensity to 40% when the shape id is -2 and stores it as a 0-1
 * slide value. The shape is optional and matters only for that -2 case; an unusable material gives
 * a data-lost result with no items.
 */
package com.renvozo.makeuptry.mirror.resolver;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.bean.ProductColor;
import com.renvozo.makeupcore.bean.ProductShape;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataType;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.PartPlistData;
import com.renvozo.makeupeditor.effect.ARPlistDataLoader;
import com.renvozo.makeupeditor.effect.base.ArEffectHelper;
import com.renvozo.makeupeditor.effect.base.EffectResult;
import com.renvozo.makeupeditor.util.MakeupPathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc : 口红（唇彩、唇釉）部位解析方法
 */

public class MouthResolver extends ArEffectHelper<MouthResolver.Params, EffectResult> {

    private static final String tag = "Debug_" + MouthResolver.class.getSimpleName();


    public static class Params {
        @NonNull
        private ProductColor productColor;
        @Nullable
        private ProductShape productShape;//nullable

        public Params(@NonNull ProductColor productColor, @Nullable ProductShape productShape) {
            this.productColor = productColor;
            this.productShape = productShape;
        }
    }

    /**
     * @param params 部位解析包装数据
     * @return 解析结果
     */
    @Override
    public EffectResult resolve(@NonNull Params params) {
        ProductColor productColor = params.productColor;
        ProductShape productShape = params.productShape;
        EffectResult result = new EffectResult();
        List<PartPlistData> makeupDataList = new ArrayList<>();
        String colorId = productColor.getColor_id();
        String plistPath = MakeupPathUtil.getMouthPlistPath(colorId);

        PartPlistData partPlistData = ARPlistDataLoader.loadPlistData(ARPlistDataType.MOUTH, plistPath);
        if (isExtraUsable(partPlistData)) {
            int finalIntensity;
            // A positive plist data count takes priority over the colour's default intensity.
            int partIntensity = partPlistData.getPlistDataCount();
            if (partIntensity > 0) {
                finalIntensity = partIntensity;
            } else {
                finalIntensity = productColor.getDefault_intensity();
            }
            // 形状 ID 为 -2 时按 40% 强度处理
            if (productShape != null && productShape.getId() == -2L) {
                // The cast truncates toward zero: 75 becomes 30, and 7 becomes 2 (from 2.8).
                finalIntensity = (int) (finalIntensity * 0.4f);
            }
            // Dividing by 100f maps the percentage to a 0-1 slide value, so 30 becomes 0.3.
            partPlistData.setSlideValue(finalIntensity / 100f);
        } else {
            Debug.b(tag, "resolve()... parseError(material lost),colorId=" + colorId + ",name=" + productColor.getName());
            // Nulling the data keeps it out of the items, so a lost material yields a data-lost
            // result with no items.
            partPlistData = null;
            result.setDataLost(true);
        }
        if (partPlistData != null) {
            makeupDataList.add(partPlistData);
            Debug.c(tag, "resolve()... parse success,colorId=" + colorId + ",makeupDataList.size()=" + makeupDataList.size());
            result.setItems(new ArrayList<ARPlistDataBase>(makeupDataList));
        }
        return result;
    }
}
