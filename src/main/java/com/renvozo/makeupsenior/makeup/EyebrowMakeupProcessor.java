/*
 * Applies an eyebrow part whose shape comes from key 4 and whose color comes from key 401,
 * defaulting to 40001. getCategory loads the shape plist, attaches the color data and sets the
 * intensity. It also uses key 402 to decide whether apply should add a base layer from
 * RemoveEyebrowsResolver or remove it. apply records the material id, applies the plist and then
 * handles that base layer. It does nothing until getCategory has loaded plistData.
 */
package com.renvozo.makeupsenior.makeup;

import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.core.edit.ar.ArHairController;
import com.renvozo.makeupeditor.core.edit.ar.ArTypeController;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataType;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.PartPlistData;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.extra.MakeupPartColor;
import com.renvozo.makeupeditor.category.MakeupCategory;
import com.renvozo.makeupeditor.arplist.RemoveEyebrowsResolver;
import com.renvozo.makeupeditor.effect.ARPlistDataLoader;
import com.renvozo.makeupeditor.effect.base.ArEffect;
import com.renvozo.makeupeditor.effect.base.EffectResult;
import com.renvozo.makeupeditor.util.MakeupPathUtil;
import com.renvozo.makeupsenior.model.FaceMakeupStore;

public class EyebrowMakeupProcessor extends ArEffect {

    private PartPlistData plistData;
    /**
     * Updated in getCategory only when plistData loads; otherwise it keeps its previous value.
     */
    private boolean useTemplateColor;

    public EyebrowMakeupProcessor() {
        super(4);
    }

    @Override
    public boolean apply(ArTypeController controller, ArHairController hairController) {
        boolean applied = false;

        if (controller != null && plistData != null) {
            if (visible) {
                FaceMakeupStore.getInstance().setValue(4, materialId);
            } else {
                FaceMakeupStore.getInstance().setAuxValue(4, materialId);
            }

            if (enabled) {
                FaceMakeupStore.getInstance().setColorValue(effectId, materialId);
            }

            controller.applyPlistData(plistData);

            // 应用/删除眉毛的基础
            if (useTemplateColor) {
                RemoveEyebrowsResolver resolver = new RemoveEyebrowsResolver();
                // The resolver is called with null and only its first item is applied. A null
                // result leaves the base layer as it was.
                EffectResult effectData = resolver.resolve(null);
                if (effectData != null) {
                    controller.applyPlistData(effectData.getItems().get(0));
                }
            } else {
                // Resetting key 402 to 0 makes the next getCategory leave useTemplateColor false.
                FaceMakeupStore.getInstance().setValue(402, 0L);
                controller.removeType(ARPlistDataType.REMOVE_EYEBROWS);
            }

            applied = true;
        }

        return applied;
    }

    @Override
    public MakeupCategory getCategory() {
        MakeupCategory category = new MakeupCategory();

        materialId = FaceMakeupStore.getInstance().getAuxValue(4);
        if (materialId == -1) {
            materialId = FaceMakeupStore.getInstance().getValue(4);
        }

        if (enabled) {
            FaceMakeupStore.getInstance().setCurrentThemeMakeup((ThemeMakeupConcrete) null);
        }

        clearMaterial();
        index = FaceMakeupStore.getInstance().getIntensityLevel(materialId);
        // The color id comes only from the main value, with no aux lookup.
        long colorId = FaceMakeupStore.getInstance().getValueOrDefault(401, 40001L);

        String partPlistPath = MakeupPathUtil.getMakeupPartPath(PartPosition.EYE_BROW, materialId);
        String partColorData = MakeupPathUtil.getMakeupPartPath(PartPosition.EYE_BROW_COLOR, colorId);

        plistData = ARPlistDataLoader.loadPlistData(ARPlistDataType.EYEBROW, partPlistPath);
        MakeupPartColor partColor = ARPlistDataLoader.loadExtraData(partColorData);
        // Color data is attached even when it is null. The active state depends on the shape plist
        // alone.
        if (plistData != null) {
            plistData.setExtraData(partColor);

            if (index == -1) {
                // Default intensity is the plist data count, saved under the material id. A count
                // of 4 gives index 4 and slider 0.04.
                index = plistData.getPlistDataCount(); // 默认值
                FaceMakeupStore.getInstance().setIntensityLevel(materialId, index);
            }
            plistData.setSlideValue(index / 100f);
            FaceMakeupStore.getInstance().setAuxLevel(materialId, index);

            long deleteID = FaceMakeupStore.getInstance().getValueOrDefault(402, 0L);
            // The base layer is used only when key 402 holds a non-zero id and this effect is not
            // enabled.
            useTemplateColor = deleteID != 0L && !enabled;
        }

        category.setPlistData(plistData);
        category.setActive(plistData != null);
        category.setEnabled(enabled);
        return category;
    }
}
