/*
 * Loads lip data for the current mouth material together with a teeth style and applies it to the
 * type controller. getCategory picks the material from the aux slot under key 2, falling back to
 * the main slot, reads the teeth setting from key 201, and loads the plist through loadMouthData
 * from the material's folder path. apply records the material, and when enabled also copies the
 * teeth setting into the color values, so both travel together.
 */
package com.renvozo.makeupsenior.makeup;

import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.core.edit.ar.ArHairController;
import com.renvozo.makeupeditor.core.edit.ar.ArTypeController;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.MouthPlistData;
import com.renvozo.makeupeditor.effect.base.ArEffect;
import com.renvozo.makeupeditor.category.MakeupCategory;
import com.renvozo.makeupeditor.util.MakeupPathUtil;
import com.renvozo.makeupsenior.model.FaceMakeupStore;
import com.renvozo.makeupsenior.util.MakeupSeniorLog;

public class MouthMakeup extends ArEffect {

    public MouthMakeup() {
        super(2);
    }

    private MouthPlistData mouthData;

    @Override
    public boolean apply(ArTypeController typeController,
                         ArHairController hairController) {
        // getCategory must have loaded mouthData first, or apply fails without touching the store.
        if (null == typeController || null == mouthData) {
            return false;
        }

        if (visible) {
            FaceMakeupStore.getInstance().setValue(2,
                    materialId);
        } else {
            FaceMakeupStore.getInstance().setAuxValue(2,
                    materialId);
        }

        if (enabled) {
            FaceMakeupStore.getInstance().setColorValue(effectId, materialId);
            // teeth setting is stored under id 201
            long teeth = FaceMakeupStore.getInstance().getValueOrDefault(201, 0);
            // The teeth value is re-saved as a color value next to the material so the two stay
            // paired; a missing entry is stored as 0.
            FaceMakeupStore.getInstance().setColorValue(201, teeth);
        }

        typeController.applyPlistData(mouthData);
        return true;
    }

    @Override
    public MakeupCategory getCategory() {
        MakeupCategory category = new MakeupCategory();

        materialId = FaceMakeupStore.getInstance().getAuxValue(2);
        if (materialId == -1L) {
            materialId = FaceMakeupStore.getInstance().getValue(2);
        }
        if (enabled) {
            FaceMakeupStore.getInstance().setCurrentThemeMakeup(null);
        }
        clearMaterial();

        index = FaceMakeupStore.getInstance().getIntensityLevel(materialId);
        // The stored long is narrowed to int for MouthType.get, with 0 used when nothing is saved.
        int teeth = (int) FaceMakeupStore.getInstance().getValueOrDefault(201, 0);
        MakeupSeniorLog.log(teeth + "");
        mouthData = loadMouthData(
                MakeupPathUtil.getMakeupPartPath(PartPosition.MOUTH, materialId),
                MouthType.get(teeth)
        );

        if (null != mouthData) {
            // Here the -1 check sits inside the null check, with the same result: the data count
            // becomes the saved level.
            if (index == -1) {
                index = mouthData.getPlistDataCount();
                FaceMakeupStore.getInstance().setIntensityLevel(materialId, index);
            }
            // Example: level 65 gives a slide value of 0.65, and the level is also written as the
            // aux level.
            mouthData.setSlideValue(index / 100f);
            FaceMakeupStore.getInstance().setAuxLevel(materialId, index);
        }
        category.setPlistData(mouthData);
        category.setSuccess(null != mouthData);
        category.setEnabled(enabled);
        return category;
    }
}
