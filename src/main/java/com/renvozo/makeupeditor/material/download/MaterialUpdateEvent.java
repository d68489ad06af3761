package com.renvozo.makeupeditor.material.download;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;

/**
 * Posted whenever a material's download state or progress changes.
 */
public class MaterialUpdateEvent {
    private final ThemeMakeupMaterial material;

    public MaterialUpdateEvent(ThemeMakeupMaterial material) {
        this.material = material;
    }

    public ThemeMakeupMaterial getMaterial() {
        return material;
    }
}
