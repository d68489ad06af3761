/*
 * Display data for one detection type: its name, up to two image URLs, a level name, two score and
 * name pairs, and a Pantone name and color. Every field is a String, scores included, so any
 * numeric use needs parsing by the caller.
 */
package com.renvozo.makeupassistant.skindetector.repo.data;

import com.renvozo.makeupcore.bean.BaseBean;

public class SkinDetectorSdkInfoBean extends BaseBean {

    private String name; //  检测类型  如：化妆残留检测
    private String imageUrl;
    /**
     * imageUrl2 is a second, independent image field, and either URL may be null.
     */
    private String imageUrl2;

    private String level_name;
    /**
     * score1 and score2 each pair with a name field for their label. Nothing here ties the two
     * together, so set both halves of a pair.
     */
    private String score1;
    private String score1_name;
    private String score2;
    private String score2_name;

    private String pantone_name;
    /**
     * The color is kept as text in whatever form it arrives; this class neither parses nor checks
     * it.
     */
    private String pantone_color;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageUrl2() {
        return imageUrl2;
    }

    public String getLevel_name() {
        return level_name;
    }

    public String getName() {
        return name;
    }

    public String getPantone_color() {
        return pantone_color;
    }

    public String getPantone_name() {
        return pantone_name;
    }

    public String getScore1() {
        return score1;
    }

    public String getScore1_name() {
        return score1_name;
    }

    public String getScore2() {
        return score2;
    }

    public String getScore2_name() {
        return score2_name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageUrl2(String imageUrl2) {
        this.imageUrl2 = imageUrl2;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPantone_color(String pantone_color) {
        this.pantone_color = pantone_color;
    }

    public void setPantone_name(String pantone_name) {
        this.pantone_name = pantone_name;
    }

    public void setScore1(String score1) {
        this.score1 = score1;
    }

    public void setScore1_name(String score1_name) {
        this.score1_name = score1_name;
    }

    public void setScore2(String score2) {
        this.score2 = score2;
    }

    public void setScore2_name(String score2_name) {
        this.score2_name = score2_name;
    }
}
