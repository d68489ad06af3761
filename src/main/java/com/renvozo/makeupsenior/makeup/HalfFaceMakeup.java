/*
 * Turns the half-face effect on or off from a flag in FaceMakeupStore's aux slot under key -5.
 * getCategory reads the flag, with 0 as the default, and when it is 1 resolves the half-face plist
 * data. apply then applies that data or removes the HALF_FACE type from the type controller, so
 * the flag read in getCategory decides which branch apply takes.
 */
package com.renvozo.makeupsenior.makeup;

import com.renvozo.makeupeditor.core.edit.ar.ArHairController;
import com.renvozo.makeupeditor.core.edit.ar.ArTypeController;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataType;
import com.renvozo.makeupeditor.effect.base.EffectResult;
import com.renvozo.makeupeditor.effect.base.ArEffect;
import com.renvozo.makeupeditor.arplist.HalfFaceResolver;
import com.renvozo.makeupeditor.category.MakeupCategory;
import com.renvozo.makeupsenior.model.FaceMakeupStore;

public class HalfFaceMakeup extends ArEffect {

    private ARPlistDataBase halfFaceData;
    private boolean halfFaceEnabled;

    public HalfFaceMakeup() {
        super(-5);
    }

    @Override
    public boolean apply(ArTypeController typeController,
                         ArHairController hairController) {
        if (halfFaceEnabled) {
            if (null == halfFaceData) return false;
            typeController.applyPlistData(halfFaceData);
        } else {
            typeController.removeType(ARPlistDataType.HALF_FACE);
        }
        return true;
    }

    @Override
    public MakeupCategory getCategory() {
        MakeupCategory category = new MakeupCategory();
        // Any value other than 1, including the default 0 for a missing entry, counts as off.
        halfFaceEnabled = FaceMakeupStore.getInstance().getAuxValueOrDefault(-5, 0) == 1;
        if (halfFaceEnabled) {
            EffectResult effectResult = new HalfFaceResolver().resolve(null);
            if (null != effectResult) {
                // Only the first resolved item is kept; a null result leaves halfFaceData as it
                // was, which may hold data from an earlier call.
                halfFaceData = effectResult.getItems().get(0);
            }
            category.setPlistData(halfFaceData);
            category.setSuccess(null != halfFaceData);
        } else {
            // Marked removed and successful, since turning the effect off needs no data.
            category.setRemoved(true);
            category.setSuccess(true);
        }
        return category;
    }
}
