/*
 * Maps each skin analysis task to a numeric id, a native MTSkinMicro task type, a key naming its
 * score, and three flags for which images it needs: white, polarized and blue (uv).
 * SkinAnalyzer.runTaskWithRepo uses the flags to choose which session bitmaps to pass. Several
 * constants share a native task type and differ only in score key. T_Complexion_Grade is used four
 * times, and T_WaterOil and T_BlackHeads twice each. The ids skip 8, so they do not equal
 * ordinals.
 */
package com.renvozo.makeupassistant.skindetector.analysis;

import com.renvozo.core.skinmicro.MTSkinMicro;

public enum DetectorTaskType {
    /**
     * 残留物
     */
    Residue_MakeUp(0, MTSkinMicro.TaskType.T_Residue_MakeUp, "Makeup_Residue_Score", false, true, false),
    Residue_Fiber(1, MTSkinMicro.TaskType.T_Residue_Fiber, "Residue_Score", false, false, true),
    /**
     * 油脂
     */
    Oli(2, MTSkinMicro.TaskType.T_WaterOil, "Oil_Score", true, true, false),
    /**
     * 毛孔
     */
    Pores(3, MTSkinMicro.TaskType.T_Pores, "Pore_Score", true, false, false),
    /**
     * 黑头
     */
    BlackHeads(4, MTSkinMicro.TaskType.T_BlackHeads, "Blackhead_Score", false, false, true),
    /**
     * 深层色素（底层色素）
     */
    Pigment_PL(5, MTSkinMicro.TaskType.T_Pigment_PL, "PigmentationPL_Score", true, true, false),
    /**
     * 色素(表层)
     */
    Pigment_WL(6, MTSkinMicro.TaskType.T_Pigment_WL, "PigmentationWL_Score", true, true, false),
    /**
     * 皮肤底层（敏感度）
     */
    Sensitive(7, MTSkinMicro.TaskType.T_Sensitive, "Sensitivity_Score", false, true, false),
    /**
     * 防晒
     */
    SunScreen_Value(9, MTSkinMicro.TaskType.T_SunScreen_Value, "Sunscreen_Score", true, true, true),
    /**
     * 修容分级
     */
    Complexion_Grade(10, MTSkinMicro.TaskType.T_Complexion_Grade, "SkinComplexion_PantoneLLevel", true, true, false),
    /**
     * Same native task as Complexion_Grade; only the score key differs.
     */
    Complexion_Grade_Color(11, MTSkinMicro.TaskType.T_Complexion_Grade, "SkinComplexion_PantoneColorLevel", true, true, false),
    /**
     * 皮肤纹理（皮肤细胞）
     */
    SkinCell(12, MTSkinMicro.TaskType.T_SkinCell, "SkinCell_Score", true, true, false),
    /**
     * 水分
     */
    Water(13, MTSkinMicro.TaskType.T_WaterOil, "Water_Score", true, true, false),
    /**
     * 肤色分级 ，光照校正
     */
    Complexion_Grade_LIGHT_Level(14, MTSkinMicro.TaskType.T_Complexion_Grade, "SkinComplexion_Level", true, true, false),
    /**
     * 黑头（去角质）
     */
    BlackHeadsRed(15, MTSkinMicro.TaskType.T_BlackHeads, "Blackhead_Red_Score", false, false, true),

    /**
     * 肤色分级 。环境光色
     */
    Complexion_Grade_Score(16, MTSkinMicro.TaskType.T_Complexion_Grade, "SkinComplexion_Score", true, true, false),

    /**
     * 净油分
     */
    Oil_New(17, MTSkinMicro.TaskType.T_Oil, "ImgOil_Score", true, true, false);


    private int mType;
    private boolean need_wl;
    private boolean need_pl;
    private boolean need_uv;
    private MTSkinMicro.TaskType mTaskType;
    private String scoreKey;
    private boolean isWaterOli = false;


    /**
     * Flags are stored exactly as given and cannot change afterwards.
     */
    private DetectorTaskType(int type, MTSkinMicro.TaskType taskType, String scoreKey, boolean need_wl, boolean need_pl, boolean need_uv) {
        this.mType = type;
        this.mTaskType = taskType;
        this.scoreKey = scoreKey;
        this.need_wl = need_wl;
        this.need_pl = need_pl;
        this.need_uv = need_uv;
    }

    private DetectorTaskType(int type, boolean isWaterOli) {
        this.mType = type;
        this.isWaterOli = isWaterOli;
    }

    public String getScoreKey() {
        return scoreKey;
    }

    public MTSkinMicro.TaskType getTaskType() {
        return mTaskType;
    }

    /**
     * Returns the declared id, not the ordinal: SunScreen_Value has ordinal 8 but id 9.
     */
    public int getType() {
        return mType;
    }

    public boolean isNeed_pl() {
        return need_pl;
    }

    public boolean isNeed_uv() {
        return need_uv;
    }

    public boolean isNeed_wl() {
        return need_wl;
    }

    public boolean isWaterOli() {
        return isWaterOli;
    }

}
