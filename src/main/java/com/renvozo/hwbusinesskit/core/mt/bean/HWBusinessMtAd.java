/*
 * Serializable data holder for one ad record: an id, a click URL, a picture, two strings named
 * block_click and block_show, a close countdown, an after-click action code, flags for whether the
 * ad was shown or failed to show on this device, and start and end times held as int timestamps.
 * Every field is read and written only through its plain getter and setter, with no checks or
 * derived values.
 */
package com.renvozo.hwbusinesskit.core.mt.bean;

import java.io.Serializable;

/**
 * The class implements Serializable without declaring a serialVersionUID, so adding, removing or
 * retyping a field changes the computed one and breaks reading instances written before the
 * change.
 */
public class HWBusinessMtAd implements Serializable {
    private int id;
    private String url;
    private String picture;
    private String block_click;
    private String block_show;
    private int loading_time = 0;//广告倒计时关闭时长
    private int after_action;//点击后行为
    private boolean isShowed = false;//是否已展示过
    private boolean isShowFailed = false;//本设备展示是否失败
    /**
     * An int tops out at 2,147,483,647, so a 13-digit millisecond count from
     * System.currentTimeMillis() cannot be stored in endTime or showTime without overflowing.
     */
    private int endTime = 0;//广告失效时间，时间戳
    private int showTime = 0;//广告投放时间，时间戳

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getAfter_action() {
        return after_action;
    }

    public void setAfter_action(int after_action) {
        this.after_action = after_action;
    }

    public String getBlock_click() {
        return block_click;
    }

    public void setBlock_click(String block_click) {
        this.block_click = block_click;
    }

    public String getBlock_show() {
        return block_show;
    }

    public void setBlock_show(String block_show) {
        this.block_show = block_show;
    }

    public int getLoading_time() {
        return loading_time;
    }

    public void setLoading_time(int loading_time) {
        this.loading_time = loading_time;
    }

    public boolean isShowed() {
        return isShowed;
    }

    /**
     * The getter isShowed() and setter setShowed() pair with the field isShowed, so bean-style
     * tools see a property named showed.
     */
    public void setShowed(boolean showed) {
        isShowed = showed;
    }

    public boolean isShowFailed() {
        return isShowFailed;
    }

    public void setShowFailed(boolean showFailed) {
        isShowFailed = showFailed;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }
}
