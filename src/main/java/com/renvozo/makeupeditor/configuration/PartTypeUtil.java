package com.renvozo.makeupeditor.configuration;

public class PartTypeUtil {
    // native values of eyebrow, eyeliner and eyelash
    public static boolean isSpecialPart(int partType) {
        // These literals must match nativeValue of EYE_BROW, EYE_LINER and EYE_LASH in
        // PartPosition.
        return partType == 4 ||
                partType == 10 ||
                partType == 11;
    }

    // native values of blusher color and blusher
    public static boolean isSpecialColorPart(int partType) {
        // These literals must match nativeValue of BLUSHER_COLOR and BLUSHER in PartPosition.
        return partType == 601 ||
                partType == 3;
    }
}
