package com.renvozo.makeupassistant.bean.result.makeup;

import com.renvozo.makeupassistant.bean.result.makeup.plan.CommonPlanBean;
import java.util.List;

/**
 * Face part: nose tags, contouring and blush suggestions.
 */
public class FacePartResult extends BasePartResult {

    private List<String> nose_tags;
    private String trimming_summary;
    private List<CommonPlanBean> trimming_plan;
    private String blush_summary;
    private List<CommonPlanBean> blush_plan;

    public List<String> getNose_tags() {
        return nose_tags;
    }

    public void setNose_tags(List<String> nose_tags) {
        this.nose_tags = nose_tags;
    }

    public String getTrimming_summary() {
        return trimming_summary;
    }

    public void setTrimming_summary(String trimming_summary) {
        this.trimming_summary = trimming_summary;
    }

    public List<CommonPlanBean> getTrimming_plan() {
        return trimming_plan;
    }

    public void setTrimming_plan(List<CommonPlanBean> trimming_plan) {
        this.trimming_plan = trimming_plan;
    }

    public String getBlush_summary() {
        return blush_summary;
    }

    public void setBlush_summary(String blush_summary) {
        this.blush_summary = blush_summary;
    }

    public List<CommonPlanBean> getBlush_plan() {
        return blush_plan;
    }

    public void setBlush_plan(List<CommonPlanBean> blush_plan) {
        this.blush_plan = blush_plan;
    }
}
