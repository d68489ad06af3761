/*
 * Clears one makeup part, selected by the inherited intensity field, which holds a part key here
 * rather than a strength. getCategory resolves the stored material id for that part and returns a
 * clearable, always-active category. apply resets the part's store values to -1 unless locked. It
 * then removes the part's data type from the controller, or the hair line data for hair.
 */
package com.renvozo.makeupsenior.makeup;

import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.core.edit.ar.ArHairController;
import com.renvozo.makeupeditor.core.edit.ar.ArTypeController;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataType;
import com.renvozo.makeupeditor.category.MakeupCategory;
import com.renvozo.makeupeditor.effect.base.ArEffect;
import com.renvozo.makeupsenior.util.MakeupSeniorLog;
import com.renvozo.makeupsenior.model.FaceMakeupStore;

public class ClearMakeupProcessor extends ArEffect {

    public ClearMakeupProcessor() {
        super(-1);
    }

    @Override
    public boolean apply(ArTypeController controller, ArHairController hairController) {
        boolean applied = false;

        if (controller != null) {
            if (!locked) {
                // Part 3 keeps its values under key 601, so clearing it resets 601 instead of 3.
                if (3 == intensity) {
                    FaceMakeupStore.getInstance().setColorValue(601, -1L);
                    FaceMakeupStore.getInstance().setValue(601, -1L);
                } else {
                    FaceMakeupStore.getInstance().setColorValue(intensity, -1L);
                    FaceMakeupStore.getInstance().setValue(intensity, -1L);
                }
            }

            // Maps 601 back to 3 before the type lookup. This rewrites the intensity field itself,
            // so later calls see 3.
            if (intensity == 601) {
                intensity = 3;
            }

            ARPlistDataType type = PartPosition.getByNativeValue(intensity).getARPlistDataType();

            if (type != null) {
                if (type == ARPlistDataType.HAIR) {
                    // Hair is cleared through the hair controller, so hairController must be
                    // non-null for this case.
                    hairController.setHairLineData(null);
                } else {
                    controller.removeType(type);
                    // Removing eyebrows also removes the REMOVE_EYEBROWS type that
                    // EyebrowMakeupProcessor may have applied.
                    if (type == ARPlistDataType.EYEBROW) {
                        // 删除眉毛的基础
                        controller.removeType(ARPlistDataType.REMOVE_EYEBROWS);
                    }
                }
                MakeupSeniorLog.log("clear part makeup " + intensity);
                // True only when the part maps to a plist data type. An unmapped part still has
                // its store values reset above.
                applied = true;
            }
        }

        return applied;
    }

    @Override
    public MakeupCategory getCategory() {
        MakeupCategory category = new MakeupCategory();
        if (enabled) {
            FaceMakeupStore.getInstance().setCurrentThemeMakeup((ThemeMakeupConcrete) null);
        }

        int i = intensity;
        // Same 3-to-601 mapping as in apply, done on a local copy so intensity is not changed
        // here.
        if (i == 3) {
            i = 601;
        }

        materialId = FaceMakeupStore.getInstance().getAuxValue(i);
        if (materialId == -1) {
            materialId = FaceMakeupStore.getInstance().getValue(i);
            // When locked, the main value is copied into the aux slot, so later aux reads for this
            // part find it.
            if (locked) {
                FaceMakeupStore.getInstance().setAuxValue(i, materialId);
            }
        }

        index = -1;

        category.setClearable(true);
        category.setActive(true);
        // Only part 17 yields an enabled category.
        category.setEnabled(i == 17);
        return category;
    }
}
