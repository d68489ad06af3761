/*
 * Loads the plist material for one face part and shape, colours it, and sets its opacity. The part
 * position value is mapped to a PartPosition, which picks both the data path (together with the
 * shape id) and the data type to load. The RGB string is parsed into an opaque float colour, and
 * the opacity percentage becomes a 0-1 slide value. Only a missing material flags the result as
 * data lost. ColorShapeResolver is one caller.
 */
package com.renvozo.makeuptry.mirror.resolver;

import android.graphics.Color;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.PartPlistData;
import com.renvozo.makeupeditor.effect.ARPlistDataLoader;
import com.renvozo.makeupeditor.effect.base.ArEffectHelper;
import com.renvozo.makeupeditor.effect.base.EffectResult;
import com.renvozo.makeupeditor.util.MakeupPathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc : 五官形状部位解析方法
 */

public class PartShapeResolver extends ArEffectHelper<PartShapeResolver.Params, EffectResult> {

    private static final String tag = "Debug_" + PartShapeResolver.class.getSimpleName();

    public static class Params {
        private int partPositionValue;
        private String effectRgbColor;
        private long shapeId;
        private int shapeOpacity;

        public Params(int partPositionValue, String effectRgbColor, long shapeId, int shapeOpacity) {
            this.partPositionValue = partPositionValue;
            this.effectRgbColor = effectRgbColor;
            this.shapeId = shapeId;
            this.shapeOpacity = shapeOpacity;
        }
    }


    /**
     * 形状数据解析
     *
     * @param params 部位枚举值、RGB颜色、形状 ID、形状透明度
     * @return 解析结果
     */
    @Override
    public EffectResult resolve(Params params) {
        int partPositionValue = params.partPositionValue;
        String effectRgbColor = params.effectRgbColor; // 美妆应用对应的RGB颜色字符串（如 #e12e55）
        long shapeId = params.shapeId;
        int shapeOpacity = params.shapeOpacity;
        Debug.c(tag, "resolve()... partPositionValue = [" + partPositionValue + "], effectRgbColor = [" + effectRgbColor + "], shapeId = [" + shapeId + "], shapeOpacity = [" + shapeOpacity + "]");
        EffectResult result = new EffectResult();
        List<PartPlistData> makeupDataList = new ArrayList<>();
        PartPosition partPosition = PartPosition.get(partPositionValue);
        // An unknown position returns an empty result without setDataLost, unlike the
        // missing-material case below.
        if (partPosition == PartPosition.UNKNOWN) {
            Debug.b(tag, "resolve()... parseError(unknown partPositionValue)");
            return result;
        }
        // The path is built from both the part position and the shape id.
        String partDataPath = MakeupPathUtil.getRealtimePartDataPath(partPosition, shapeId);
        PartPlistData partPlistData = ARPlistDataLoader.loadPlistData(
                partPosition.getARPlistDataType(),
                partDataPath);

        // Missing shape material marks the result data lost but adds no items.
        if (!isExtraUsable(partPlistData)) {
            Debug.b(tag, "resolve()... parseError(shape material lost)");
            result.setDataLost(true);
            return result;
        }

        try {
            // A null or malformed colour string makes parseColor throw, which the catch below
            // handles.
            int colorParsed = Color.parseColor(effectRgbColor);
            // Channels are scaled to 0-1, so "#e12e55" gives about 0.882, 0.180 and 0.333; alpha
            // is fixed at 1, ignoring any alpha in the string.
            float red = Color.red(colorParsed) / 255.0f;
            float green = Color.green(colorParsed) / 255.0f;
            float blue = Color.blue(colorParsed) / 255.0f;
            assert partPlistData != null;
            partPlistData.setColorValue(new float[]{red, green, blue, 1f});
        } catch (Exception e) {
            e.printStackTrace();
            Debug.b(tag, "resolve()... parseError(MakeupEffectColor set failed)");
            // A bad colour returns an empty result that is not marked data lost.
            return result;
        }

        // For example, an opacity of 100 becomes 1.0 and 45 becomes 0.45; the value is not clamped
        // here.
        partPlistData.setSlideValue(shapeOpacity / 100f);

        makeupDataList.add(partPlistData);
        Debug.c(tag, "resolve()... parse success,makeupDataList.size()=" + makeupDataList.size());
        // The single coloured plist object becomes the result's only item.
        result.setItems(new ArrayList<ARPlistDataBase>(makeupDataList));
        return result;
    }
}
