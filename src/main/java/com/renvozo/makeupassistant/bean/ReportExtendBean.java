package com.renvozo.makeupassistant.bean;

import com.renvozo.makeupcore.bean.BaseBean;

/**
 * File names of a report's extra data: the back and front photos and the native analysis data.
 */
public class ReportExtendBean extends BaseBean {

    private String back;
    private String front;
    private String data;

    public String getBack() {
        return back;
    }

    public void setBack(String back) {
        this.back = back;
    }

    public String getFront() {
        return front;
    }

    public void setFront(String front) {
        this.front = front;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
