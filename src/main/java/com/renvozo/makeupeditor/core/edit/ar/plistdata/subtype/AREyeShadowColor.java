package com.renvozo.makeupeditor.core.edit.ar.plistdata.subtype;

import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelStaticPartControlInterfaceJNI.EyeShadowType;

/**
 * Color slots of an eye shadow, each bound to the static part of the matching eye shadow type.
 */
public enum AREyeShadowColor {
    FIRST(EyeShadowType.EyeShadowFirst),
    SECOND(EyeShadowType.EyeShadowSecond),
    SEQUINS(EyeShadowType.EyeShadowSequins),
    THIRD(EyeShadowType.EyeShadowThird),
    FOURTH(EyeShadowType.EyeShadowFourth);

    private final EyeShadowType eyeShadowType;

    AREyeShadowColor(EyeShadowType eyeShadowType) {
        this.eyeShadowType = eyeShadowType;
    }

    public EyeShadowType getEyeShadowType() {
        return eyeShadowType;
    }
}
