/*
 * Holds the scores of one skin measurement as floats, with a total and a display text beside them.
 * Every score reads 0 until it is set.
 */
package com.renvozo.makeupassistant.bean.result;

import com.renvozo.makeupcore.bean.BaseBean;

public class SkinDimensionResult extends BaseBean {

    private float oil;// 油肤
    private float water;// 水肤
    private float tight;// 紧肤
    private float smooth;
    private float skin;
    private float sensitive;
    private float black_head;
    /**
     * Not derived from the dimension scores above, so it can disagree with them; whoever fills
     * this object must set it too.
     */
    private float total;// 总得分
    private String desc;// 用于显示的文字简介

    /**
     * The no-argument constructor leaves all scores at 0 and desc null.
     */
    public SkinDimensionResult() {
    }

    public float getOil() {
        return oil;
    }

    public void setOil(float oil) {
        this.oil = oil;
    }

    public float getWater() {
        return water;
    }

    public void setWater(float water) {
        this.water = water;
    }

    public float getTight() {
        return tight;
    }

    public void setTight(float tight) {
        this.tight = tight;
    }

    public float getSmooth() {
        return smooth;
    }

    public void setSmooth(float smooth) {
        this.smooth = smooth;
    }

    public float getSkin() {
        return skin;
    }

    public void setSkin(float skin) {
        this.skin = skin;
    }

    public float getSensitive() {
        return sensitive;
    }

    public void setSensitive(float sensitive) {
        this.sensitive = sensitive;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setBlack_head(float black_head) {
        this.black_head = black_head;
    }

    public float getBlack_head() {
        return black_head;
    }
}
