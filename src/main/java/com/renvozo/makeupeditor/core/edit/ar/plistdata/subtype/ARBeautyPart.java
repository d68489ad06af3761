package com.renvozo.makeupeditor.core.edit.ar.plistdata.subtype;

/**
 * Sub-effects of the beauty plist layer, each with the engine parameter id that drives it and the
 * kinds of control (slider, check box) it accepts.
 */
public enum ARBeautyPart {
    WHITEN(4129, true, false),
    DARK_CIRCLES(8193, false, true),
    BRIGHT_EYES(8194, false, true),
    WHITE_TEETH(8195, false, true),
    BIG_EYES(8196, false, true),
    SMART_SHAPE(8197, false, true),
    REMOVE_SPOTS(8198, false, true),
    ABROAD(8199, false, true);

    private final int paramFlag;
    private final boolean slideSupported;
    private final boolean checkSupported;

    ARBeautyPart(int paramFlag, boolean slideSupported, boolean checkSupported) {
        this.paramFlag = paramFlag;
        this.slideSupported = slideSupported;
        this.checkSupported = checkSupported;
    }

    public int getParamFlag() {
        return paramFlag;
    }

    public boolean isSlideSupported() {
        return slideSupported;
    }

    public boolean isCheckSupported() {
        return checkSupported;
    }
}
