/*
 * Drives face-lift strength on the type controller, either for one part or for every part from
 * BIG_EYE to the end of the enum. Levels come from BeautyFaceLiftManager: a saved value other than
 * -1 is copied into the current value, otherwise the current value is used. In single-part mode
 * apply reuses the level field filled by getCategory, so getCategory must run first or the level
 * stays 0.
 */
package com.renvozo.makeupsenior.makeup;

import android.support.annotation.NonNull;

import com.renvozo.makeupeditor.core.edit.ar.ArHairController;
import com.renvozo.makeupeditor.core.edit.ar.ArTypeController;
import com.renvozo.makeupeditor.effect.base.ArEffect;
import com.renvozo.makeupeditor.category.MakeupCategory;
import com.renvozo.makeupsenior.model.BeautyFaceLiftManager;
import com.renvozo.makeupsenior.model.BeautyFaceLiftManager.FaceLiftPart;

public class FaceLiftMakeup extends ArEffect {

    private FaceLiftPart facePart;
    /**
     * Set only by the boolean constructor; in that case facePart stays null and apply walks the
     * part list itself.
     */
    private boolean applyAll = false;

    public FaceLiftMakeup(@NonNull FaceLiftPart facePart) {
        super(-7);
        this.facePart = facePart;
    }

    public FaceLiftMakeup(boolean applyAll) {
        super(-7);
        this.applyAll = applyAll;
    }

    private int level;

    @Override
    public boolean apply(ArTypeController typeController, ArHairController hairController) {
        if (null == typeController) return false;
        if (applyAll) {
            // Parts declared before BIG_EYE are skipped because the loop starts at its ordinal.
            for (int i = FaceLiftPart.BIG_EYE.ordinal(); i < FaceLiftPart.values().length; i++) {
                FaceLiftPart part = FaceLiftPart.values()[i];
                level = BeautyFaceLiftManager.getInstance().getSavedValue(part);
                if (level==-1){
                    level = BeautyFaceLiftManager.getInstance().getValue(part);
                }else{
                    // A saved value is pushed into the current value, so both agree before the
                    // alpha is set.
                    BeautyFaceLiftManager.getInstance().setValue(part,level);
                }
                // Example: a level of 35 is sent as an alpha of 0.35.
                typeController.adjustFaceLiftAlpha(part.getARFaceLiftPart(),
                        level / 100f);
            }
        } else {
            if (null == facePart) return false;
            typeController.adjustFaceLiftAlpha(facePart.getARFaceLiftPart(),
                    level / 100f);
        }
        return true;
    }

    @Override
    public MakeupCategory getCategory() {
        MakeupCategory category = new MakeupCategory();
        // With the applyAll constructor facePart is null, so nothing is read here and success is
        // still reported.
        if (null != facePart) {
            level = BeautyFaceLiftManager.getInstance().getSavedValue(facePart);
            if (level==-1){
                level = BeautyFaceLiftManager.getInstance().getValue(facePart);
            }else{
                BeautyFaceLiftManager.getInstance().setValue(facePart,level);
            }
        }
        category.setSuccess(true);
        return category;
    }
}
