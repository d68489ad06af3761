package com.renvozo.makeupcore.bean;

import java.io.Serializable;

/**
 * A plain result of an upload request.
 */
public class CommonBean implements Serializable {

    private String pointdata;

    public CommonBean() {
    }

    public String getPointdata() {
        return pointdata;
    }

    public void setPointdata(String pointdata) {
        this.pointdata = pointdata;
    }
}
