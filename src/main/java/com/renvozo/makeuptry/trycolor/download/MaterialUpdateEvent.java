/*
 * EventBus message that MaterialDownloadTask posts whenever a material's progress or download
 * state changes; it carries the material instance itself, not a copy.
 */
package com.renvozo.makeuptry.trycolor.download;

import com.renvozo.makeupcore.bean.TryColorMaterial;

public class MaterialUpdateEvent {

    private TryColorMaterial material;

    public MaterialUpdateEvent(TryColorMaterial material) {
        this.material = material;
    }

    public TryColorMaterial getMaterial() {
        return material;
    }
}
