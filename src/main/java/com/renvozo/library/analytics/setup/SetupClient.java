package com.renvozo.library.analytics.setup;

import android.net.Uri;

import com.renvozo.library.analytics.sdk.module.event.Event;
import com.renvozo.library.analytics.sdk.content.Switcher;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;

/**
 * 提供SDK初始化及开关设置的的 Analytics 设置部分定义。
 */
public interface SetupClient {
    /**
     * 设置渠道号
     *
     * @param channel 渠道号
     */
    void setChannel(String channel);

    /**
     * 设置用户ID
     *
     * @param userId 用户ID
     */
    void setUserId(String userId);

    /**
     * 设置广告信息
     *
     * @param adInfo 广告信息
     */
    void setAdvertising(String adInfo);

    /**
     * 设置ABTest测试代码
     *
     * @param abCode ABTest测试代码
     * @deprecated 埋点参数可使用自定义预设参数，示例如下：
     * <pre>
     *{@code
     *    TeemoSDK.presetAutoEventParams("abcodes",new EventParam.Param("code","1234"));
     *}
     * </pre>
     */
    @Deprecated
    void setAbCodes(String abCode);

    /**
     * to set location
     *
     * @param latitude  the latitude
     * @param longitude the longitude
     */
    void setLocation(double latitude, double longitude);

    /**
     * 打开对应的开关
     *
     * @param immediately true 同步设置开关，false反之
     * @param switchers   开关组
     */
    void switchOn(boolean immediately, Switcher... switchers);

    /**
     * 关闭对应的开关
     *
     * @param immediately true 同步设置开关，false反之
     * @param switchers   开关组
     */
    void switchOff(boolean immediately, Switcher... switchers);

    /**
     * 相应的开关是否已打开
     *
     * @param switcher 一个开关
     * @return 是否已打开
     */
    boolean isSwitchOn(Switcher switcher);

    /**
     * 自定义事件接口，适合所有类型事件。
     *
     * @param event 需要进行收集的事件对象
     */
    void trackEvent(Event event);

    /**
     * onPageStart时调用此方法
     *
     * @param pageName 页面名称
     * @param argv     参数列表（key/value）
     */
    void trackPageStart(String pageName, EventParam.Param... argv);

    /**
     * 配合 onPageStart 使用
     *
     * @param pageName The string of page name
     * @param argv     参数列表（key/value）
     */
    void trackPageStop(String pageName, EventParam.Param... argv);

    /**
     * onKillProcess 时应调用此方法
     */
    void onKillProcess();

    /**
     * 获取当前 gid 状态
     *
     * @return gid 状态
     */
    int getGidStatus();

    /**
     * 设置进入时的参数
     *
     * @param url 网址
     */
    void setStartSource(Uri url);

    /**
     * 获取唯一识别码
     */
    String getGid();

    /**
     * 设置启动的参数
     *
     * @param url url
     * @param section 端信息
     * @param fromModule 来源模块
     * @param fromPage 来源页面
     */
    void setStartSource(String url, String section, String fromModule, String fromPage);

    /**
     * 设置预置参数
     * @param eventId 自定义事件ID
     * @param params 要预设的参数
     */
    void presetAutoEventParams(String eventId, EventParam.Param... params);
}
