package com.renvozo.makeupeditor.core.edit.ar.plistdata;

/**
 * Kind of an AR plist layer. Each kind names the engine parameter ids of its overall slider and of
 * its color; 0 means the kind has no such parameter.
 */
public enum ARPlistDataType {
    BEAUTY(4097, 0),
    REMOVE_SPOTS(0, 0),
    REMOVE_EYEBROWS(4097, 0),
    FOUNDATION(4097, 16385),
    MAKEUP_FIRST(4097, 0),
    ERASER_START(0, 0),
    BRONZERS(4097, 16385),
    BLUSHER(4097, 16385),
    MOUTH(4097, 16385),
    EYE_PUPIL(4097, 16385),
    EYESHADOW(4097, 16385),
    EYELINER(4097, 16385),
    EYELASH(4097, 16385),
    EYEBROW(4097, 16385),
    DOUBLE_EYELID(4097, 16385),
    HAIR_DAUB(4097, 16385),
    HAIR(4097, 16385),
    ERASER_END(0, 0),
    FACE_LIFT(0, 0),
    ACCESSORIES(4097, 0),
    HEADDRESS(4097, 0),
    FACE_DECORATE(4097, 0),
    EAR_DROP(4097, 0),
    EYE_DECORATE(4097, 0),
    NECKLACE(4097, 0),
    SPECIAL_FACE_DECORATE(4097, 0),
    BACKSIDE(4097, 0),
    ATMOSPHERE(4097, 0),
    MAKEUP_BACK(4097, 0),
    HALF_FACE(4097, 0),
    WATERMARK(0, 0);

    private final int slideParamFlag;
    private final int colorParamFlag;

    ARPlistDataType(int slideParamFlag, int colorParamFlag) {
        this.slideParamFlag = slideParamFlag;
        this.colorParamFlag = colorParamFlag;
    }

    public int getSlideParamFlag() {
        return slideParamFlag;
    }

    public int getColorParamFlag() {
        return colorParamFlag;
    }
}
