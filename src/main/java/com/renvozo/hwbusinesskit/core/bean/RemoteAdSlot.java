/*
 * Holds slot-level settings and a list of RemotePlatform entries as plain fields. Its defaults
 * match AdSlot's: switch and waterfall off, MODE_NO_CACHE, INVALID_INTERVAL_TIMES, and an empty
 * tag and style. Unlike AdSlot it has no slot id, type list, mt ad type or cloning, and its only
 * lookup is by platform name.
 */
package com.renvozo.hwbusinesskit.core.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class RemoteAdSlot implements Serializable {

    /**
     * Both flags stay off until set.
     */
    private boolean ad_switch = false;
    private boolean ad_waterfall = false;

    /**
     * 缓存类型，可选cache缓存与no_cache实时请求数据两种
     */
    private int mode = AdSlot.MODE_NO_CACHE;

    /**
     * 预加载时间间隔
     */
    private long interval_times = AdSlot.INVALID_INTERVAL_TIMES;

    /**
     * 每个广告位上标识不同场景的广告
     */
    private String tag = "";

    /**
     *  广告位上的不同样式标识
     */
    private String style = "";

    /**
     * 广告位跳转链接
     */
    private String link;

    /**
     * 广告聚合平台
     */
    private ArrayList<RemotePlatform> platforms;

    /**
     * 功能 开屏 针对启动图，最短展示时长，防闪跳
     */
    private int show_time_second;

    /**
     * 功能 开屏 针对启动图，最长等待时长
     */
    private int wait_time_second;

    /**
     * 功能，开屏，针对冷启动，单位为秒
     */
    private int diff_time_second;

    public int getDiffTimeSecond() {
        return diff_time_second;
    }
    public long getInterval_times() {
        return interval_times;
    }
    public String getLink() {
        return link;
    }
    public int getMode() {
        return mode;
    }

    public RemotePlatform getPlatformByName(String platformName) {
        RemotePlatform matchPlatform = null;
        if (!TextUtils.isEmpty(platformName) && platforms != null) {
            // Returns the first entry whose name equals platformName, whereas
            // AdSlot.getPlatform(String, String) falls back to the last entry with that name; a
            // null or empty name or a null list gives null.
            for (RemotePlatform platform : platforms) {
                if(platformName.equals(platform.getPlatform())){
                    matchPlatform = platform;
                    break;
                }
            }
        }
        return matchPlatform;
    }

    public ArrayList<RemotePlatform> getPlatforms() {
        return platforms;
    }
    public int getShowTimeSecond() {
        return show_time_second;
    }
    public String getStyle() {
        return style;
    }
    public String getTag() {
        return tag;
    }
    public int getWaitTimeSecond() {
        return wait_time_second;
    }
    public boolean isAd_switch() {
        return ad_switch;
    }
    public boolean isAd_waterfall() {
        return ad_waterfall;
    }

    public void setAd_switch(boolean ad_switch) {
        this.ad_switch = ad_switch;
    }
    public void setAd_waterfall(boolean ad_waterfall) {
        this.ad_waterfall = ad_waterfall;
    }
    public void setDiffTimeSecond(int diff_time_second) {
        this.diff_time_second = diff_time_second;
    }
    public void setInterval_times(long interval_times) {
        this.interval_times = interval_times;
    }
    public void setLink(String link) {
        this.link = link;
    }
    public void setMode(int mode) {
        this.mode = mode;
    }
    public void setPlatforms(ArrayList<RemotePlatform> platforms) {
        this.platforms = platforms;
    }
    public void setShowTimeSecond(int show_time_second) {
        this.show_time_second = show_time_second;
    }
    public void setStyle(String style) {
        this.style = style;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }
    public void setWaitTimeSecond(int wait_time_second) {
        this.wait_time_second = wait_time_second;
    }
}
