/*
 * Applies a blusher part built from a shape material under key 3 and a color under key 601.
 * getCategory resolves both ids, preferring aux values over main ones. It loads the shape plist
 * and the color extra data, attaches the color to the plist and sets the intensity, which is keyed
 * by the color id rather than the material id. apply then writes the ids back and passes the plist
 * to the controller. It only works after getCategory has loaded the data.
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
import com.renvozo.makeupeditor.effect.ARPlistDataLoader;
import com.renvozo.makeupeditor.effect.base.ArEffect;
import com.renvozo.makeupeditor.util.MakeupPathUtil;
import com.renvozo.makeupsenior.model.FaceMakeupStore;

public class BlusherMakeupProcessor extends ArEffect {

    /**
     * Resolved in getCategory from key 601 and read again by apply. It also keys the stored
     * intensity level.
     */
    private long colorId;
    private PartPlistData plistData = null;

    public BlusherMakeupProcessor() {
        super(3);
    }

    @Override
    public boolean apply(ArTypeController controller, ArHairController hairController) {
        boolean applied = false;

        // Besides the loaded plist, a non-null applyPartFlag is needed before anything is written
        // to the store.
        if (controller != null && plistData != null && plistData.applyPartFlag() != null) {
            if (visible) {
                FaceMakeupStore.getInstance().setValue(3, materialId);
                FaceMakeupStore.getInstance().setValue(601, colorId);
            } else {
                FaceMakeupStore.getInstance().setAuxValue(601, colorId);
            }

            if (enabled) {
                FaceMakeupStore.getInstance().setColorValue(601, colorId);
                FaceMakeupStore.getInstance().setColorValue(3, materialId);
            }

            controller.applyPlistData(plistData);
            applied = true;
        }
        return applied;
    }

    @Override
    public MakeupCategory getCategory() {
        MakeupCategory category = new MakeupCategory();
        if (enabled) {
            FaceMakeupStore.getInstance().setCurrentThemeMakeup((ThemeMakeupConcrete) null);
        }

        clearMaterial();
        colorId = FaceMakeupStore.getInstance().getAuxValue(601);
        if (colorId == -1) {
            colorId = FaceMakeupStore.getInstance().getValue(601);
        }
        index = FaceMakeupStore.getInstance().getIntensityLevel(colorId);

        // A default of -1 marks the aux value as unset. The main value then falls back to 3000003
        // when key 3 holds nothing.
        materialId = FaceMakeupStore.getInstance().getAuxValueOrDefault(3, -1L);
        if (materialId == -1) {
            materialId = FaceMakeupStore.getInstance().getValueOrDefault(3, 3000003L);
        }

        String partPlistPath = MakeupPathUtil.getMakeupPartPath(PartPosition.BLUSHER, materialId);
        String partColorData = MakeupPathUtil.getMakeupPartPath(PartPosition.BLUSHER_COLOR, colorId);

        plistData = ARPlistDataLoader.loadPlistData(ARPlistDataType.BLUSHER, partPlistPath);
        MakeupPartColor partColor = ARPlistDataLoader.loadExtraData(partColorData);
        if (plistData != null) {
            // When visible, the material id is already written to the main value here, before
            // apply runs.
            if (visible) {
                FaceMakeupStore.getInstance().setValue(3, materialId);
            }
        } else {
            // A failed load resets the aux value for key 3 to -1, so the next call reads the main
            // value again.
            FaceMakeupStore.getInstance().setAuxValue(3, -1L);
        }
        if (plistData != null) {
            plistData.setExtraData(partColor);
            // The default intensity comes from the color data's index, not the plist count. It
            // stays -1 when the color data is missing.
            if (index == -1 && partColor != null) {
                index = partColor.getIndex(); // 默认值
                FaceMakeupStore.getInstance().setIntensityLevel(colorId, index);
            }
            plistData.setSlideValue(index / 100f);
            FaceMakeupStore.getInstance().setAuxLevel(colorId, index);
        }

        category.setPlistData(plistData);
        // Active needs both the shape plist and the color data, so a missing color still returns
        // the plist but marks the category inactive.
        category.setActive(plistData != null && partColor != null);
        category.setEnabled(enabled);
        return category;
    }
}
