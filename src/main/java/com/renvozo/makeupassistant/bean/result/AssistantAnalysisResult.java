/*
 * Gathers one analysis report into a single object: an id, a creation time, a sex code, two
 * dimension summaries, a makeup report, a three-point report, a list of skin report entries and a
 * list of recommended products. Each field is written only by its setter and read back unchanged
 * by its getter. Nothing here checks or combines the fields, so any unset field is null, or zero
 * for the numeric ones.
 */
package com.renvozo.makeupassistant.bean.result;

import com.renvozo.makeupassistant.bean.AnalysisMaterialProduct;
import com.renvozo.makeupassistant.bean.ReportExtendBean;
import com.renvozo.makeupassistant.bean.result.makeup.MakeupReportResult;
import com.renvozo.makeupassistant.bean.result.skin.SkinReportResult;
import com.renvozo.makeupassistant.skindetector.repo.data.ThreePointDetectorReportWrapBean;
import com.renvozo.makeupcore.bean.BaseBean;

import java.util.List;

/** 分析报告 */
public class AssistantAnalysisResult extends BaseBean {
    /**
     * Stored as a bare int; no code here maps its values.
     */
    private int sex;
    private String report_id;
    private ReportExtendBean extend_data;

    /**
     * Kept as a long with no unit conversion in this class.
     */
    private long create_time;

    /**
     * chart and diagram hold different result types, SkinDimensionResult and DimensionResult, and
     * are set independently.
     */
    private SkinDimensionResult chart;
    private DimensionResult diagram;
    private MakeupReportResult makeup_report;// 美妆相关
    private ThreePointDetectorReportWrapBean three_point_report;
    /**
     * Null until set, so callers should check before iterating.
     */
    private List<SkinReportResult> skin_report; //皮肤报告
    private List<AnalysisMaterialProduct> skus;// 推荐列表

    public int getSex() {
        return sex;
    }

    public String getReport_id() {
        return report_id;
    }

    public SkinDimensionResult getChart() {
        return chart;
    }

    public List<SkinReportResult> getSkin_report() {
        return skin_report;
    }

    public List<AnalysisMaterialProduct> getSkus() {
        return skus;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setReport_id(String report_id) {
        this.report_id = report_id;
    }

    public void setChart(SkinDimensionResult chart) {
        this.chart = chart;
    }

    public void setSkin_report(List<SkinReportResult> skin_report) {
        this.skin_report = skin_report;
    }

    public void setSkus(List<AnalysisMaterialProduct> skus) {
        this.skus = skus;
    }

    public MakeupReportResult getMakeup_report() {
        return makeup_report;
    }

    public void setMakeup_report(MakeupReportResult makeup_report) {
        this.makeup_report = makeup_report;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public DimensionResult getDiagram() {
        return diagram;
    }

    public void setDiagram(DimensionResult diagram) {
        this.diagram = diagram;
    }

    public ReportExtendBean getExtend_data() {
        return extend_data;
    }

    public void setExtend_data(ReportExtendBean extend_data) {
        this.extend_data = extend_data;
    }


    public ThreePointDetectorReportWrapBean getThree_point_report() {
        return three_point_report;
    }

    public void setThree_point_report(ThreePointDetectorReportWrapBean three_point_report) {
        this.three_point_report = three_point_report;
    }
}
