/*
 * Flat record of one ad analytics event. It carries app and device context, location, page, ad
 * identity and pricing, playback and refresh counters, and the event id, type and parameter map.
 * Many numeric fields start at -1 instead of Java's 0, so a value the caller never sets is carried
 * on as -1. The static toAnalyticsAdEntity copies every instance field declared here onto a new
 * AnalyticsAdEntity, one assignment per field. Apart from that method, its only behaviour is the
 * reflective toString inherited from BaseBean.
 */
package com.renvozo.business.ads.core.bean;

import com.renvozo.business.ads.analytics.bigdata.AnalyticsAdEntity;

import java.io.Serializable;
import java.util.Map;

public class AllReportInfoBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = 1681010344726180552L;
    /**
     * App, device and network context; none of these strings has a default, so any that are not
     * set stay null.
     */
    public String app_key;
    public String app_version;
    public String os_type;
    public String channel;
    public String imei;
    public String mac_addr;
    public String sdk_version;
    public String os_version;
    public String device_model;
    public String resolution;
    public String language;
    public String carrier;
    public String network;
    public String country;
    public String city;
    public String province;
    public String iccid;
    public String uid;
    public String timezone;
    public String local_ip;
    /**
     * A map reference; toAnalyticsAdEntity passes this same map on, so later changes to it are
     * seen through both objects.
     */
    public Map<String, String> event_params;
    /**
     * is_root and the other -1 fields below keep -1 until they are set, while refresh_num and
     * is_prefetch start at 0.
     */
    public int is_root = -1;

    /**
     * 广告行为
     */
    public String ad_action;

    /**
     * 页面id
     */
    public String page_id;

    /**
     * 页面类型
     */
    public String page_type;

    /**
     * 广告联合id
     */
    public String ad_join_id;

    /**
     * 广告id
     */
    public String ad_id;

    /**
     * 广告创意id
     */
    public String ad_idea_id;

    /**
     * 广告主id
     */
    public String ad_owner_id;

    /**
     * 广告权重分数
     */
    public float ad_score = -1;

    /**
     * 出价
     */
    public int ad_cost = -1;

    /**
     * 广告类型
     */
    public String ad_type;

    /**
     * 广告位类型
     */
    public String ad_position_type;

    /**
     * 广告实体类型
     */
    public String ad_entity_type;

    /**
     * 广告位id
     */
    public String ad_position_id;

    /**
     * 广告次级位id
     */
    public int ad_position_sub_id = -1;

    /**
     *  算法id
     */
    public String ad_algo_id;

    /**
     * 广告网络id
     */
    public String ad_network_id;

    /**
     * 启动类型
     */
    public int launch_type = -1;

    /**
     * 停留时长
     */
    public double duration = -1;

    /**
     * 生成时间
     */
    public long create_time = -1;

    /**
     * 加载类型
     */
    public String ad_load_type;

    /**
     * 投放次数
     */
    public int ad_supply_times = -1;

    /**
     * 刷新类型
     */
    public int refresh_type = -1;

    /**
     * 售卖类型
     */
    public String sale_type;

    /**
     * 列表页样式类型
     */
    public int ad_feed_type = -1;

    /**
     * 渠道分类标识
     */
    public String cate_channel;

    /**
     * 计费方式
     */
    public String charge_type;

    /**
     * 是否首次加载
     */
    public int is_1st_refresh = -1;

    /**
     * 次级位id
     */
    public int ad_sub_position = -1;

    /**
     * 行为次数
     */
    public int action_times = -1;

    /**
     * 视频时长
     */
    public int media_time = -1;

    /**
     * 播放时长
     */
    public float play_time = -1;

    /**
     * 刷新次数
     */
    public int refresh_num = 0;

    /**
     * 跳转类型
     */
    public int jump_type = -1;

    /**
     * Identifier and display fields with no default, copied through like the rest.
     */
    public String gid;
    public String android_id;
    public String device_brand;
    public String resolution_logical;

    /**
     * 预请求
     */
    public int is_prefetch;
    public String data_id;
    public String wake_type;

    public String event_id;
    public String event_type;

    /**
     * Copies field by field into a new AnalyticsAdEntity. A null argument is not an error: it
     * yields a fresh entity that holds only the defaults of that class.
     */
    public static AnalyticsAdEntity toAnalyticsAdEntity(AllReportInfoBean reportInfoBean) {

        AnalyticsAdEntity analyticsEntity = new AnalyticsAdEntity();
        if (reportInfoBean != null) {
            // Assignments are grouped by topic rather than in declaration order, so a new field's
            // copy line has to be placed by hand; the order does not affect the result.
            analyticsEntity.app_key = reportInfoBean.app_key;
            analyticsEntity.app_version = reportInfoBean.app_version;
            analyticsEntity.os_type = reportInfoBean.os_type;
            analyticsEntity.channel = reportInfoBean.channel;
            analyticsEntity.imei = reportInfoBean.imei;
            analyticsEntity.mac_addr = reportInfoBean.mac_addr;
            analyticsEntity.ad_action = reportInfoBean.ad_action;
            analyticsEntity.os_version = reportInfoBean.os_version;
            analyticsEntity.sdk_version = reportInfoBean.sdk_version;
            analyticsEntity.device_model = reportInfoBean.device_model;
            analyticsEntity.resolution = reportInfoBean.resolution;
            analyticsEntity.carrier = reportInfoBean.carrier;
            analyticsEntity.network = reportInfoBean.network;
            analyticsEntity.language = reportInfoBean.language;

            analyticsEntity.page_id = reportInfoBean.page_id;
            analyticsEntity.ad_join_id = reportInfoBean.ad_join_id;
            analyticsEntity.ad_id = reportInfoBean.ad_id;
            analyticsEntity.ad_idea_id = reportInfoBean.ad_idea_id;
            analyticsEntity.ad_owner_id = reportInfoBean.ad_owner_id;
            // In this class ad_score is a float and ad_cost is an int; each is assigned directly
            // to the entity field of the same name.
            analyticsEntity.ad_score = reportInfoBean.ad_score;
            analyticsEntity.ad_cost = reportInfoBean.ad_cost;
            analyticsEntity.ad_type = reportInfoBean.ad_type;
            analyticsEntity.ad_entity_type = reportInfoBean.ad_entity_type;
            analyticsEntity.ad_position_type = reportInfoBean.ad_position_type;
            analyticsEntity.ad_position_id = reportInfoBean.ad_position_id;
            analyticsEntity.ad_position_sub_id = reportInfoBean.ad_position_sub_id;
            analyticsEntity.ad_algo_id = reportInfoBean.ad_algo_id;
            analyticsEntity.country = reportInfoBean.country;
            analyticsEntity.city = reportInfoBean.city;
            analyticsEntity.iccid = reportInfoBean.iccid;
            analyticsEntity.uid = reportInfoBean.uid;
            analyticsEntity.timezone = reportInfoBean.timezone;
            analyticsEntity.local_ip = reportInfoBean.local_ip;
            analyticsEntity.is_root = reportInfoBean.is_root;

            analyticsEntity.page_type = reportInfoBean.page_type;
            analyticsEntity.event_id = reportInfoBean.event_id;
            analyticsEntity.event_type = reportInfoBean.event_type;
            // Shares the map instead of copying it.
            analyticsEntity.event_params = reportInfoBean.event_params;

            analyticsEntity.ad_network_id = reportInfoBean.ad_network_id;
            analyticsEntity.launch_type = reportInfoBean.launch_type;
            // duration is a double here; like create_time below, it stays -1 unless it was set
            // before the call.
            analyticsEntity.duration = reportInfoBean.duration;
            analyticsEntity.ad_load_type = reportInfoBean.ad_load_type;
            analyticsEntity.sale_type = reportInfoBean.sale_type;
            analyticsEntity.create_time = reportInfoBean.create_time;
            analyticsEntity.province = reportInfoBean.province;
            analyticsEntity.charge_type = reportInfoBean.charge_type;
            analyticsEntity.ad_supply_times = reportInfoBean.ad_supply_times;
            analyticsEntity.refresh_type = reportInfoBean.refresh_type;
            analyticsEntity.cate_channel = reportInfoBean.cate_channel;
            analyticsEntity.ad_feed_type = reportInfoBean.ad_feed_type;
            analyticsEntity.is_1st_refresh = reportInfoBean.is_1st_refresh;
            analyticsEntity.ad_sub_position = reportInfoBean.ad_sub_position;
            analyticsEntity.action_times = reportInfoBean.action_times;
            analyticsEntity.media_time = reportInfoBean.media_time;
            // play_time is a float and media_time is an int; both start at -1.
            analyticsEntity.play_time = reportInfoBean.play_time;
            analyticsEntity.wake_type = reportInfoBean.wake_type;
            analyticsEntity.gid = reportInfoBean.gid;
            analyticsEntity.android_id = reportInfoBean.android_id;
            analyticsEntity.device_brand = reportInfoBean.device_brand;
            analyticsEntity.is_prefetch = reportInfoBean.is_prefetch;
            analyticsEntity.data_id = reportInfoBean.data_id;
            analyticsEntity.refresh_num = reportInfoBean.refresh_num;
            analyticsEntity.jump_type = reportInfoBean.jump_type;
            analyticsEntity.resolution_logical = reportInfoBean.resolution_logical;
        }
        return analyticsEntity;
    }

}
