package com.renvozo.makeupassistant.bean.result.skin;

import com.renvozo.makeupcore.bean.BaseBean;

/**
 * A legend entry of the skin quality item: title and its #RRGGBB colour.
 */
public class SkinTitleColorBean extends BaseBean {

    private String title;
    private String color;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
