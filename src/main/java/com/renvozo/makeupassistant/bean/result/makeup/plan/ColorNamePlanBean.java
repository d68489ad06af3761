package com.renvozo.makeupassistant.bean.result.makeup.plan;

import com.renvozo.makeupcore.bean.BaseBean;

/**
 * A named colour of a suggestion; color is a #RRGGBB string.
 */
public class ColorNamePlanBean extends BaseBean {

    private String color;
    private String name;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
