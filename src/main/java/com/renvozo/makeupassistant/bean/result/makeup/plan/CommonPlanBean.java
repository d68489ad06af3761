package com.renvozo.makeupassistant.bean.result.makeup.plan;

import com.renvozo.makeupcore.bean.BaseBean;

/**
 * One makeup suggestion: title, text and picture.
 */
public class CommonPlanBean extends BaseBean {

    private String title;
    private String summary;
    private String pic;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
