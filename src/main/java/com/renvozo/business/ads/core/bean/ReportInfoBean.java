/*
 * Report data attached to an ad: score, cost, type, position, algorithm, network, entity, owner,
 * sale and charge identifiers, plus region. Its static toAnalyticsAdEntity turns this data into an
 * AnalyticsReportEntity tagged with an event id, type, parameters, app version and OS type.
 */
package com.renvozo.business.ads.core.bean;

import com.renvozo.business.ads.analytics.bigdata.AnalyticsReportEntity;

import java.util.Map;

/**
 * 上报信息
 */
public class ReportInfoBean extends BaseBean {
    /**
     * 广告的权重分数
     */
    public int ad_score;
    /**
     * 广告的出价
     */
    public int ad_cost;
    // 广告类型
    public String ad_type;
    // 广告实体类型
    public String ad_entity_type;
    // 广告位类型
    public String ad_position_type;
    // 广告一级源（广告位）ID
    public String ad_position_id;
    // 广告次级源（广告位次级位id）
    public int ad_position_sub_id;
    // 广告算法id
    public String ad_algo_id;
    /**
     * 广告网络Id
     */
    public String ad_network_id;
    /**
     * 广告的实体Id
     */
    public String ad_entity_id;
    /**
     * 单次广告的联盟Id
     */
    public String ad_join_id;
    // 广告主id
    public String ad_owner_id;
    /**
     * 广告的售卖类型
     */
    public String sale_type;
    /**
     * 计费方式
     */
    public String charge_type;
    /**
     *投放地区：省、市.
     */
    public String province;
    /**
     * Together with province, these hold the delivery region.
     */
    public String country;
    public String city;
    private static final long serialVersionUID = 5982170466894151246L;
    /**
     * The event, version and OS values are set even when reportInfoBean is null, so a null bean
     * still yields an event whose ad fields keep the entity's defaults. eventParam is stored as
     * the same map reference.
     */
    public static AnalyticsReportEntity toAnalyticsAdEntity(ReportInfoBean reportInfoBean, String eventId, String eventType, String appversion, String ostype,Map eventParam){
        AnalyticsReportEntity analyticsAdEntity = new AnalyticsReportEntity();

        analyticsAdEntity.event_id = eventId;
        analyticsAdEntity.event_type = eventType;
        analyticsAdEntity.event_params = eventParam;

        analyticsAdEntity.app_version = appversion;
        analyticsAdEntity.os_type = ostype;

        // Only part of the ad data is copied; ad_network_id, ad_entity_id, sale_type, province,
        // country and city stay on this bean.
        if(reportInfoBean != null) {
            analyticsAdEntity.ad_join_id = reportInfoBean.ad_join_id;
            analyticsAdEntity.ad_owner_id = reportInfoBean.ad_owner_id;
            analyticsAdEntity.ad_score = reportInfoBean.ad_score;
            analyticsAdEntity.ad_cost = reportInfoBean.ad_cost;
            analyticsAdEntity.ad_type = reportInfoBean.ad_type;
            analyticsAdEntity.ad_entity_type = reportInfoBean.ad_entity_type;
            analyticsAdEntity.ad_position_type = reportInfoBean.ad_position_type;
            analyticsAdEntity.ad_position_id = reportInfoBean.ad_position_id;
            analyticsAdEntity.ad_position_sub_id = reportInfoBean.ad_position_sub_id;
            analyticsAdEntity.ad_algo_id = reportInfoBean.ad_algo_id;
            analyticsAdEntity.charge_type = reportInfoBean.charge_type;
        }
        return analyticsAdEntity;
    }
}
