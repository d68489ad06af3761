package com.renvozo.makeupassistant.bean.result.makeup.plan;

import com.renvozo.makeupcore.bean.BaseBean;
import java.util.List;

/**
 * Eyeliner analysis: summary and suggestions.
 */
public class EyelinerPlanResult extends BaseBean {

    private String summary;
    private List<EyelinerPlanBean> plan;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<EyelinerPlanBean> getPlan() {
        return plan;
    }

    public void setPlan(List<EyelinerPlanBean> plan) {
        this.plan = plan;
    }
}
