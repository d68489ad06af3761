/*
 * Static helpers that send named analytics events through EventTracker. Each builds a small
 * string-to-string parameter map from its arguments, except the fine-tune click, which sends an
 * EventType and no map. Keys are fixed strings, except in trackMakeupDownload, where the caller's
 * category becomes the key.
 */
package com.renvozo.makeupcore.analytics;

import com.renvozo.library.analytics.EventTracker;
import com.renvozo.library.analytics.EventType;

import java.util.HashMap;
import java.util.Map;

public class UniversalAnalytics {

    /**
     * 拍照 拍摄失败
     *
     * @param type 来源
     */
    public static void trackTakePictureFail(String type) {
        Map<String, String> params = new HashMap<>(1);
        params.put("来源", type);
        EventTracker.logEvent("take_picture_fail", params);
    }

    /**
     * 美颜 微调点击
     */
    /** Same as {@link #trackTakePictureFail(String)}. */
    public static void reportFailure(String type) {
        // Delegates, so this logs take_picture_fail with the same single source parameter.
        trackTakePictureFail(type);
    }

    public static void trackFinetuneClick() {
        // Logged with an event type instead of a parameter map, so this event carries no
        // parameters.
        EventTracker.logEvent("universal_finetune_click", EventType.ACTION);
    }

    /**
     * 精选入口
     *
     * @param enterParam 入口
     */
    public static void trackGoodiesEnter(String enterParam) {
        Map<String, String> acts = new HashMap<>(1);
        acts.put("入口", enterParam);
        EventTracker.logEvent("universal_goodies_enter", acts);
    }

    /**
     * 美妆美颜下载
     *
     * @param type 大分类
     * @param name 某个美妆素材名
     */
    public static void trackMakeupDownload(String type, String name) {
        Map<String, String> acts = new HashMap<>(1);
        // The category string itself is the key and the material name is its value; for example,
        // type "lipstick" with name "Rose" gives {lipstick=Rose}.
        acts.put(type, name);
        EventTracker.logEvent("universal_makeup_download", acts);
    }

    /**
     * 美妆管理删除
     *
     * @param makeupName 删除的美妆名字
     * @param isMine     删除的美妆是否是我的最爱
     */
    public static void trackManageDelete(String makeupName, boolean isMine) {
        Map<String, String> map = new HashMap<>(2);
        map.put("删除妆容", makeupName);
        // The boolean is sent as one of two fixed strings rather than as true or false.
        map.put("是否为我最爱", isMine ? "是" : "否");
        EventTracker.logEvent("universal_manage_delete", map);
    }

    /**
     * 美妆管理
     *
     * @param enterParam 入口
     */
    public static void trackMakeupManage(String enterParam) {
        Map<String, String> acts = new HashMap<>(1);
        acts.put("入口", enterParam);
        EventTracker.logEvent("universal_makeupmanage", acts);
    }

    /**
     * 最爱美妆确定
     *
     * @param name 美妆的名字
     */
    public static void trackFavoriteConfirm(String name) {
        Map<String, String> acts = new HashMap<>(1);
        acts.put("最爱妆容", name);
        EventTracker.logEvent("universal_favorite_confirm", acts);
    }

    /**
     * 最爱 取消
     *
     * @param name 美妆的名字
     */
    public static void trackFavoriteDiscard(String name) {
        Map<String, String> acts = new HashMap<>(1);
        acts.put("取消妆容", name);
        EventTracker.logEvent("universal_favorite_discard", acts);
    }

    /** An event with one value under the key "id". */
    public static void trackEvent(String eventId, String value) {
        Map<String, String> params = new HashMap<>(1);
        // The caller chooses the event name; the value always goes under "id", so two calls differ
        // only by event name and value.
        params.put("id", value);
        EventTracker.logEvent(eventId, params);
    }
}
