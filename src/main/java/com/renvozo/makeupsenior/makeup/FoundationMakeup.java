/*
 * Loads the foundation material and intensity from FaceMakeupStore under key 1 in getCategory and
 * applies the loaded part data in apply. getCategory has to run before apply, because apply
 * returns false until the part field is set. When visible, apply records the material in the main
 * slot, otherwise in the aux slot, and getCategory reads aux first with main as the fallback.
 */
package com.renvozo.makeupsenior.makeup;

import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.core.edit.ar.ArHairController;
import com.renvozo.makeupeditor.core.edit.ar.ArTypeController;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.PartPlistData;
import com.renvozo.makeupeditor.effect.base.ArEffect;
import com.renvozo.makeupeditor.category.MakeupCategory;
import com.renvozo.makeupsenior.model.FaceMakeupStore;

public class FoundationMakeup extends ArEffect {

    public FoundationMakeup() {
        super(1);
    }

    private PartPlistData part;

    @Override
    public boolean apply(ArTypeController typeController,
                         ArHairController hairController) {
        if (null == typeController || null == part) {
            return false;
        }

        if (visible) {
            FaceMakeupStore.getInstance().setValue(1,
                    materialId);
        } else {
            FaceMakeupStore.getInstance().setAuxValue(1,
                    materialId);
        }

        if (enabled) {
            FaceMakeupStore.getInstance().setColorValue(effectId, materialId);
        }

        typeController.applyPlistData(part);
        return true;
    }

    @Override
    public MakeupCategory getCategory() {
        MakeupCategory category = new MakeupCategory();
        materialId = FaceMakeupStore.getInstance().getAuxValue(1);
        // -1 marks an empty aux slot, so the material saved in the main slot is used.
        if (materialId == -1L) {
            materialId = FaceMakeupStore.getInstance().getValue(1);
        }
        if (enabled) {
            FaceMakeupStore.getInstance().setCurrentThemeMakeup(null);
        }
        clearMaterial();

        index = FaceMakeupStore.getInstance().getIntensityLevel(materialId);

        part = loadPlistData(PartPosition.FOUNDATION);
        // With no saved level the data count becomes the level and is stored, so later calls read
        // it back.
        if (index == -1 && null != part) {
            index = part.getPlistDataCount();
            FaceMakeupStore.getInstance().setIntensityLevel(materialId, index);
        }
        if (null != part) {
            // A level of 50 becomes a slide value of 0.5.
            part.setSlideValue(index / 100f);
            FaceMakeupStore.getInstance().setAuxLevel(materialId, index);
        }
        category.setPlistData(part);
        category.setSuccess(null != part);
        category.setEnabled(enabled);
        return category;
    }
}
