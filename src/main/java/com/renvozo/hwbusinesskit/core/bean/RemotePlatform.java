/*
 * Plain holder for one remote ad source: its name, its type (native by default), show and cache
 * counts, a view type id and a fetch count. show_times starts at 0 here, whereas Platform starts
 * it at 1.
 */
package com.renvozo.hwbusinesskit.core.bean;

import java.io.Serializable;

public class RemotePlatform implements Serializable {

    //广告源名称
    private String platform;
    //广告位类型
    private String type = AdSlot.TYPE_NATIVE;
    //广告展示次数
    private int show_times;
    //最大缓存个数
    private int max_show_times;
    //容器ID
    private int ad_view_type;
    //指定一次性拉取的广告个数
    private int number;

    public int getAdViewType() {
        return ad_view_type;
    }
    public int getMaxShowTimes() {
        return max_show_times;
    }
    public int getNumber() {
        return number;
    }
    public String getPlatform() {
        return platform;
    }
    public int getShow_times() {
        return show_times;
    }
    public String getType() {
        return type;
    }

    public void setAdViewType(int ad_view_type) {
        this.ad_view_type = ad_view_type;
    }
    public void setMaxShowTimes(int max_show_times) {
        this.max_show_times = max_show_times;
    }
    public void setNumber(int number) {
        this.number = number;
    }
    public void setPlatform(String platform) {
        this.platform = platform;
    }
    public void setShow_times(int show_times) {
        this.show_times = show_times;
    }
    public void setType(String type) {
        this.type = type;
    }
}
