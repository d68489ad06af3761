package com.renvozo.makeupselfie.camera.material.model;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;

/**
 * A material found in the part list: its part and material, with their positions in the lists.
 * The material stays null (index -1) when only the part matched.
 */
public class PartSelection {
    private SelfiePart part;
    private int partIndex = -1;
    private ThemeMakeupMaterial material;
    private int materialIndex = -1;

    public SelfiePart getPart() {
        return part;
    }

    public void setPart(SelfiePart part) {
        this.part = part;
    }

    public int getPartIndex() {
        return partIndex;
    }

    public void setPartIndex(int partIndex) {
        this.partIndex = partIndex;
    }

    public ThemeMakeupMaterial getMaterial() {
        return material;
    }

    public void setMaterial(ThemeMakeupMaterial material) {
        this.material = material;
    }

    public int getMaterialIndex() {
        return materialIndex;
    }

    public void setMaterialIndex(int materialIndex) {
        this.materialIndex = materialIndex;
    }
}
