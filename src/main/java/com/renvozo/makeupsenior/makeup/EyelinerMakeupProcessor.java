/*
 * Applies an eyeliner part whose shape id is stored under key 10 and whose color id is stored
 * under key 1001. getCategory loads the shape plist, attaches the color extra data and sets the
 * intensity. apply stores the material id and passes the plist to the controller. apply has an
 * effect only after getCategory has set plistData.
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

public class EyelinerMakeupProcessor extends ArEffect {

    private PartPlistData plistData = null;
    /**
     * Color id used when key 1001 has no main value.
     */
    private final long defaultColor = 20000L;

    public EyelinerMakeupProcessor() {
        super(10);
    }

    @Override
    public boolean apply(ArTypeController controller, ArHairController hairController) {
        boolean applied = false;

        // A non-null applyPartFlag is required on top of a loaded plist.
        if (controller != null && plistData != null && plistData.applyPartFlag() != null) {
            if (visible) {
                FaceMakeupStore.getInstance().setValue(10, materialId);
            } else {
                // When not visible, only the aux value for key 10 is updated.
                FaceMakeupStore.getInstance().setAuxValue(10, materialId);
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

        materialId = FaceMakeupStore.getInstance().getAuxValue(10);
        if (materialId == -1) {
            materialId = FaceMakeupStore.getInstance().getValue(10);
        }

        if (enabled) {
            FaceMakeupStore.getInstance().setCurrentThemeMakeup((ThemeMakeupConcrete) null);
        }

        clearMaterial();
        index = FaceMakeupStore.getInstance().getIntensityLevel(materialId);
        // The color is read from the main value alone, without checking an aux value first.
        long colorId = FaceMakeupStore.getInstance().getValueOrDefault(1001, defaultColor);

        String partPlistPath = MakeupPathUtil.getMakeupPartPath(PartPosition.EYE_LINER, materialId);
        String partColorData = MakeupPathUtil.getMakeupPartPath(PartPosition.EYE_LINER_COLOR, colorId);

        plistData = ARPlistDataLoader.loadPlistData(ARPlistDataType.EYELINER, partPlistPath);
        MakeupPartColor partColor = ARPlistDataLoader.loadExtraData(partColorData);
        if (plistData != null) {
            // Color data is attached even when null, and the category's active state depends only
            // on the shape plist.
            plistData.setExtraData(partColor);

            if (index == -1) {
                // A missing intensity falls back to the plist data count, which is saved for this
                // material. A count of 6 gives index 6.
                index = plistData.getPlistDataCount(); // 默认值
                FaceMakeupStore.getInstance().setIntensityLevel(materialId, index);
            }
            // index is divided by 100 for the slider, so index 40 becomes 0.4.
            plistData.setSlideValue(index / 100f);
            FaceMakeupStore.getInstance().setAuxLevel(materialId, index);
        }

        category.setPlistData(plistData);
        category.setActive(plistData != null);
        category.setEnabled(enabled);
        return category;
    }
}
