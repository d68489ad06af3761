/*
 * Request bean with public fields and no methods: callers fill in ad data, ad index, the requested
 * position id, action type and setting_uptime directly.
 */
package com.renvozo.business.ads.core.bean;

/**
 * 用于接口静态构造的bean类
 *
 */
public class SyncLoadApiBean extends ApiBaseBean {
    // 类的版本号
    private static final long serialVersionUID = 5066274164911977751L;
    public AdDataBean ad_data;
    public AdIdxBean ad_idx;
    /* 与CPM配置中的ad_position_id不同，这里表示入参 */
    public String ad_position_id;
    /**
     * 1，表示展示广告；
     * 2，表示加载广告，不展示
     */
    public int act_type;
    public String setting_uptime;
}
