/*
 * Represents one "play" event record. The no-argument constructor passes that fixed event type to
 * BigDataEntity. Every other value lives in fields inherited from that superclass, which this
 * class reads but never declares. The only behaviour added here is a debug string that lists those
 * inherited fields. The other entities in this package follow the same pattern and differ mainly
 * in the event type literal passed up and in the class name at the head of the string.
 */
package com.renvozo.business.ads.analytics.common.entities.bigdata;

/**
 * 视频播放实体
 */
public class PlayEntity extends BigDataEntity {

    /**
     * Fixed serialization version for this class. If instances are written with Java
     * serialization, changing this number makes streams written earlier fail to read back, with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 34341292748659450L;

    public PlayEntity() {
        // The literal "play" is the only data this class supplies. The event_type field printed by
        // toString is not assigned anywhere in this class.
        super("play");  // 事件类型
    }

    @Override
    public String toString() {
        // The text is built by left-to-right concatenation, so each '\'' char joins as a character
        // only because the left operand is already a String; two char literals added to each other
        // first would sum their numeric codes instead. Text fields are wrapped in single quotes
        // and numeric ones are not, so page_id "p1" and duration 30 appear as page_id='p1',
        // duration=30. A null field prints as 'null' or null.
        return "PlayEntity{" + "page_id='" + page_id + '\'' + ", page_type='" + page_type + '\'' + ", ad_load_type='" + ad_load_type + '\'' + ", duration=" + duration + ", uid='" + uid + '\'' + ", iccid='" + iccid + '\'' + ", create_time=" + create_time + ", ad_join_id='" + ad_join_id + '\'' + ", ad_id='" + ad_id + '\'' + ", ad_idea_id='" + ad_idea_id + '\'' + ", ad_owner_id='" + ad_owner_id + '\'' + ", ad_score=" + ad_score + ", ad_cost=" + ad_cost + ", ad_type='" + ad_type + '\'' + ", ad_entity_type='" + ad_entity_type + '\'' + ", ad_position_type='" + ad_position_type + '\'' + ", ad_position_id='" + ad_position_id + '\'' + ", ad_position_sub_id=" + ad_position_sub_id + ", ad_algo_id='" + ad_algo_id + '\'' + ", event_id='" + event_id + '\'' + ", event_type='" + event_type + '\'' + ", charge_type='" + charge_type + '\'' + ", event_params=" + event_params + ", ad_supply_times=" + ad_supply_times + ", refresh_type=" + refresh_type + ", cate_channel='" + cate_channel + '\'' + ", ad_feed_type=" + ad_feed_type + ", is_1st_refresh=" + is_1st_refresh + ", ad_sub_position=" + ad_sub_position + ", action_times=" + action_times + ", media_time=" + media_time + ", play_time=" + play_time + ", wake_type='" + wake_type + '\'' + ", isNeedRecordCount=" + isNeedRecordCount + ", gid='" + gid + '\'' + ", android_id='" + android_id + '\'' + ", device_brand='" + device_brand + '\'' + ", is_prefetch=" + is_prefetch + ", app_key='" + app_key + '\'' + ", " + "app_version='" + app_version + '\'' + ", is_root=" + is_root + ", launch_type=" + launch_type + ", ad_action='" + ad_action + '\'' + ", network='" + network + '\'' + ", channel='" + channel + '\'' + ", language='" + language + '\'' + ", carrier='" + carrier + '\'' + ", sdk_version='" + sdk_version + '\'' + ", imei='" + imei + '\'' + ", resolution='" + resolution + '\'' + ", mac_addr='" + mac_addr + '\'' + ", device_model='" + device_model + '\'' + ", sdk_type='" + sdk_type + '\'' + ", os_type='" + os_type + '\'' + ", os_version='" + os_version + '\'' + ", country='" + country + '\'' + ", city='" + city + '\'' + ", province='" + province + '\'' + ", timezone='" + timezone + '\'' + ", sale_type='" + sale_type + '\'' + ", ad_network_id='" + ad_network_id + '\'' + ", local_ip='" + local_ip + '\'' + ", gid='" + gid + '\'' + ", android_id='" + android_id + '\'' + ", device_brand='" + device_brand + '\'' + ", is_prefetch=" + is_prefetch + ", data_id='" + data_id + '\'' + ", refresh_num='" + refresh_num + '\'' + ", jump_type='" + jump_type + '\'' + ", resolution_logical='" + resolution_logical + '\'' + '}';
    }
}
