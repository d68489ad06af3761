/*
 * Applies an eyeshadow part. getCategory picks the material id under key 5, aux value first, loads
 * its plist data and fixes the slider intensity. apply saves that id to the store and applies the
 * data through the controller. apply relies on the plistData and inherited materialId and index
 * that getCategory leaves behind.
 */
package com.renvozo.makeupsenior.makeup;

import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.core.edit.ar.ArHairController;
import com.renvozo.makeupeditor.core.edit.ar.ArTypeController;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.PartPlistData;
import com.renvozo.makeupeditor.category.MakeupCategory;
import com.renvozo.makeupeditor.effect.base.ArEffect;
import com.renvozo.makeupsenior.model.FaceMakeupStore;

public class EyeshadowMakeupProcessor extends ArEffect {

    /**
     * Only getCategory assigns it. While it is null, apply returns false and the category is
     * inactive.
     */
    private PartPlistData plistData;

    public EyeshadowMakeupProcessor() {
        super(5);
    }

    @Override
    public boolean apply(ArTypeController controller, ArHairController hairController) {
        boolean applied = false;

        if (controller != null && plistData != null) {
            // A visible choice updates the main value for key 5, and a hidden one only the aux
            // value.
            if (visible) {
                FaceMakeupStore.getInstance().setValue(5, materialId);
            } else {
                FaceMakeupStore.getInstance().setAuxValue(5, materialId);
            }

            if (enabled) {
                FaceMakeupStore.getInstance().setColorValue(effectId, materialId);
            }

            controller.applyPlistData(plistData);

            applied = true;
        }

        return applied;
    }

    @Override
    public MakeupCategory getCategory() {
        MakeupCategory category = new MakeupCategory();

        materialId = FaceMakeupStore.getInstance().getAuxValue(5);
        // -1 in the aux slot means unset, so the main value for key 5 is used.
        if (materialId == -1) {
            materialId = FaceMakeupStore.getInstance().getValue(5);
        }

        if (enabled) {
            FaceMakeupStore.getInstance().setCurrentThemeMakeup((ThemeMakeupConcrete) null);
        }

        clearMaterial();
        index = FaceMakeupStore.getInstance().getIntensityLevel(materialId);

        plistData = loadPlistData(PartPosition.EYE_SHADOW);
        // With no stored intensity, the plist data count becomes the default and is persisted. A
        // count of 3 gives index 3.
        if (index == -1 && plistData != null) {
            index = plistData.getPlistDataCount(); // 默认值
            FaceMakeupStore.getInstance().setIntensityLevel(materialId, index);
        }

        if (plistData != null) {
            // The slider is index over 100, so index 90 becomes 0.9.
            plistData.setSlideValue(index / 100f);
            FaceMakeupStore.getInstance().setAuxLevel(materialId, index);
        }

        category.setPlistData(plistData);
        category.setActive(plistData != null);
        category.setEnabled(enabled);
        return category;
    }
}
