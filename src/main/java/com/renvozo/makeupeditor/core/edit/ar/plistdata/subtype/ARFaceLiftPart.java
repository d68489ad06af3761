package com.renvozo.makeupeditor.core.edit.ar.plistdata.subtype;

/**
 * Face-shaping parts of the face lift plist layer, each with the engine id of its slider.
 */
public enum ARFaceLiftPart {
    BIG_EYE(4353),
    EYE_DISTANCE(4354),
    THIN_FACE(4355),
    SMALL_FACE(4356),
    NARROW_FACE(4357),
    CHIN(4358),
    NOSE(4359),
    NOSE_BRIDGE(4360),
    NOSE_TIP(4361),
    MOUTH(4362),
    MOUTH_HEIGHT(4363),
    FOREHEAD(4364);

    private final int slideParamFlag;

    ARFaceLiftPart(int slideParamFlag) {
        this.slideParamFlag = slideParamFlag;
    }

    public int getSlideParamFlag() {
        return slideParamFlag;
    }
}
