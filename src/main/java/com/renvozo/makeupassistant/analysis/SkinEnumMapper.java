/*
 * Turns MTSkinData skin-analysis enums into a numeric level or a short string code, each through a
 * switch whose default branch supplies a fallback.
 */
package com.renvozo.makeupassistant.analysis;

import com.renvozo.core.skin.MTSkinData;

public class SkinEnumMapper {

    /**
     * Mild, moderate and serious map to 1, 2 and 3, and any other level gives 0. A null level
     * throws NullPointerException at the switch.
     */
    public static int pandaEyeLevelCode(MTSkinData.PANDAEYE_LEVEL level) {
        int code = 0;
        switch (level) {
            case PE_LEVEL_Mild:
                code = 1;
                break;
            case PE_LEVEL_Moderate:
                code = 2;
                break;
            case PE_LEVEL_Serious:
                code = 3;
                break;
            default:
                break;
        }
        return code;
    }

    /**
     * Shadow, pigment and blood-vessel types each have a fixed code, and every other type falls
     * through to ja04.
     */
    public static String pandaEyeTypeCode(MTSkinData.PANDAEYE_TYPE type) {
        String code;
        switch (type) {
            case eye_shadow:
                code = "ja02";
                break;
            case eye_pigment:
                code = "ja01";
                break;
            case eye_bloodVessel:
                code = "ja03";
                break;
            default:
                code = "ja04";
                break;
        }
        return code;
    }

    /**
     * Oily, dry and neutral each get their own code, and any other type gets ha04.
     */
    public static String skinTypeCode(MTSkinData.SKIN_TYPE type) {
        String code;
        switch (type) {
            case skinType_oil:
                code = "ha01";
                break;
            case skinType_dry:
                code = "ha02";
                break;
            case skinType_neutral:
                code = "ha03";
                break;
            default:
                code = "ha04";
                break;
        }
        return code;
    }


}
