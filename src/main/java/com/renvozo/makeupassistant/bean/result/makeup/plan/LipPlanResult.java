package com.renvozo.makeupassistant.bean.result.makeup.plan;

import com.renvozo.makeupcore.bean.BaseBean;
import java.util.List;

/**
 * A lip colour suggestion with its colours.
 */
public class LipPlanResult extends BaseBean {

    private String title;
    private String summary;
    private String pic;
    private List<ColorNamePlanBean> colors;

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

    public List<ColorNamePlanBean> getColors() {
        return colors;
    }

    public void setColors(List<ColorNamePlanBean> colors) {
        this.colors = colors;
    }
}
