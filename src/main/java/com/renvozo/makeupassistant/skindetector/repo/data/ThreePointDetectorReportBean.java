/*
 * Holds one parsed report as six nullable item beans, one for each reported aspect, each set and
 * read through a plain getter and setter pair with no checks, defaults or copying. A getter
 * returns null for any aspect that was never set, so callers must handle a report that carries
 * only some aspects.
 */
package com.renvozo.makeupassistant.skindetector.repo.data;

import com.renvozo.makeupcore.bean.BaseBean;

public class ThreePointDetectorReportBean extends BaseBean {

    /**
     * Each aspect has its own item bean. Which of the item's level, score, colour or name fields
     * are filled depends on the data set into it, not on this class.
     */
    private ThreePointDetectorReportItemBean black_head;

    private ThreePointDetectorReportItemBean pantone;

    /**
     * 敏感问题
     */
    private ThreePointDetectorReportItemBean sensitive;

    private ThreePointDetectorReportItemBean smooth;

    private ThreePointDetectorReportItemBean tight;

    /**
     * 水油分布
     */
    private ThreePointDetectorReportItemBean water_oil;


    /**
     * Accessor names keep the underscored field names, such as getBlack_head and getWater_oil.
     */
    public ThreePointDetectorReportItemBean getBlack_head() {
        return black_head;
    }

    public ThreePointDetectorReportItemBean getPantone() {
        return pantone;
    }

    public ThreePointDetectorReportItemBean getSensitive() {
        return sensitive;
    }

    public ThreePointDetectorReportItemBean getSmooth() {
        return smooth;
    }

    public ThreePointDetectorReportItemBean getTight() {
        return tight;
    }

    public ThreePointDetectorReportItemBean getWater_oil() {
        return water_oil;
    }

    public void setBlack_head(ThreePointDetectorReportItemBean black_head) {
        this.black_head = black_head;
    }

    public void setPantone(ThreePointDetectorReportItemBean pantone) {
        this.pantone = pantone;
    }

    public void setSensitive(ThreePointDetectorReportItemBean sensitive) {
        this.sensitive = sensitive;
    }

    public void setSmooth(ThreePointDetectorReportItemBean smooth) {
        this.smooth = smooth;
    }

    public void setTight(ThreePointDetectorReportItemBean tight) {
        this.tight = tight;
    }

    public void setWater_oil(ThreePointDetectorReportItemBean water_oil) {
        this.water_oil = water_oil;
    }
}
