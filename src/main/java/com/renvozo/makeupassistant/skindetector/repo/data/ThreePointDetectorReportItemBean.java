/*
 * Carries one aspect of a report: a title, a description, level and score pairs, colour fields,
 * and a list of per-SDK detail beans. Every value is stored exactly as given, with no parsing or
 * checks. Levels and scores are Strings, so a caller that needs a number must parse them itself
 * and deal with null or non-numeric text. The sdkInfo setter stores the caller's list reference
 * and the getter returns that same reference, so a change through either side shows on the other.
 */
package com.renvozo.makeupassistant.skindetector.repo.data;

import com.renvozo.makeupcore.bean.BaseBean;

import java.util.List;

public class ThreePointDetectorReportItemBean extends BaseBean {

    /**
     * 标题
     */
    private String title;

    /**
     * The black-head and red-head level and score pairs are independent Strings, so one of a pair
     * may be set while the other stays null.
     */
    private String black_head_level;

    private String black_head_score;

    /**
     * 描述
     */
    private String desStr;

    /**
     * The colour and name are kept apart and are never checked against each other.
     */
    private String pantone_color;

    private String pantone_name;

    private String red_head_level;

    private String red_head_score;

    /**
     * sdk 详细信息
     */
    private List<SkinDetectorSdkInfoBean> sdkInfo;


    public String getBlack_head_level() {
        return black_head_level;
    }

    public String getBlack_head_score() {
        return black_head_score;
    }

    public String getDesStr() {
        return desStr;
    }

    public String getPantone_color() {
        return pantone_color;
    }

    public String getPantone_name() {
        return pantone_name;
    }

    public String getRed_head_level() {
        return red_head_level;
    }

    public String getRed_head_score() {
        return red_head_score;
    }

    /**
     * This returns the stored list itself, or null if none was set; it is never an empty default.
     */
    public List<SkinDetectorSdkInfoBean> getSdkInfo() {
        return sdkInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setBlack_head_level(String black_head_level) {
        this.black_head_level = black_head_level;
    }

    public void setBlack_head_score(String black_head_score) {
        this.black_head_score = black_head_score;
    }

    public void setDesStr(String desStr) {
        this.desStr = desStr;
    }

    public void setPantone_color(String pantone_color) {
        this.pantone_color = pantone_color;
    }

    public void setPantone_name(String pantone_name) {
        this.pantone_name = pantone_name;
    }

    public void setRed_head_level(String red_head_level) {
        this.red_head_level = red_head_level;
    }

    public void setRed_head_score(String red_head_score) {
        this.red_head_score = red_head_score;
    }

    public void setSdkInfo(List<SkinDetectorSdkInfoBean> sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
