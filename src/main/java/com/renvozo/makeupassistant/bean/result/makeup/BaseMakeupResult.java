package com.renvozo.makeupassistant.bean.result.makeup;

import com.renvozo.makeupassistant.bean.result.makeup.plan.CommonPlanBean;
import com.renvozo.makeupcore.bean.BaseBean;
import java.util.List;

/**
 * Base makeup analysis: summary, suggestion and suggestions list.
 */
public class BaseMakeupResult extends BaseBean {

    private String summary;
    private String suggest;
    private List<CommonPlanBean> plan;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public List<CommonPlanBean> getPlan() {
        return plan;
    }

    public void setPlan(List<CommonPlanBean> plan) {
        this.plan = plan;
    }
}
