/*
 * Holds the makeup section of one report: six part results plus an integer skin level, each
 * reached only through a plain getter and setter pair. AssistantAnalysisManager reads these parts
 * to build its facial, skin and makeup report beans, and it writes display names onto the part
 * objects it returns.
 */
package com.renvozo.makeupassistant.bean.result.makeup;

import com.renvozo.makeupcore.bean.BaseBean;

/**
 * Makeup section of an analysis report. The snake_case names follow the keys that GsonUtils reads
 * back when the report is loaded from file.
 */
public class MakeupReportResult extends BaseBean {

    /**
     * buildMakeupParts and buildSkinReportBean use this part as the skin part of the report, and
     * buildFacialReportBean takes its skin quality as the skin type.
     */
    private SkinPartResult concealer;

    private BaseMakeupResult base_makeup;

    /**
     * A primitive, so a report that never sets it reads as 0 rather than null.
     */
    private int skin_level;

    private EyePartResult eye;

    private LipPartResult lip;

    private EyebrowPartResult eyebrow;

    private FacePartResult face;

    public SkinPartResult getConcealer() {
        return concealer;
    }

    public void setConcealer(SkinPartResult concealer) {
        this.concealer = concealer;
    }

    public BaseMakeupResult getBase_makeup() {
        return base_makeup;
    }

    public void setBase_makeup(BaseMakeupResult base_makeup) {
        this.base_makeup = base_makeup;
    }

    public int getSkin_level() {
        return skin_level;
    }

    public void setSkin_level(int skin_level) {
        this.skin_level = skin_level;
    }

    public EyePartResult getEye() {
        return eye;
    }

    public void setEye(EyePartResult eye) {
        this.eye = eye;
    }

    public LipPartResult getLip() {
        return lip;
    }

    public void setLip(LipPartResult lip) {
        this.lip = lip;
    }

    public EyebrowPartResult getEyebrow() {
        return eyebrow;
    }

    public void setEyebrow(EyebrowPartResult eyebrow) {
        this.eyebrow = eyebrow;
    }

    public FacePartResult getFace() {
        return face;
    }

    public void setFace(FacePartResult face) {
        this.face = face;
    }

}
