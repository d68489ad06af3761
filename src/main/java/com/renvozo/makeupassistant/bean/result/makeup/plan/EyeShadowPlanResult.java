package com.renvozo.makeupassistant.bean.result.makeup.plan;

import com.renvozo.makeupcore.bean.BaseBean;
import java.util.List;

/**
 * Eye shadow analysis: summary and suggestions.
 */
public class EyeShadowPlanResult extends BaseBean {

    private String summary;
    private List<EyeShadowPlanBean> plan;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<EyeShadowPlanBean> getPlan() {
        return plan;
    }

    public void setPlan(List<EyeShadowPlanBean> plan) {
        this.plan = plan;
    }
}
