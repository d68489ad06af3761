package com.renvozo.makeupcore.bean;

import java.io.Serializable;

/**
 * An icon badge of the home screen.
 */
public class MainPop implements Serializable {

    private Integer icon_type;
    private String icon_text;

    public MainPop() {
    }

    public Integer getIcon_type() {
        return icon_type;
    }

    public void setIcon_type(Integer icon_type) {
        this.icon_type = icon_type;
    }

    public String getIcon_text() {
        return icon_text;
    }

    public void setIcon_text(String icon_text) {
        this.icon_text = icon_text;
    }
}
