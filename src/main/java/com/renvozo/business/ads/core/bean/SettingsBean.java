/*
 * Holds the SDK configuration: preload and splash timing, GPS, session interval, LRU cache sizes,
 * retry count, preload positions, region and per-position ad settings. The constructor fills a new
 * instance with defaults, and mIsdefault marks it as a default record. getAdSettingsBean, isAdOpen
 * and isMaterialPreloadNotWifi all find per-position rules by a linear search of ad_settings on
 * positionid. Sizes are kept in MB and converted to bytes by getSdkLruSize and LRUBean.getSize.
 */
package com.renvozo.business.ads.core.bean;

import android.text.TextUtils;

import com.renvozo.business.ads.core.b.SdkCacheSizeUtils;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.TimeUtils;

import java.util.List;

/**
 * 配置信息
 */

public class SettingsBean extends ApiBaseBean {

    private static final String TAG = "SettingsBean";
    private static final boolean DEBUG = LogUtils.DEBUG;

    /**
     * 预加载sdk循环的时间
     * 默认值：3000
     */
    private static final int HOT_FREQUENCY = 3000;
    /**
     * 开屏广告倒计时的时间
     * 默认值：3000
     */
    private static final int MT_SPLASH_DURATION = 3000;
    /**
     * 其它广告倒计时时间
     * 默认值:3000
     */
    private static final int OTHER_SPLASH_DURATION = 3000;
    /**
     * GPS 默认开关
     * 默认值：false
     */
    private static final boolean GPS_OPEN = false;
    /**
     * 30 * 60 * 1000 = 1,800,000, which is thirty minutes on the same millisecond scale as the
     * five-minute GPS default of 300000.
     */
    private static final int SCREEN_INTERVAL_TIME = 30 * 60 * 1000;
    /**
     * 默认轮播广告间隔时间
     */
    private static final int CAROUSEL_INTERVAL_TIME = 3 * 1000;
    private static final int CAROUSEL_NUM = 3;
    /**
     * Applied through the material_retry_count initializer, not through setDefaultSettingsBean.
     */
    private static final int DEFAULT_RETRY_COUNT = 3;

    /**
     * Public, and also the value that setDefaultSettingsBean gives gps_refresh_interval.
     */
    public static final int GPS_REFRESH_INTERVAL = 300000;

    /**
     * 是否是默认配置信息
     */
    public boolean mIsdefault;

    /**
     * 预加载sdk的时间配置信息
     */
    public int hot_frequency;

    /**
     * 开屏广告倒计时的时间
     */
    public int duration;
    /**
     * 其它广告倒计时时间
     */
    public int  other_splash_duration;
    /**
     * 是否在非wifi情况预加载sdk的配置信息
     */
    public boolean preload_not_wifi;
    /**
     * GPS 按钮
     */
    public boolean gps_open;
    /**
     * GPS轮训间隔，默认5分钟
     */
    public int gps_refresh_interval;

    /**
     * 单次SESSION 两次展示的时间间隔
     */
    public int screen_interval_time;
    /**
     * 配置更新时间
     */
    public long setting_uptime;

    /**
     * 需要预加载的广告位id集合
     */
    public List<String> preload_position_ids;
    /**
     * LRU容量(MB)
     */
    public long sdk_lru_size;

    /**
     * 素材异常重试次数
     */
    public int material_retry_count = DEFAULT_RETRY_COUNT;

    /**
     * sdk 列表
     */
    public List<String> sdk_list;
    /**
     * LRU桶信息，不同桶的容量限制，单位 MB
     */
    public List<LRUBean> lru_bucket_list;
    /**
     * splash_delay and these carousel fields get no default, so they stay 0 unless assigned; the
     * per-position AdSettingsBean fields, by contrast, start at 3000 and 3.
     */
    public int splash_delay;
    public int carousel_interval_time;
    public int carousel_num;
    /**
     * 位置信息
     */
    public RegionBean region;

    /**
     * Searched from front to back by positionid; when two entries share an id, the first one wins.
     */
    public List<AdSettingsBean> ad_settings;

    /**
     * Field initializers such as material_retry_count = 3 run before this body. The defaults set
     * here cover only some fields, so the lists, region and ad_settings stay null.
     */
    public SettingsBean() {
        //设置成默认值
        setDefaultSettingsBean();
    }

    public long getSdkLruSize() {
        // sdk_lru_size is a long, so the MB-to-bytes product is computed in long arithmetic: 100
        // gives 104,857,600 with no int overflow.
        return sdk_lru_size * 1024 * 1024;
    }

    /**
     * 设置为默认配置信息
     */
    private void setDefaultSettingsBean() {
        if (DEBUG) {
            LogUtils.d(TAG, "setDefaultSettingsBean 设置为默认值");
        }
        mIsdefault = true;
        hot_frequency = HOT_FREQUENCY;
        duration = MT_SPLASH_DURATION;
        other_splash_duration = OTHER_SPLASH_DURATION;
        preload_not_wifi = false;
        screen_interval_time = SCREEN_INTERVAL_TIME;
        // The default record is stamped with the current time.
        setting_uptime = TimeUtils.getCurrentTime();
        // The default LRU size comes from SdkCacheSizeUtils and is read as MB, like a configured
        // value.
        sdk_lru_size = SdkCacheSizeUtils.getSdkCacheSize();
        gps_open = GPS_OPEN;
        gps_refresh_interval = GPS_REFRESH_INTERVAL;
    }

    /**
     * 根据广告位获取对应的AdSettingsBean
     *
     * @param adPositionId 广告位id
     * @return AdSettingsBean
     */
    public AdSettingsBean getAdSettingsBean(String adPositionId) {
        // A null or empty id returns null before the list is consulted.
        if (TextUtils.isEmpty(adPositionId)) {
            if (DEBUG) {
                LogUtils.d(TAG, "getAdSettingsBean, TextUtils.equals(adPositionId).");
            }
            return null;
        }
        if (ad_settings != null) {
            if (DEBUG) {
                LogUtils.i(TAG, "getAdSettingsBean, ad_settings size: " + ad_settings.size());
            }
            for (AdSettingsBean adSettingsBean : ad_settings) {
                // adPositionId is known to be non-empty here, so equals is called on it, and an
                // entry with a null positionid simply fails to match.
                if (adSettingsBean != null && adPositionId.equals(adSettingsBean.positionid)) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "getAdSettingsBean adPositionId:" + adPositionId);
                    }
                    return adSettingsBean;
                }
            }
        }
        if (DEBUG) {
            LogUtils.d(TAG, "getAdSettingsBean return null");
        }
        return null;
    }

    //根据adPositionId判断ad是否开启
    public boolean isAdOpen(String adPositionId) {
        // Only presence matters: an entry with a matching positionid means open, whatever its
        // other fields say, while an empty id, a null list or no match means closed.
        if (TextUtils.isEmpty(adPositionId)) {
            if (DEBUG) {
                LogUtils.d(TAG, "isAdOpen, TextUtils.equals(adPositionId).");
            }
            return false;
        }
        if (DEBUG) {
            LogUtils.i(TAG, "SettingsBean isAdOpen ad_settings : " + ad_settings);
        }
        if (ad_settings != null) {
            if (DEBUG) {
                LogUtils.i(TAG, "SettingsBean isAdOpen ad_settings size: " + ad_settings.size());
            }
            for (AdSettingsBean adSettingsBean : ad_settings) {
                if (adSettingsBean != null && adPositionId.equals(adSettingsBean.positionid)) {
                    if (DEBUG) {
                        LogUtils.i(TAG, "SettingsBean isAdOpen open ：" + " adPositionId=" + adPositionId);
                    }
                    return true;
                }
            }
            if (DEBUG) {
                LogUtils.i(TAG, "SettingsBean isAdOpen no has adPositionId=" + adPositionId);
            }
            return false;
        } else {
            if (DEBUG) {
                LogUtils.i(TAG, "SettingsBean isAdOpen ad_settings is null");
            }
            return false;
        }
    }

    /**
     * 根据广告位判断素材预加载开关
     *
     * @param adPositionId
     * @return false ：总是可以预加载素材  true：素材预加载在非wifi情况下不生效
     */
    public boolean isMaterialPreloadNotWifi(String adPositionId) {
        AdSettingsBean adSettingsBean = getAdSettingsBean(adPositionId);
        // When the position has no entry the result is false, the same as when
        // preload_material_not_wifi is false.
        return adSettingsBean != null && adSettingsBean.preload_material_not_wifi;
    }

    @Override
    public String toString() {
        return "SettingsBean{" + "mIsdefault=" + mIsdefault + ", hot_frequency=" + hot_frequency + ", other_splash_duration=" + other_splash_duration + ", duration=" + duration
                + ", preload_not_wifi=" + preload_not_wifi + ", setting_uptime=" + setting_uptime
                + ", sdk_lru_size=" + sdk_lru_size + ", screen_interval_time=" + screen_interval_time + ", preload_position_ids=" + preload_position_ids +
                ", splash_delay=" + splash_delay + ", ad_settings=" + ad_settings + ", region=" + region + '}';
    }

    /**
     * Per-position settings. Unlike the outer bean, this class does not extend BaseBean, and its
     * own toString leaves out the carousel fields.
     */
    public static class AdSettingsBean {
        /**
         * 根据每个广告位获取对应配置
         */
        public String positionid;
        public boolean preload_material_not_wifi;
        public long position_expire_time;
        public boolean is_screen;
        public int carousel_interval_time = CAROUSEL_INTERVAL_TIME;
        public int carousel_num = CAROUSEL_NUM;

        @Override
        public String toString() {
            return "AdSettingsBean{" +
                    "positionid='" + positionid + '\'' +
                    ", preload_material_not_wifi=" + preload_material_not_wifi +
                    ", position_expire_time=" + position_expire_time +
                    ", is_screen=" + is_screen +
                    '}';
        }
    }

    public static class LRUBean {
        public String id;
        /**
         * 容量(MB)
         */
        public int size;

        @Override
        public String toString() {
            return "LRUBean{" +
                    "id='" + id + '\'' +
                    ", size=" + size +
                    '}';
        }

        public int getSize() {
            // Widens to long before multiplying so the MB-to-bytes product cannot overflow int,
            // then caps it at Integer.MAX_VALUE: 100 gives 104,857,600, while 2048 gives
            // 2,147,483,648, which is capped to 2,147,483,647.
            return (int) Math.min((long) size * 1024 * 1024, Integer.MAX_VALUE);
        }
    }

    public static class RegionBean {
        public String province;
        public String country;
        public String city;

        @Override
        public String toString() {
            return "RegionBean{" +
                    "province='" + province + '\'' +
                    ", country='" + country + '\'' +
                    ", city='" + city + '\'' +
                    '}';
        }
    }
}
