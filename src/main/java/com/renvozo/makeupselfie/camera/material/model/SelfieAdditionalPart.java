/*
 * Fixed set of sub-parts, each tied to one PartPosition. Each constant also holds mutable state:
 * the selections offered and the one chosen. That state is set from outside and shared by every
 * user of the constant for the life of the process. getByPartPosition maps a position back to its
 * sub-part.
 */
package com.renvozo.makeupselfie.camera.material.model;

import android.support.annotation.Nullable;

import com.renvozo.makeupeditor.configuration.PartPosition;

import java.util.List;

/**
 * 相机主页美妆部位的"子部位"
 */
public enum SelfieAdditionalPart {

    MOUTH_TYPE(PartPosition.MOUTH),
    BLUSHER(PartPosition.BLUSHER),
    EYE_BROW_COLOR(PartPosition.EYE_BROW_COLOR),
    EYE_LINER_COLOR(PartPosition.EYE_LINER_COLOR),
    EYE_LASH_COLOR(PartPosition.EYE_LASH_COLOR);
    /**
     * Null until setAdditionalMaterialWrappers is called. The list reference is stored as given.
     */
    private List<MaterialSelection> mAdditionalMaterialWrappers;
    private PartPosition mPartPosition;

    SelfieAdditionalPart(PartPosition partPosition) {
        this.mPartPosition = partPosition;
    }

    /**
     * Null until setSelectedMaterialWrapper is called.
     */
    private MaterialSelection mSelectedMaterialWrapper;

    @Nullable
    public static SelfieAdditionalPart getByPartPosition(PartPosition partPosition) {
        // Linear scan that returns the first match. It returns null for positions no constant
        // uses; for example, PartPosition.HAIR gives null.
        for (SelfieAdditionalPart each : values()) {
            if (each.getPartPosition() == partPosition) {
                return each;
            }
        }
        return null;
    }

    public List<MaterialSelection> getAdditionalMaterialWrappers() {
        return mAdditionalMaterialWrappers;
    }

    public void setAdditionalMaterialWrappers(
            List<MaterialSelection> additionalMaterialWrappers) {
        mAdditionalMaterialWrappers = additionalMaterialWrappers;
    }

    public PartPosition getPartPosition() {
        return mPartPosition;
    }

    public MaterialSelection getSelectedMaterialWrapper() {
        return mSelectedMaterialWrapper;
    }

    public void setSelectedMaterialWrapper(MaterialSelection selectedMaterialWrapper) {
        mSelectedMaterialWrapper = selectedMaterialWrapper;
    }
}
