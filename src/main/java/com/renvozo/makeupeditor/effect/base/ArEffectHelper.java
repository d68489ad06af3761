package com.renvozo.makeupeditor.effect.base;

import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataType;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.extra.ARWatermark;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.extra.MakeupPartColor;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.PartPlistData;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.WatermarkLayer;
import com.renvozo.makeupeditor.effect.ARPlistDataLoader;

/**
 * Base for helpers that turn a Param into an EffectResult subclass in resolve. It supplies shared
 * steps for loading a watermark and for pushing a 0–100 intensity into part plist data once that
 * data has parsed correctly.
 */
public abstract class ArEffectHelper<Param, Result extends EffectResult> {

    /**
     * Loads the plist data this helper stands for, from the given input.
     */
    public abstract Result resolve(Param input);

    protected ARWatermark loadWatermark(String maskPath) {

        // The loader result is cast to WatermarkLayer; a null from a missing file passes through
        // and yields a null watermark.
        WatermarkLayer layer = (WatermarkLayer) ARPlistDataLoader.loadPlistData(ARPlistDataType.WATERMARK, maskPath);

        return layer == null ? null : layer.getWatermark();
    }


    /**
     * True only for a non-null object whose isParseFailed() returns false.
     */
    protected boolean isExtraUsable(ARPlistDataBase data) {

        return !(data == null || data.isParseFailed());
    }

    protected boolean isPartColorUsable(MakeupPartColor partColor) {

        return partColor != null && partColor.isVisible();
    }

    protected boolean applyIntensity(PartPlistData plistData, int intensity) {

        if (!isExtraUsable(plistData)) {
            return false;
        }

        // Scales 0–100 to a 0–1 slide value with float division; for example, 70 becomes 0.7.
        plistData.setSlideValue(intensity / 100f);

        return true;
    }

    protected boolean applyIntensityWithExtra(PartPlistData plistData, MakeupPartColor color, int intensity) {

        // Both usable data and a visible color are required; otherwise nothing is changed and
        // false is returned.
        if (isExtraUsable(plistData) && isPartColorUsable(color)) {
            plistData.setSlideValue(intensity / 100f);
            plistData.setExtraData(color);
            return true;
        }

        return false;
    }
}
