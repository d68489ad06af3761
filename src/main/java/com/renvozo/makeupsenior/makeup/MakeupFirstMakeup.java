/*
 * Loads the makeup-first part data for the material kept in the aux slot under key 13, and apply
 * hands it to the type controller. getCategory must run first, since apply fails while part is
 * null; no main-slot fallback is made and apply leaves the store untouched.
 */
package com.renvozo.makeupsenior.makeup;

import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.core.edit.ar.ArHairController;
import com.renvozo.makeupeditor.core.edit.ar.ArTypeController;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.PartPlistData;
import com.renvozo.makeupeditor.effect.base.ArEffect;
import com.renvozo.makeupeditor.category.MakeupCategory;
import com.renvozo.makeupsenior.model.FaceMakeupStore;

public class MakeupFirstMakeup extends ArEffect {

    public MakeupFirstMakeup() {
        super(13);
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
        materialId = FaceMakeupStore.getInstance().getAuxValue(13);
        index = FaceMakeupStore.getInstance().getIntensityLevel(materialId);
        part = loadPlistData(PartPosition.MAKEUP_FIRST);
        // An intensity level of -1 means none saved, so the data count becomes the level and is
        // written back.
        if (index == -1 && null != part) {
            index = part.getPlistDataCount();
            FaceMakeupStore.getInstance().setIntensityLevel(materialId, index);
        }
        if (null != part) {
            // Example: level 20 gives a slide value of 0.2.
            part.setSlideValue(index / 100f);
        }
        category.setPlistData(part);
        category.setSuccess(null != part);
        return category;
    }
}
