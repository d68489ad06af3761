/*
 * Describes one choice in a sub-part's option list: nothing (cleared), a specific material, or a
 * mouth type. The constructor is private, so instances come only from the three static factories,
 * and there are no setters. equals and hashCode use all four fields, so two selections match only
 * when the kind and the value are both the same.
 */
package com.renvozo.makeupselfie.camera.material.model;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.configuration.MouthType;

public class MaterialSelection {

    private ThemeMakeupMaterial material;
    private boolean mouth;
    private MouthType mouthType;
    /**
     * Set only by createNone and never exposed. It still counts in equals, so createNone() is not
     * equal to createFromMaterial(null), even though both have null material and mouth type.
     */
    private boolean cleared;

    private MaterialSelection() {
    }

    public static MaterialSelection createNone() {
        MaterialSelection selection = new MaterialSelection();
        selection.cleared = true;
        return selection;
    }

    public static MaterialSelection createFromMaterial(ThemeMakeupMaterial material) {
        MaterialSelection selection = new MaterialSelection();
        selection.material = material;
        return selection;
    }

    public static MaterialSelection createFromMouthType(MouthType mouthType) {
        MaterialSelection selection = new MaterialSelection();
        // The mouth flag is set even when the given mouthType is null.
        selection.mouth = true;
        selection.mouthType = mouthType;
        return selection;
    }

    public ThemeMakeupMaterial getMaterial() {
        return material;
    }

    public boolean isMouth() {
        return mouth;
    }

    public MouthType getMouthType() {
        return mouthType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MaterialSelection selection = (MaterialSelection) o;

        if (mouth != selection.mouth) return false;
        if (cleared != selection.cleared) return false;
        // Mouth types are compared with !=, so only the very same instance matches.
        if (mouthType != selection.mouthType) return false;
        return material != null ? material.equals(selection.material) : selection.material == null;

    }

    @Override
    public int hashCode() {
        int result = material != null ? material.hashCode() : 0;
        result = 31 * result + (mouth ? 1 : 0);
        result = 31 * result + (mouthType != null ? mouthType.hashCode() : 0);
        result = 31 * result + (cleared ? 1 : 0);
        return result;
    }
}
