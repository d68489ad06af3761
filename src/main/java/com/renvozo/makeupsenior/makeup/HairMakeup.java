/*
 * Loads hair line data for the material in the aux slot under key 12 and hands it to the hair
 * controller rather than the type controller. The hair level lives in the store's flag level, and
 * the aux slot is read without falling back to the main slot. apply fails until getCategory has
 * loaded the hair data.
 */
package com.renvozo.makeupsenior.makeup;

import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.core.edit.ar.ArHairController;
import com.renvozo.makeupeditor.core.edit.ar.ArTypeController;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.HairPlistData;
import com.renvozo.makeupeditor.effect.base.ArEffect;
import com.renvozo.makeupeditor.config.EditorConfigManager;
import com.renvozo.makeupeditor.category.MakeupCategory;
import com.renvozo.makeupsenior.model.FaceMakeupStore;

public class HairMakeup extends ArEffect {

    public HairMakeup() {
        super(12);
    }

    private HairPlistData hairData;

    @Override
    public boolean apply(ArTypeController typeController,
                         ArHairController hairController) {
        // Only the hair controller is checked here, since the type controller is never used by
        // this effect.
        if (null == hairController || null == hairData) {
            return false;
        }

        if (visible) {
            FaceMakeupStore.getInstance().setValue(12,
                    materialId);
        } else {
            FaceMakeupStore.getInstance().setAuxValue(12,
                    materialId);
        }

        if (enabled) {
            // When enabled, the material goes to setSpecialValue, where the face effects use
            // setColorValue.
            FaceMakeupStore.getInstance().setSpecialValue(materialId);
        }

        // The hair config is read at apply time, so its current values are copied onto the data
        // just before it is handed over.
        hairData.setValues(EditorConfigManager.getInstance().getHairConfig());
        hairController.setHairLineData(hairData);
        return true;
    }

    @Override
    public MakeupCategory getCategory() {
        MakeupCategory category = new MakeupCategory();
        materialId = FaceMakeupStore.getInstance().getAuxValue(12);
        if (enabled) {
            FaceMakeupStore.getInstance().setCurrentThemeMakeup(null);
        }

        clearMaterial();

        index = FaceMakeupStore.getInstance().getFlagLevel(materialId);
        hairData = (HairPlistData) loadPlistData(PartPosition.HAIR);

        // -1 means no flag level was saved; the data count is used and stored as the flag level.
        if (index == -1 && null != hairData) {
            index = hairData.getPlistDataCount();
            FaceMakeupStore.getInstance().setFlagLevel(materialId, index);
        }
        if (null != hairData) {
            FaceMakeupStore.getInstance().setAuxLevel(materialId, index);
            // Example: a flag level of 30 sets a slide value of 0.3.
            hairData.setSlideValue(index / 100f);
        }
        category.setPlistData(hairData);
        category.setSuccess(null != hairData);
        category.setEnabled(enabled);
        return category;
    }
}
