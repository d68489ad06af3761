/*
 * Index record for one ad at an ad position: its schedule (begin and expiration times, usable
 * segments), cache and request flags, expiration action and a priority list of platform entries.
 * It is built either empty or from an AdIdxDataSource, whose comma-joined segment string and JSON
 * priority string are parsed into lists here. getUsableSegmentsString and getPriorityString turn
 * those lists back into string form. Integer flags are compared with AD_INDEX_CONSTANT.TRUE, so
 * only 1 counts as set, and the time checks compare TimeUtils.getCurrentTime() with begin_time and
 * expiration_time.
 */
package com.renvozo.business.ads.core.bean;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.renvozo.business.ads.core.c.AdIdxDataSource;
import com.renvozo.business.ads.utils.ArrayUtils;
import com.renvozo.business.ads.utils.JsonUtils;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 广告索引信息
 */

public class AdIdxBean extends BaseBean {
    private static final String TAG = "AdIdxBean";
    /**
     * Read once from LogUtils.DEBUG when the class loads, and gates every log call in this class.
     */
    private static final boolean DEBUG = LogUtils.DEBUG;

    /**
     * 顺序id
     */
    public int orderId;

    /**
     * 广告位id
     */
    public String position_id = "-1";

    /**
     * 广告id
     */
    public String ad_id;

    /**
     * 创意id
     */
    public String idea_id;

    /**
     * 广告开始投放时间，时间戳
     */
    public long begin_time;

    /**
     * isExpired compares expiration_time with TimeUtils.getCurrentTime(), so both must use the
     * same unit.
     */
    public long expiration_time;
    public long update_time;

    /**
     * 可投放的时间段列表
     */
    public List<String> usable_segments;

    /**
     * 当前广告到期动作
     * 1:当前广告过期，重新广告请求
     * 2:过期的广告，直接清空
     */
    public int expiration_action;

    /**
     * 是否sdk广告
     * 0：否。1：是
     */
    public int is_sdk;

    /**
     * 是否兜底广告
     * 0：否。1：是
     */
    public int is_fallback;

    /**
     * 是否缓存广告数据
     */
    public int is_cache_data;

    /**
     * 是否需要缓存素材
     */
    public int is_cache_materials;

    /**
     * 是否mtdz广告
     * 0：不是。1：是
     */
    public int is_mtdz;

    /**
     * 是否需要广告请求
     * 0：不请求。1：请求
     */
    public int is_request;

    /**
     * 并发时最多能请求个数
     */
    public int concurrent_num;

    /**
     * 素材删除策略 1:按过期删除 2:按空间（容量）满删除
     */
    public int cache_materials_delete_action;

    public String params;
    public int request_timeout;

    public List<PriorityBean> priority;
    /**
     * 广告对应的LRU缓存桶的标识
     */
    public String lru_bucket_id = "default";

    /**
     * One element of the priority list, converted to and from JSON as part of that list;
     * cache_time is private and is reached only through its getter and setter.
     */
    public static class PriorityBean extends BaseBean {

        /**
         * 对接平台标识
         */
        public String ad_tag;
        /**
         * 是否缓存
         */
        public boolean is_cache;

        private static final long serialVersionUID = -1892617009555464813L;

        /**
         * 缓存时间
         */
        private int cache_time;

        public int getCache_time() {
            return cache_time;
        }

        /**
         * Returns this so that the setter can be chained inside an expression.
         */
        public PriorityBean setCache_time(int cache_time) {
            this.cache_time = cache_time;
            return this;
        }

    }

    /**
     * True only when is_cache_data equals 1; 0 or any other value, such as 2, gives false, and the
     * flag getters below follow the same rule.
     */
    public boolean needCacheData(){
        return is_cache_data == AD_INDEX_CONSTANT.TRUE;
    }

    public boolean needCacheMaterials(){
        return is_cache_materials == AD_INDEX_CONSTANT.TRUE;
    }

    public boolean isCacheData() {
        return is_cache_data == AD_INDEX_CONSTANT.TRUE;
    }

    public boolean isFallback() {
        return is_fallback == AD_INDEX_CONSTANT.TRUE;
    }

    public boolean isSdk() {
        return is_sdk == AD_INDEX_CONSTANT.TRUE;
    }

    public boolean isRequest() {
        return is_request == AD_INDEX_CONSTANT.TRUE;
    }

    public boolean isMtdz() {
        return is_mtdz == AD_INDEX_CONSTANT.TRUE;
    }

    /**
     * 广告过期是否需要再次请求服务端广告数据
     *
     * @return 是或否
     */
    public boolean isExpiredRequest() {
        // Only 1 selects re-request and only 2 selects discard; any other expiration_action makes
        // both checks false.
        return expiration_action == AD_INDEX_CONSTANT.EXPIRATION_ACTION_REQUST;
    }

    /**
     * 广告过期是否需要删除
     *
     * @return 是或否
     */
    public boolean isExpiredDiscard() {
        return expiration_action == AD_INDEX_CONSTANT.EXPIRATION_ACTION_DISCARDING;
    }

    /**
     * 当前广告是否已过期（如果当前时间 > 广告的失效时间，则说明已失效,返回true）
     */
    public boolean isExpired() {
        // The comparison is strict, so when the current time equals expiration_time the ad is not
        // yet expired.
        return TimeUtils.getCurrentTime() > expiration_time;
    }

    /**
     * 当前时间是否在可投放时间段内
     *
     * @return 投放中true，不是投放中 false
     * @see TimeUtils#isInSegments(List)
     */
    public boolean inUsableSegments() {
        // TimeUtils.isInSegments decides whether an empty or null list counts as in range.
        return TimeUtils.isInSegments(usable_segments);
    }

    /**
     * 当前时间是否是在广告开始投放时间后（如果当前时间 < 广告开始投放时间，则说明未开始投放,返回false）
     */
    public boolean afterBeginTime() {
        // Uses >=, so at exactly begin_time the ad already counts as started; together with
        // isExpired this gives a live window from begin_time through expiration_time, both ends
        // included.
        return TimeUtils.getCurrentTime() >= begin_time;
    }

    public AdIdxBean() {
    }

    /**
     * 由数据对象构建bean
     *
     * @param adIdxDataSource
     */
    public AdIdxBean(AdIdxDataSource adIdxDataSource) {
        // adIdxDataSource must not be null because it is dereferenced at once. Scalar values are
        // copied as they are, so an empty bucket id from the source is replaced only later, by
        // getLruType.
        orderId = adIdxDataSource.getOrderId();
        position_id = adIdxDataSource.getPositionId();
        ad_id = adIdxDataSource.getAdId();
        idea_id = adIdxDataSource.getIdeaId();
        begin_time = adIdxDataSource.getBeginTime();
        expiration_time = adIdxDataSource.getExpirationTime();
        update_time = adIdxDataSource.getUpdateTime();
        // The source keeps segments as one comma-joined string and priority as JSON; both are
        // parsed into lists here.
        usable_segments = getUsableSegmentsList(adIdxDataSource.getUsableSegments());
        expiration_action = adIdxDataSource.getExpirationAction();
        is_sdk = adIdxDataSource.getIsSdk();
        is_fallback = adIdxDataSource.getIsFallback();
        is_cache_data = adIdxDataSource.getIsCacheData();
        is_cache_materials = adIdxDataSource.getIsCacheMaterials();
        is_mtdz = adIdxDataSource.getIsMtdz();
        is_request = adIdxDataSource.getIsRequest();
        concurrent_num = adIdxDataSource.getConcurrentNum();
        cache_materials_delete_action = adIdxDataSource.getCacheMaterialsDeleteAction();
        params = adIdxDataSource.getParams();
        request_timeout = adIdxDataSource.getRequestTimeout();
        priority = getPriorityList(adIdxDataSource.getPriority());
        lru_bucket_id = adIdxDataSource.getLruBucketId();
    }

    /**
     * 解析优先级 json，解析失败时返回空列表
     *
     * @param priority
     * @return
     */
    private List<PriorityBean> getPriorityList(String priority) {
        if (DEBUG) {
            LogUtils.d(TAG, "getPriorityList() called with: priority = [" + priority + "]");
        }
        List<PriorityBean> priorityList;
        try {
            // The anonymous TypeToken subclass keeps the generic List<PriorityBean> type, so each
            // JSON array element becomes a PriorityBean; any exception during parsing leaves an
            // empty list instead.
            priorityList = (List<PriorityBean>) JsonUtils.fromJson(priority, new TypeToken<List<PriorityBean>>() {
            }.getType());
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.d(TAG, "getPriorityList Exception e = " + e.toString());
            }
            priorityList = new ArrayList<>();
        }
        return priorityList;
    }

    /**
     * 按逗号拆分可投放时间段
     *
     * @param usableSegment
     * @return
     */
    private List<String> getUsableSegmentsList(String usableSegment) {
        if (DEBUG) {
            LogUtils.d(TAG, "getUsableSegmentsList() called with: usableSegments = [" + usableSegment + "]");
        }
        List<String> usableList = new ArrayList<>();
        if (!TextUtils.isEmpty(usableSegment)) {
            // String.split drops trailing empty pieces but keeps inner ones, so "a,,b," becomes
            // [a, "", b]; a null or empty input leaves the list empty.
            String[] usableSegments = usableSegment.split(",");
            if (!ArrayUtils.isEmpty(usableSegments)) {
                Collections.addAll(usableList, usableSegments);
            }
        }
        if (DEBUG) {
            LogUtils.d(TAG, "getUsableSegmen\u00aetsList() called with: usableList = [" + usableList + "]");
        }
        return usableList;
    }

    public String getAdPositionId() {
        return position_id;
    }

    /**
     * 获取广告对应的LRU缓存桶ID
     *
     * @return
     */
    public String getLruType() {
        if (DEBUG) {
            LogUtils.d(TAG, "getLruType() called lru_bucket_id = " + lru_bucket_id);
        }
        if (TextUtils.isEmpty(lru_bucket_id)) {
            // The fallback is written back into the field, so after this call lru_bucket_id itself
            // reads "default".
            lru_bucket_id = "default";
        }
        return lru_bucket_id;
    }

    public String getPriorityString(){
        String json = "";
        try {
            // Any exception from serialization is swallowed and the method returns the empty
            // string.
            json = JsonUtils.toJson(priority);
        } catch (Exception e) {
        }
        return json;
    }

    public String getUsableSegmentsString(){
        if (DEBUG) {
            LogUtils.d(TAG, "parseUsableSegments() called with: usableSegments = [" + usable_segments + "]");
        }
        String segment="";
        if(ArrayUtils.isEmpty(usable_segments)){
            segment = "";
        }else {
            StringBuilder result = new StringBuilder();
            for(int i=0; i<usable_segments.size(); i++) {
                String mUsableSegment = usable_segments.get(i);
                // Blank entries are skipped and commas go only between kept entries, so [a, "", b]
                // becomes "a,b"; a round trip through getUsableSegmentsList therefore drops blank
                // segments.
                if(!TextUtils.isEmpty(mUsableSegment)) {
                    if(result.length() > 0) {
                        result.append(",");
                    }
                    result.append(mUsableSegment);
                }
            }
            if (DEBUG) {
                LogUtils.d(TAG, "parseUsableSegments() called with: StringBuilder = [" + result.toString() + "]");
            }
            segment = result.toString();
        }
        return segment;
    }
    public interface AD_INDEX_CONSTANT {

        /**
         * Integer encoding for the is_* flags; only TRUE is tested, so any value other than 1
         * reads as false.
         */
        int TRUE = 1;
        int FALSE = 0;
        /**
         * 广告过期是否需要再次请求服务端广告数据
         */
        int EXPIRATION_ACTION_REQUST = 1;
        /**
         * 广告过期是否需要删除
         */
        int EXPIRATION_ACTION_DISCARDING = 2;
        int NEED_CACHE_AD_DATA = 1;
        int NEED_CACHE_AD_MATERIALS = 1;
        /**
         * 素材删除策略 1:按过期删除 2:按空间（容量）满删除
         */
        int CACHE_MATERIALS_DELETE_ACTION_EXPIRE = 1;
        int CACHE_MATERIALS_DELETE_ACTION_OVER_CAPACITY = 2;

    }
    private static final long serialVersionUID = 7210880719126052182L;
}
