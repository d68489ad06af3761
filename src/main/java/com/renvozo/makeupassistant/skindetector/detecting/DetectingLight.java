/*
 * Pairs each selectable detection light with the capture light sent to the device manager, the
 * image mode used by the skin analysis SDK and a short display label.
 */
package com.renvozo.makeupassistant.skindetector.detecting;

import com.renvozo.core.skinmicro.MTSkinMicro;
import com.renvozo.seine.MTSeineManager;

public enum DetectingLight {
    WHITE("表层", MTSeineManager.Light.WHITE, MTSkinMicro.ImageMode.WhiteLight),
    POLARIZED("底层", MTSeineManager.Light.POL, MTSkinMicro.ImageMode.PolarizedLight),
    BLUE("紫质", MTSeineManager.Light.UV, MTSkinMicro.ImageMode.UVLight);

    private String name;
    private MTSkinMicro.ImageMode imageMode;
    private MTSeineManager.Light light;

    /**
     * Arguments run label, device light, image mode, which is not the order the fields are
     * declared in.
     */
    DetectingLight(String name, MTSeineManager.Light light, MTSkinMicro.ImageMode imageMode) {
        this.name = name;
        this.light = light;
        this.imageMode = imageMode;
    }

    public MTSkinMicro.ImageMode getImageMode() {
        return imageMode;
    }

    public MTSeineManager.Light getLight() {
        return light;
    }

    public String getName() {
        return name;
    }
}
