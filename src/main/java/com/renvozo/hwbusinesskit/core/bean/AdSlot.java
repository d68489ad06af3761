/*
 * Holds the settings of one ad slot: on/off and waterfall flags, cache mode and preload interval,
 * a set of type strings, tag, style, link, launch-screen timings and an ordered list of Platform
 * entries. Callers look up a platform by position, or by name and type, and compare two slots'
 * platform lists with hasSamePlatform. clone copies the slot and each of its Platform entries, so
 * changes to the copy's platforms do not reach the original.
 */
package com.renvozo.hwbusinesskit.core.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class AdSlot implements Cloneable, Serializable {

    /**
     * Values for mode; a new slot starts as MODE_NO_CACHE.
     */
    public static final int MODE_CACHE = 1;

    public static final int MODE_NO_CACHE = 2;

    /**
     * Default of interval_times, meaning no preload interval has been set.
     */
    public static final long INVALID_INTERVAL_TIMES = -1L;

    public static final String MT_AD_TYPE_LAUNCH = "launch_ad";

    /**
     * Type strings that containsType checks against ad_slot_types; Platform.type defaults to
     * TYPE_NATIVE.
     */
    public static final String TYPE_APPWALL = "appwall";
    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_BANNER_300_250 = "banner_300*250";
    public static final String TYPE_INTERSTITIAL = "interstitial";
    public static final String TYPE_NATIVE_BANNER = "native_banner";
    public static final String TYPE_NATIVE = "native";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_BRAND = "brand";
    public static final String TYPE_REWARDED_VIDEO = "rewarded_video";
    public static final String TYPE_DFP_TEMPLATE = "template";

    private String ad_slot_id = "";

    private boolean ad_switch = false;
    private boolean ad_waterfall = false;

    /**
     * 缓存类型，可选cache缓存与no_cache实时请求数据两种
     */
    private int mode = MODE_NO_CACHE;

    /**
     * Stays null until set, and containsType treats null as containing nothing.
     */
    private ArrayList<String> ad_slot_types;

    /**
     * 预加载时间间隔
     */
    private long interval_times = INVALID_INTERVAL_TIMES;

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
     * 各渠道广告
     */
    private ArrayList<Platform> platforms;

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

    /**
     * 混屏广告类型
     */
    private String mt_ad_type;


    @Override
    public AdSlot clone() {
        AdSlot clone = null;
        try{
            // Object.clone copies each field as is, so the copy shares the ad_slot_types list with
            // the original; only the platforms list is rebuilt below. Since the class implements
            // Cloneable, this call does not throw here.
            clone = (AdSlot) super.clone();
            // A null platforms list stays null in the copy; otherwise each Platform is cloned,
            // which in turn copies its ad_ids list.
            if (this.platforms != null) {
                ArrayList<Platform> newPlatforms = new ArrayList<>();
                for(Platform platform : this.platforms) {
                    newPlatforms.add(platform.clone());
                }
                clone.setPlatforms(newPlatforms);
            }
        }catch (CloneNotSupportedException e){
        }
        return clone;

    }

    public boolean containsType(String type){
        // A null list or a null or empty type gives false rather than throwing.
        return ad_slot_types != null && !TextUtils.isEmpty(type) && ad_slot_types.contains(type);
    }

    public ArrayList<String> getAd_Slot_Types() {
        return ad_slot_types;
    }

    public String getAd_slot_id() {
        return ad_slot_id;
    }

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
    public String getMt_ad_type() {
        return mt_ad_type;
    }
    public Platform getPlatform(int order){
        Platform result = null;
        // A null list, a negative order or an order at or past the size gives null instead of an
        // IndexOutOfBoundsException.
        if(platforms != null && order >= 0 && order < platforms.size()){
            result = platforms.get(order);
        }
        return result;
    }

    /**
     * 根据渠道名拿取value，没有类型完全匹配的时返回最后一个同名渠道
     *
     * @param platform   渠道名
     * @param mt_type    可能出现多个相同渠道但不同类型类型
     */
    public Platform getPlatform(String platform, String mt_type) {
        Platform result = null;
        // Null or empty arguments, or no list, return null.
        if (!TextUtils.isEmpty(platform) && !TextUtils.isEmpty(mt_type) && platforms != null) {
            // Scans in list order: a match on both name and type is returned at once, otherwise
            // the last entry with the same name is kept. Example: [admob/native, admob/banner]
            // asked for admob/interstitial gives admob/banner, and asked for admob/native gives
            // the first entry.
            for (Platform temp : platforms) {
                if(platform.equals(temp.getPlatform())){
                    if (mt_type.equals(temp.getType())) {
                        result = temp;
                        break;
                    }
                    result = temp;
                }
            }
        }
        return result;
    }

    public ArrayList<Platform> getPlatforms() {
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
    /**
     * True when both slots list platforms with equal names, show_times and max show times in the
     * same order; type, number and ad ids are not compared. A null argument gives false, and two
     * slots whose lists are both null or empty count as the same.
     */
    public boolean hasSamePlatform(AdSlot slot) {
        boolean result = false;
        if(slot == null){
            return result;
        }
        if (this == slot) {
            result = true;
        } else {
            ArrayList<Platform> platforms2 = slot.getPlatforms();
            boolean hasPlatform1 =  platforms2 != null && !platforms2.isEmpty();
            boolean hasPlatform2 = this.platforms != null && !this.platforms.isEmpty();
            if(!hasPlatform2 && !hasPlatform1){
                result = true;
            }else{
                // Reached only when at least one side has platforms; if just one side does, the
                // first test is true and short-circuits before size() could run on a null list.
                if(hasPlatform2 != hasPlatform1 || this.platforms.size() != platforms2.size()){
                    return false;
                }
                for(int i = 0; i < this.platforms.size(); ++i){
                    Platform platform1 = this.platforms.get(i);
                    Platform platform2 = platforms2.get(i);
                    // Entries are compared position by position, so the same platforms in another
                    // order count as different.
                    if(!platform1.getPlatform().equals(platform2.getPlatform())
                            || platform1.getShow_times() != platform2.getShow_times()
                            || platform1.getMaxShowTimes() != platform2.getMaxShowTimes()){
                        // result is still false at this point.
                        return result;
                    }
                }
                result = true;
            }
        }
        return result;
    }

    public boolean isAd_switch() {
        return ad_switch;
    }
    public boolean isAd_waterfall() {
        return ad_waterfall;
    }

    public void setAd_Slot_Types(ArrayList<String> ad_slot_types) {
        this.ad_slot_types = ad_slot_types;
    }
    public void setAd_slot_id(String ad_slot_id) {
        this.ad_slot_id = ad_slot_id;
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
    public void setMt_ad_type(String mt_ad_type) {
        this.mt_ad_type = mt_ad_type;
    }
    public void setPlatforms(ArrayList<Platform> platforms) {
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
