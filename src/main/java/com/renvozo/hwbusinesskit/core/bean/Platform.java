/*
 * Describes one ad source inside a slot: its name, ad type, show and cache counts, how many ads to
 * fetch at once, custom and test ids, and a list of AdId entries. The getAdId methods pick one
 * entry from that list, either by position or by matching the caller's style and cache mode, and
 * return "" when the list is null or empty. clone copies the fields and clones each AdId, so the
 * copy owns its own list.
 */
package com.renvozo.hwbusinesskit.core.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class Platform implements Cloneable, Serializable {

    // mt 联盟
    public static final String PLATFORM_MT = "mt";
    //Google AdManager
    public static final String PLATFORM_DFP = "dfp";
    //Google AdManager new
    public static final String PLATFORM_ADX = "adx";
    //Google Admob 传统
    public static final String PLATFORM_ADMOB = "admob";
    //Google Admob 网盟
    public static final String PLATFORM_ADMOB_MEDIATION = "admob_mediation";
    // facebook
    public static final String PLATFORM_FACEBOOK = "facebook";
    // mopub 传统 网盟
    public static final String PLATFORM_MOPUB = "mopub";
    public static final String PLATFORM_MOPUB_MEDIATION = "mopub_mediation";
    // 特例，二次聚合类
    public static final String PLATFORM_ALTAMOB = "altamob";
    public static final String PLATFORM_CHEETAH = "cheetah";
    public static final String PLATFORM_BATMOBI = "batmobi";
    public static final String PLATFORM_AERSERV = "aerserv";
    //mobvista 动态主和三方广告源
    public static final String PLATFORM_MOBVISTA = "mobvista";
    public static final String PLATFORM_CHARTBOOST = "chartboost";
    public static final String PLATFORM_KIIP = "kiip_api";
    //联运
    public static final String PLATFORM_ADXMI = "adxmi";
    public static final String PLATFORM_DISPLAY = "display";
    //mobpower平台
    public static final String PLATFORM_MOBPOWER = "mobpower";
    public static final String PLATFORM_S2S = "s2s";

    //广告源名称
    private String platform;
    //广告位类型
    private String type = AdSlot.TYPE_NATIVE;
    //广告展示次数，一般为1
    private int show_times = 1;
    //最大缓存个数
    private int max_show_times;
    //指定一次性拉取的广告个数
    private int number;
    //原生广告自定义样式ID
    private String custom_id = "";
    //测试Id
    private String test_id;

    /**
     * Starts empty, whereas test_id stays null until set.
     */
    private String test_custom_id = "";

    /**
     * 具体的广告聚合平台ID，可以配多个
     * 如有多个渠道相同，但不同类型的ID，可增加如下参数
     * 1.样式
     * 2.缓存类型
     */
    private ArrayList<AdId> ad_ids;


    @Override
    public Platform clone() {
        Platform clone = null;
        try {
            // The shallow copy shares the String fields; ad_ids is replaced below by a new list of
            // cloned AdId entries, and stays null when the original's is null.
            clone = (Platform) super.clone();
            if (this.ad_ids != null) {
                ArrayList<AdId> newAdIds = new ArrayList<>();
                for (AdId adId : this.ad_ids) {
                    newAdIds.add(adId.clone());
                }
                clone.setAd_ids(newAdIds);
            }
        } catch (CloneNotSupportedException e) {
        }
        return clone;
    }

    public String getAdId() {
        // Always the first entry, or "" when there is none.
        return (ad_ids != null && !ad_ids.isEmpty()) ? ad_ids.get(0).getAd_id() : "";
    }

    public String getAdId(int number) {
        String id = "";
        if (ad_ids != null && !ad_ids.isEmpty()) {
            // A number at or past the list size falls back to index 0: with two ids, number 1
            // gives the second and number 5 gives the first.
            int index = number >= ad_ids.size() ? 0 : number;
            id = ad_ids.get(index).getAd_id();
        }
        return id;
    }

    /**
     * 根据样式获取对应模式的广告id
     *
     * @param style     样式
     * @param mode      缓存模式
     * @param needIndex 是否按拉取个数取id
     */
    public String getAdIdByStyleAndMode(String style, int mode, boolean needIndex) {
        if (ad_ids != null && !ad_ids.isEmpty()) {
            // With needIndex the fetch count number is passed on to AdId.getAdId, otherwise -1;
            // how that index is applied is up to AdId.
            int index = needIndex ? number : -1;

            // 先找没有设样式又不区分模式的，或样式与模式都满足的
            for (AdId adIdBean : ad_ids) {
                if (TextUtils.isEmpty(adIdBean.getStyle()) && adIdBean.getCache_mode() == 0) {
                    return adIdBean.getAdId(index);
                }
                if (!TextUtils.isEmpty(adIdBean.getStyle()) && adIdBean.getCache_mode() != 0 && adIdBean.getStyle().equalsIgnoreCase(style) && adIdBean.getCache_mode() == mode) {
                    return adIdBean.getAdId(index);
                }
            }
            // 再找只满足样式或只满足模式的
            for (AdId adIdBean : ad_ids) {
                if (!TextUtils.isEmpty(adIdBean.getStyle()) && adIdBean.getCache_mode() == 0 && adIdBean.getStyle().equalsIgnoreCase(style)) {
                    return adIdBean.getAdId(index);
                }
                if (TextUtils.isEmpty(adIdBean.getStyle()) && adIdBean.getCache_mode() != 0 && adIdBean.getCache_mode() == mode) {
                    return adIdBean.getAdId(index);
                }
            }
            // Nothing matched either pass, so the first entry is used.
            return ad_ids.get(0).getAdId(index);
        }
        return "";
    }

    public ArrayList<AdId> getAd_ids() {
        return ad_ids;
    }

    public String getCustom_id() {
        return custom_id;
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

    public String getTest_custom_id() {
        return test_custom_id;
    }

    public String getTest_id() {
        return test_id;
    }

    public String getType() {
        return type;
    }

    public void setAd_ids(ArrayList<AdId> ad_ids) {
        this.ad_ids = ad_ids;
    }

    public void setCustom_id(String custom_id) {
        this.custom_id = custom_id;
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

    public void setTest_custom_id(String test_custom_id) {
        this.test_custom_id = test_custom_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
