package com.renvozo.makeupassistant.bean.result.makeup;

import com.renvozo.makeupassistant.bean.result.makeup.plan.CommonPlanBean;
import java.util.List;

/**
 * Eyebrow part: what to avoid and shaping suggestions.
 */
public class EyebrowPartResult extends BasePartResult {

    private String caution_txt;
    private List<CommonPlanBean> plan;

    public String getCaution_txt() {
        return caution_txt;
    }

    public void setCaution_txt(String caution_txt) {
        this.caution_txt = caution_txt;
    }

    public List<CommonPlanBean> getPlan() {
        return plan;
    }

    public void setPlan(List<CommonPlanBean> plan) {
        this.plan = plan;
    }
}
