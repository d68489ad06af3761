/*
 * A plain data holder for a scene detection report. It carries text sections, a list of state
 * cards, a list of efficacy recommendations, a product recommendation, level and score pairs for
 * oil, water and red, and an overall level and score. It is stored in SkinDetectorSession through
 * setReport and also wrapped by SceneDetectorReportWrapBean. The accessors only read and write
 * fields, with no checks or defaults.
 */
package com.renvozo.makeupassistant.skindetector.repo.data;

import com.renvozo.makeupcore.bean.BaseBean;

import java.util.List;

public class SceneDetectorReportBean extends BaseBean {

    /**
     * Reference fields start as null and int fields as 0, so a level or score that was never set
     * reads as 0, which looks the same as a real zero.
     */
    private String analysis;//分析
    private List<SkinDetectorReportCapacity> analysis_card;//肌肤状态总结
    private List<SkinDetectorReportEfficacity> efficacities;// 功效推荐
    private int level;//综合肌肤类型
    /**
     * oil, red and water each use the same level and score pairing; a new measure added here
     * should follow the same pattern.
     */
    private int oil_level;
    private int oil_score;
    private String other_suggest;//护肤建议
    private String product_suggest;
    private SkinProductRecommendBean recommend;//产品推荐
    private int red_level;
    private int red_score;
    private int score;
    private String summary;
    private int water_level;
    private int water_score;

    public String getAnalysis() {
        return analysis;
    }

    public List<SkinDetectorReportCapacity> getAnalysis_card() {
        // Returns the stored list itself, not a copy, so edits through it change the report.
        return analysis_card;
    }

    public List<SkinDetectorReportEfficacity> getEfficacities() {
        return efficacities;
    }

    public int getLevel() {
        return level;
    }

    public int getOil_level() {
        return oil_level;
    }

    public int getOil_score() {
        return oil_score;
    }

    public String getOther_suggest() {
        return other_suggest;
    }

    public String getProduct_suggest() {
        return product_suggest;
    }

    public SkinProductRecommendBean getRecommend() {
        // Null when no recommendation was set; callers reading its products should check it first.
        return recommend;
    }

    public int getRed_level() {
        return red_level;
    }

    public int getRed_score() {
        return red_score;
    }

    public int getScore() {
        return score;
    }

    public String getSummary() {
        return summary;
    }

    public int getWater_level() {
        return water_level;
    }

    public int getWater_score() {
        return water_score;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public void setAnalysis_card(List<SkinDetectorReportCapacity> analysis_card) {
        // Stores the caller's list reference without copying it.
        this.analysis_card = analysis_card;
    }

    public void setEfficacities(List<SkinDetectorReportEfficacity> efficacities) {
        this.efficacities = efficacities;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOil_level(int oil_level) {
        this.oil_level = oil_level;
    }

    public void setOil_score(int oil_score) {
        this.oil_score = oil_score;
    }

    public void setOther_suggest(String other_suggest) {
        this.other_suggest = other_suggest;
    }

    public void setProduct_suggest(String product_suggest) {
        this.product_suggest = product_suggest;
    }

    public void setRecommend(SkinProductRecommendBean recommend) {
        this.recommend = recommend;
    }

    public void setRed_level(int red_level) {
        this.red_level = red_level;
    }

    public void setRed_score(int red_score) {
        this.red_score = red_score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setWater_level(int water_level) {
        this.water_level = water_level;
    }

    public void setWater_score(int water_score) {
        this.water_score = water_score;
    }
}
