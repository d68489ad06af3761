package com.renvozo.business.ads.analytics.common.entities.bigdata;

import com.renvozo.business.ads.analytics.common.entities.BaseEntity;

import java.util.Map;

/**
 * One ad analytics event: the device part comes from BaseEntity, this adds what was shown where
 * and what happened to it. The event kind (e.g. "play", "view_impression") is the ad_action.
 */
public abstract class BigDataEntity extends BaseEntity {

    private static final long serialVersionUID = -3403960217738402785L;

    public String page_id;
    public String page_type;
    public String ad_load_type;
    public double duration = -1;
    public String uid;
    public String iccid;
    public long create_time = System.currentTimeMillis();
    public String ad_join_id;
    public String ad_id;
    public String ad_idea_id;
    public String ad_owner_id;
    public float ad_score = -1;
    public int ad_cost = -1;
    public String ad_type;
    public String ad_entity_type;
    public String ad_position_type;
    public int ad_position_sub_id = -1;
    public String ad_algo_id;
    public String event_id;
    public String event_type;
    public String charge_type;
    public Map<String, String> event_params;
    public int ad_supply_times = -1;
    public int refresh_type = -1;
    public String cate_channel;
    public int ad_feed_type = -1;
    public int is_1st_refresh = -1;
    public int ad_sub_position = -1;
    public int action_times = -1;
    public int media_time = -1;
    public float play_time = -1;
    public String wake_type;
    public boolean isNeedRecordCount;
    public String gid;
    public String android_id;
    public String device_brand;
    public int is_prefetch;
    public String data_id;
    public int refresh_num;
    public int jump_type = -1;
    public String resolution_logical;

    protected BigDataEntity(String adAction) {
        ad_action = adAction;
    }
}
