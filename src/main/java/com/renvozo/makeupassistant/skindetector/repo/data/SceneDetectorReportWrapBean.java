/*
 * Pairs a scene detection report with ext_data. ext_data is kept as an untyped Object, so callers
 * must check and cast its runtime type themselves.
 */
package com.renvozo.makeupassistant.skindetector.repo.data;

import com.renvozo.makeupcore.bean.BaseBean;

/**
 * <p>
 * 场景检测报告及其扩展数据的包装
 * </p>
 */
public class SceneDetectorReportWrapBean extends BaseBean {

    private Object ext_data;

    private SceneDetectorReportBean report;

    public Object getExt_data() {
        return ext_data;
    }

    public SceneDetectorReportBean getReport() {
        return report;
    }

    public void setExt_data(Object ext_data) {
        this.ext_data = ext_data;
    }

    public void setReport(SceneDetectorReportBean report) {
        this.report = report;
    }
}
