/*
 * Loads the makeup-back part data for the material in the aux slot under key 14 and applies it to
 * the type controller. It does not fall back to the main slot, apply writes nothing to the store,
 * and the category's enabled flag is left unset.
 */
package com.renvozo.makeupsenior.makeup;

import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.core.edit.ar.ArHairController;
import com.renvozo.makeupeditor.core.edit.ar.ArTypeController;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.PartPlistData;
import com.renvozo.makeupeditor.effect.base.ArEffect;
import com.renvozo.makeupeditor.category.MakeupCategory;
import com.renvozo.makeupsenior.model.FaceMakeupStore;

public class MakeupBackMakeup extends ArEffect {

    public MakeupBackMakeup() {
        super(14);
    }

    private PartPlistData part;

    @Override
    public boolean apply(ArTypeController typeController,
                         ArHairController hairController) {
        if (null == typeController || null == part) {
            return false;
        }
        typeController.applyPlistData(part);
        return true;
    }

    @Override
    public MakeupCategory getCategory() {
        MakeupCategory category = new MakeupCategory();
        materialId = FaceMakeupStore.getInstance().getAuxValue(14);
        index = FaceMakeupStore.getInstance().getIntensityLevel(materialId);
        part = loadPlistData(PartPosition.MAKEUP_BACK);
        // With no saved level, the part's data count is used and stored as the intensity level.
        if (index == -1 && null != part) {
            index = part.getPlistDataCount();
            FaceMakeupStore.getInstance().setIntensityLevel(materialId, index);
        }
        if (null != part) {
            // Example: level 100 gives the full slide value of 1.0.
            part.setSlideValue(index / 100f);
        }
        category.setPlistData(part);
        category.setSuccess(null != part);
        return category;
    }
}
