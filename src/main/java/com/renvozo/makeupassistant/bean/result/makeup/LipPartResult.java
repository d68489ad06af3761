package com.renvozo.makeupassistant.bean.result.makeup;

import com.renvozo.makeupassistant.bean.result.makeup.plan.LipPlanResult;
import java.util.List;

/**
 * Lip part: cautioned colours and lip colour suggestions.
 */
public class LipPartResult extends BasePartResult {

    private List<String> caution_color;
    private List<LipPlanResult> plan;

    public List<String> getCaution_color() {
        return caution_color;
    }

    public void setCaution_color(List<String> caution_color) {
        this.caution_color = caution_color;
    }

    public List<LipPlanResult> getPlan() {
        return plan;
    }

    public void setPlan(List<LipPlanResult> plan) {
        this.plan = plan;
    }
}
