package com.renvozo.makeupcore.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The face models that the server offers.
 */
public class ResultModelBean implements Serializable {

    private int code;
    private List<ModelBean> data;

    public ResultModelBean() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<ModelBean> getData() {
        return data;
    }

    public void setData(List<ModelBean> data) {
        this.data = data;
    }
}
