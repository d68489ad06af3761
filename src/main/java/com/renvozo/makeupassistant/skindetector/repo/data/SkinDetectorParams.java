/*
 * A flat set of per-measure detection results: int and float scores, plus string image references
 * grouped by measure. One instance serves as the whole-image parameters in SkinDetectorSession.
 * Three more serve as the forehead, nose and cheek entries of ThreePointDetectorParams, which
 * detectSkin turns into JSON through GsonUtils.toJson. Because the object is serialized, renaming
 * a field may change the data that is uploaded.
 */
package com.renvozo.makeupassistant.skindetector.repo.data;

import com.renvozo.makeupcore.bean.BaseBean;

/**
 * <p>
 * 皮肤检测接口上传的检测参数
 * </p>
 */
public class SkinDetectorParams extends BaseBean {

    // 黑头检测
    private int Blackhead_Red_Score;
    /**
     * Every int score starts at 0 until set, so an item that was never measured reads as 0.
     */
    private int Blackhead_Score;
    /**
     * Pic_ fields hold image references as strings and stay null until set; no format is checked
     * here.
     */
    private String Pic_BlackHead;

    // 化妆残留检测
    private String Pic_Uv;
    private int Makeup_Residue_Score;

    // 色斑检测
    private int PigmentationWL_Score;
    private int PigmentationPL_Score;

    // 皮肤油脂检测
    private float Oil_Score;
    private String Pic_Ol;
    private String Pic_Wl;
    private String Pic_Pl;

    // 皮肤屏障检测
    private String Pic_Pores;
    private int Pore_Score;
    private String Pic_Sensitivity;// 皮肤敏感度
    private int Residue_Score;// 皮肤残留
    private int Sensitivity_Score;
    private int Sunscreen_Score;// 防晒
    /**
     * Water_Score and Oil_Score are the only float fields; the rest are int, so a fractional value
     * for any other score must be rounded by the caller before setting.
     */
    private float Water_Score;// 皮肤含水量
    private String Pic_SkinCell;
    private int SkinCell_Score;

    // 肤色检测
    private int SkinComplexion_Level;
    /**
     * The complexion values are four separate ints. The class derives nothing from them; for
     * example, the average level is stored as given rather than computed.
     */
    private int SkinComplexion_PantoneColorLevel_Average;
    private int SkinComplexion_PantoneLLevel;
    private int SkinComplexion_Score;


    /**
     * Accessors only copy values in and out, with no validation or range check, so any int,
     * including a negative one, is stored as passed.
     */
    public int getBlackhead_Red_Score() {
        return Blackhead_Red_Score;
    }

    /**
     * Each setter parameter differs from its field only in the case of the first letter, which is
     * why the plain assignment reaches the field. If a parameter were renamed to the exact field
     * name, the line would become a self-assignment and the setter would stop storing anything.
     */
    public void setBlackhead_Red_Score(int blackhead_Red_Score) {
        Blackhead_Red_Score = blackhead_Red_Score;
    }

    public int getBlackhead_Score() {
        return Blackhead_Score;
    }

    public void setBlackhead_Score(int blackhead_Score) {
        Blackhead_Score = blackhead_Score;
    }

    public int getMakeup_Residue_Score() {
        return Makeup_Residue_Score;
    }

    public void setMakeup_Residue_Score(int makeup_Residue_Score) {
        Makeup_Residue_Score = makeup_Residue_Score;
    }

    public float getOil_Score() {
        return Oil_Score;
    }

    public void setOil_Score(float oil_Score) {
        Oil_Score = oil_Score;
    }

    public String getPic_BlackHead() {
        return Pic_BlackHead;
    }

    public void setPic_BlackHead(String pic_BlackHead) {
        Pic_BlackHead = pic_BlackHead;
    }

    public String getPic_Ol() {
        return Pic_Ol;
    }

    public void setPic_Ol(String pic_Ol) {
        Pic_Ol = pic_Ol;
    }

    public String getPic_Pl() {
        return Pic_Pl;
    }

    public void setPic_Pl(String pic_Pl) {
        Pic_Pl = pic_Pl;
    }

    public String getPic_Pores() {
        return Pic_Pores;
    }

    public void setPic_Pores(String pic_Pores) {
        Pic_Pores = pic_Pores;
    }

    public String getPic_Sensitivity() {
        return Pic_Sensitivity;
    }

    public void setPic_Sensitivity(String pic_Sensitivity) {
        Pic_Sensitivity = pic_Sensitivity;
    }

    public String getPic_SkinCell() {
        return Pic_SkinCell;
    }

    public void setPic_SkinCell(String pic_SkinCell) {
        Pic_SkinCell = pic_SkinCell;
    }

    public String getPic_Uv() {
        return Pic_Uv;
    }

    public void setPic_Uv(String pic_Uv) {
        Pic_Uv = pic_Uv;
    }

    public String getPic_Wl() {
        return Pic_Wl;
    }

    public void setPic_Wl(String pic_Wl) {
        Pic_Wl = pic_Wl;
    }

    public int getPigmentationPL_Score() {
        return PigmentationPL_Score;
    }

    public void setPigmentationPL_Score(int pigmentationPL_Score) {
        PigmentationPL_Score = pigmentationPL_Score;
    }

    public int getPigmentationWL_Score() {
        return PigmentationWL_Score;
    }

    public void setPigmentationWL_Score(int pigmentationWL_Score) {
        PigmentationWL_Score = pigmentationWL_Score;
    }

    public int getPore_Score() {
        return Pore_Score;
    }

    public void setPore_Score(int pore_Score) {
        Pore_Score = pore_Score;
    }

    public int getResidue_Score() {
        return Residue_Score;
    }

    public void setResidue_Score(int residue_Score) {
        Residue_Score = residue_Score;
    }

    public int getSensitivity_Score() {
        return Sensitivity_Score;
    }

    public void setSensitivity_Score(int sensitivity_Score) {
        Sensitivity_Score = sensitivity_Score;
    }

    public int getSkinCell_Score() {
        return SkinCell_Score;
    }

    public void setSkinCell_Score(int skinCell_Score) {
        SkinCell_Score = skinCell_Score;
    }

    public int getSkinComplexion_Level() {
        return SkinComplexion_Level;
    }

    public void setSkinComplexion_Level(int skinComplexion_Level) {
        SkinComplexion_Level = skinComplexion_Level;
    }

    public int getSkinComplexion_PantoneColorLevel_Average() {
        return SkinComplexion_PantoneColorLevel_Average;
    }

    public void setSkinComplexion_PantoneColorLevel_Average(int skinComplexion_PantoneColorLevel_Average) {
        SkinComplexion_PantoneColorLevel_Average = skinComplexion_PantoneColorLevel_Average;
    }

    public int getSkinComplexion_PantoneLLevel() {
        return SkinComplexion_PantoneLLevel;
    }

    public void setSkinComplexion_PantoneLLevel(int skinComplexion_PantoneLLevel) {
        SkinComplexion_PantoneLLevel = skinComplexion_PantoneLLevel;
    }

    public int getSkinComplexion_Score() {
        return SkinComplexion_Score;
    }

    public void setSkinComplexion_Score(int skinComplexion_Score) {
        SkinComplexion_Score = skinComplexion_Score;
    }

    public int getSunscreen_Score() {
        return Sunscreen_Score;
    }

    public void setSunscreen_Score(int sunscreen_Score) {
        Sunscreen_Score = sunscreen_Score;
    }

    public float getWater_Score() {
        return Water_Score;
    }

    public void setWater_Score(float water_Score) {
        // Uses the same case-only naming as the other setters, and the value is stored without
        // rounding.
        Water_Score = water_Score;
    }
}
