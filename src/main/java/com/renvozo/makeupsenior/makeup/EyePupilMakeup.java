/*
 * Resolves the eye pupil material and its intensity from the shared FaceMakeupStore in
 * getCategory, then pushes the loaded part data to the type controller in apply. getCategory must
 * run first because it fills the part field, and apply returns false while that field is null.
 * Both methods read or write the store under key 7, so the material resolved here is the one other
 * effects read later.
 */
package com.renvozo.makeupsenior.makeup;

import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.core.edit.ar.ArHairController;
import com.renvozo.makeupeditor.core.edit.ar.ArTypeController;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.PartPlistData;
import com.renvozo.makeupeditor.effect.base.ArEffect;
import com.renvozo.makeupeditor.category.MakeupCategory;
import com.renvozo.makeupsenior.model.FaceMakeupStore;

public class EyePupilMakeup extends ArEffect {

    public EyePupilMakeup() {
        super(7);
    }

    private PartPlistData part;

    @Override
    public boolean apply(ArTypeController typeController,
                         ArHairController hairController) {
        // A failed call returns before any store write, so the saved selection stays as it was.
        if (null == typeController || null == part) {
            return false;
        }

        if (visible) {
            FaceMakeupStore.getInstance().setValue(7,
                    materialId);
        } else {
            FaceMakeupStore.getInstance().setAuxValue(7,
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
        // The aux slot wins; the main slot is read only when aux holds -1.
        materialId = FaceMakeupStore.getInstance().getAuxValue(7);
        if (materialId == -1L) {
            materialId = FaceMakeupStore.getInstance().getValue(7);
        }
        if (enabled) {
            FaceMakeupStore.getInstance().setCurrentThemeMakeup(null);
        }
        clearMaterial();

        index = FaceMakeupStore.getInstance().getIntensityLevel(materialId);
        part = loadPlistData(PartPosition.EYE_PUPIL);
        // A level of -1 means none was saved for this material, so the part's data count becomes
        // the default and is saved back for the next call.
        if (index == -1 && null != part) {
            index = part.getPlistDataCount();
            FaceMakeupStore.getInstance().setIntensityLevel(materialId, index);
        }
        if (null != part) {
            // The level is a percentage, so a level of 80 gives a slide value of 0.8.
            part.setSlideValue(index / 100f);
            FaceMakeupStore.getInstance().setAuxLevel(materialId, index);
        }
        category.setPlistData(part);
        category.setSuccess(null != part);
        category.setEnabled(enabled);
        return category;
    }
}
