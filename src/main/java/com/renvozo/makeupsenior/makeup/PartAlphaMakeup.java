/*
 * Sets the opacity of one makeup part, given as a native position and an alpha that apply divides
 * by 100; setPartAlpha must be called before getCategory and apply. getCategory stores the alpha
 * as the level of that part's current material. apply converts the position to a plist data type
 * and sends the alpha to the hair controller for HAIR, or to the type controller for any other
 * type. isActive always returns false for this effect.
 */
package com.renvozo.makeupsenior.makeup;

import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.core.edit.ar.ArHairController;
import com.renvozo.makeupeditor.core.edit.ar.ArTypeController;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataType;
import com.renvozo.makeupeditor.effect.base.ArEffect;
import com.renvozo.makeupeditor.category.MakeupCategory;
import com.renvozo.makeupsenior.model.FaceMakeupStore;
import com.renvozo.makeupsenior.util.MakeupSeniorLog;

public class PartAlphaMakeup extends ArEffect {

    private int partPosition;
    private int alpha;

    public PartAlphaMakeup() {
        super(-3);
    }

    public void setPartAlpha(int position, int alpha) {
        this.partPosition = position;
        this.alpha = alpha;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean apply(ArTypeController typeController,
                         ArHairController hairController) {
        if (null != typeController) {
            ARPlistDataType plistDataType = PartPosition.getByNativeValue
                    (partPosition).getARPlistDataType();
            if (null != plistDataType) {
                // Example: alpha 40 becomes 0.4.
                float alp = alpha / 100f;
                if (plistDataType == ARPlistDataType.HAIR) {
                    hairController.setIntensity(alp);
                } else {
                    typeController.adjustTypeAlpha(plistDataType, alp);
                }
                MakeupSeniorLog.log("set part alpha " + alpha + "@" + partPosition);
                return true;
            }
        }
        // False is returned when the type controller is null or the position maps to no plist data
        // type.
        return false;
    }

    @Override
    public MakeupCategory getCategory() {
        MakeupCategory category = new MakeupCategory();
        // Position 3 looks up its material under 601 and 12 stores a flag level, matching how
        // HairMakeup reads its level; every other position uses its own key and an intensity
        // level.
        if (3 == partPosition) {
            // position 3 keeps its material under id 601
            long mId = FaceMakeupStore.getInstance().getValue(601);
            FaceMakeupStore.getInstance().setIntensityLevel(mId, alpha);
        } else if (12 == partPosition) {
            long mId = FaceMakeupStore.getInstance().getValue(partPosition);
            FaceMakeupStore.getInstance().setFlagLevel(mId, alpha);
        } else {
            long mId = FaceMakeupStore.getInstance().getValue(partPosition);
            FaceMakeupStore.getInstance().setIntensityLevel(mId, alpha);
        }

        // A position of 601 takes the else branch above, reading key 601, and is then rewritten to
        // 3, so apply later resolves native value 3.
        if (partPosition == 601) {
            partPosition = 3;
        }
        // The current theme is cleared on every call, where the part effects clear it only when
        // enabled.
        FaceMakeupStore.getInstance().setCurrentThemeMakeup(null);
        category.setSuccess(true);
        category.setEnabled(true);
        return category;
    }
}
