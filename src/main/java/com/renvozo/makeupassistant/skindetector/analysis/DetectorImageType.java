/*
 * Lists the images the detector flow handles, each with a key string and a Chinese display name.
 * Keys are not unique: the WHITE, POLARIZED and BLUE keys are reused by several feature constants,
 * and SPOT_RESULT shares "cleanliness_result" with CLEANLINESS_RESULT. A lookup by key therefore
 * cannot tell these constants apart, while the enum constant itself can.
 */
package com.renvozo.makeupassistant.skindetector.analysis;

public enum DetectorImageType {
    WHITE("white", "白光"),
    POLARIZED("polarized", "偏振光"),
    BLUE("blue", "蓝光"),

    //去角质
    BLACKHEAD_POLARIZED("polarized", "表皮黑头"),//新测肤器的黑头来自polarized
    BLACKHEAD_BLUE("blue", "痤疮杆菌"),
    BLACKHEAD_RESULT("blackhead_result", "黑头毛孔"),
    CLEANLINESS_POLARIZED("polarized", "角质层"),
    CLEANLINESS_RESULT("cleanliness_result", "残留物"),
    SPOT_POLARIZED("polarized", "底层色素沉积"),//新测肤器的底层色素沉积来自polarized
    SPOT_RESULT("cleanliness_result", "隐藏斑识别"),
    SPOT_WHITE("white", "表层色素沉积"),
    SPOT_WHITE_RESULT("spot_white_result", "表层斑识别"),

    //防晒力
    SUNSCREEN_BLUE("blue", "防晒状态"),
    SUNSCREEN_RESULT("sunscreen_result", "防晒有效区"),

    SENSITIVITY_POLARIZED("polarized", "皮肤底层状态"),
    SENSITIVITY_RESULT("Sensitivity_Result", "血管和血红素组织状态"),

    MOIST_WHITE("white", "皮肤表层状态"),
    MOIST_RESULT("ImgOil_Region", "油脂残留分布"),

    /***********************新的测肤器图像***********************/

    //额头
    FOREHEAD_WHITE("fh_wl", "额头白光"),
    FOREHEAD_POLARIZED("fh_pl", "额头偏振光"),
    FOREHEAD_SENSITIVE("fh_sensitive", "额头敏感度处理图"),
    FOREHEAD_PORES("fh_pores", "额头毛孔处理图"),
    FOREHEAD_SKINCELL("fh_skincell", "额头皮沟皮脊处理图"),
    FOREHEAD_OIL("fh_oil", "额头油图"),

    //鼻翼
    NOSE_WHITE("n_wl", "鼻翼白光"),
    NOSE_POLARIZED("n_pl", "鼻翼偏振光"),
    NOSE_BLUE("n_bl", "鼻翼蓝光"),
    NOSE_SENSITIVE("n_sensitive", "鼻翼敏感度处理图"),
    NOSE_BLACKHEAD("n_blackhead", "鼻翼黑头处理图"),
    NOSE_OIL("n_oil", "鼻翼油图"),

    //脸颊
    FACE_WHITE("f_wl", "脸颊白光"),
    FACE_POLARIZED("f_pl", "脸颊偏振光"),
    FACE_SENSITIVE("f_sensitive", "脸颊敏感度处理图"),
    FACE_PORES("f_pores", "脸颊毛孔处理图"),
    FACE_SKINCELL("f_skincell", "脸颊皮沟皮脊处理图"),
    FACE_OIL("f_oil", "脸颊油图"),;

    private String mKey;

    private String mName;

    /**
     * The second argument is stored as the display name returned by getName.
     */
    private DetectorImageType(String key, String fileName) {
        this.mKey = key;
        this.mName = fileName;
    }

    public String getKey() {
        return mKey;
    }

    public String getName() {
        return mName;
    }
}
