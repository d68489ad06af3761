package com.renvozo.makeupassistant.bean.result.makeup;

import com.renvozo.makeupassistant.bean.result.makeup.plan.EyeShadowPlanResult;
import com.renvozo.makeupassistant.bean.result.makeup.plan.EyelinerPlanResult;
import java.util.List;

/**
 * Eye part: recommended and cautioned colours, eye shadow and eyeliner suggestions.
 */
public class EyePartResult extends BasePartResult {

    private List<String> recommend_color;
    private List<String> caution_color;
    private EyeShadowPlanResult plan_eye_shadow;
    private EyelinerPlanResult plan_eyeliner;

    public List<String> getRecommend_color() {
        return recommend_color;
    }

    public void setRecommend_color(List<String> recommend_color) {
        this.recommend_color = recommend_color;
    }

    public List<String> getCaution_color() {
        return caution_color;
    }

    public void setCaution_color(List<String> caution_color) {
        this.caution_color = caution_color;
    }

    public EyeShadowPlanResult getPlan_eye_shadow() {
        return plan_eye_shadow;
    }

    public void setPlan_eye_shadow(EyeShadowPlanResult plan_eye_shadow) {
        this.plan_eye_shadow = plan_eye_shadow;
    }

    public EyelinerPlanResult getPlan_eyeliner() {
        return plan_eyeliner;
    }

    public void setPlan_eyeliner(EyelinerPlanResult plan_eyeliner) {
        this.plan_eyeliner = plan_eyeliner;
    }
}
