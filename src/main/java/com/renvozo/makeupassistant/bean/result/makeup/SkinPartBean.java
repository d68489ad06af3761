package com.renvozo.makeupassistant.bean.result.makeup;

/**
 * The skin entry of the makeup report, made of the skin part and the base makeup analysis.
 */
public class SkinPartBean extends BasePartResult {

    private SkinPartResult skinPart;
    private BaseMakeupResult baseMakeupPart;

    public SkinPartResult getSkinPart() {
        return skinPart;
    }

    public void setSkinPart(SkinPartResult skinPart) {
        this.skinPart = skinPart;
    }

    public BaseMakeupResult getBaseMakeupPart() {
        return baseMakeupPart;
    }

    public void setBaseMakeupPart(BaseMakeupResult baseMakeupPart) {
        this.baseMakeupPart = baseMakeupPart;
    }
}
