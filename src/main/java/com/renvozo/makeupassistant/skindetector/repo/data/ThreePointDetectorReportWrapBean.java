/*
 * Pairs a report with a free-form extension value. Because ext_data is typed as Object, a reader
 * must check or cast its runtime type before using it.
 */
package com.renvozo.makeupassistant.skindetector.repo.data;

import com.renvozo.makeupcore.bean.BaseBean;

public class ThreePointDetectorReportWrapBean extends BaseBean {

    /**
     * 扩展数据
     */
    private Object ext_data;

    /**
     * 报告详细信息
     */
    private ThreePointDetectorReportBean report;

    public Object getExt_data() {
        return ext_data;
    }

    public ThreePointDetectorReportBean getReport() {
        return report;
    }

    public void setExt_data(Object ext_data) {
        this.ext_data = ext_data;
    }

    public void setReport(ThreePointDetectorReportBean report) {
        this.report = report;
    }
}
