package com.renvozo.makeupcore.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The icon badges of the home screen.
 */
public class MainPopBean implements Serializable {

    private List<MainPop> data;

    public MainPopBean() {
    }

    public List<MainPop> getData() {
        return data;
    }

    public void setData(List<MainPop> data) {
        this.data = data;
    }
}
