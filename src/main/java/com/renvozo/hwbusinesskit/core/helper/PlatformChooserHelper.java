/*
 * Picks which ad platform serves each ad slot by rotating through the slot's platform list. Two
 * counters per platform are kept in mSpConfig, each keyed by a prefix plus the slot id plus the
 * platform's index: remaining show times and shows so far. chooseAdPlatform goes through
 * choosePlatformOrder. That first resets the counters if the slot's platform list has changed,
 * then applies either the normal or the waterfall rule. The record methods then lower, raise or
 * mark those counters after each show or load failure. Managers are cached per slot id, and
 * updateData moves the current Business into mOldData so later comparisons have a baseline.
 */
package com.renvozo.hwbusinesskit.core.helper;

import android.text.TextUtils;

import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.bean.Business;
import com.renvozo.hwbusinesskit.core.bean.Platform;
import com.renvozo.hwbusinesskit.core.config.HWBusinessSPConfig;
import com.renvozo.hwbusinesskit.core.config.StartUpAdvertConfig;
import com.renvozo.hwbusinesskit.core.manager.AdManagerFactory;
import com.renvozo.hwbusinesskit.core.manager.BaseAdManager;
import com.renvozo.hwbusinesskit.core.utils.TestLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Most public methods are synchronized on this instance, but resetAdShowTimesBefore and
 * resetIfDayChanged are not, so they can interleave with the counter updates done elsewhere.
 */
public class PlatformChooserHelper {

    /**
     * Each key is the prefix followed by the slot id and the platform index, so slot "a" at index
     * 1 reads KEY_PLATFORM_SHOW_TIMESa1.
     */
    private static final String KEY_PLATFORM_SHOW_TIMES = "KEY_PLATFORM_SHOW_TIMES";
    private static final String KEY_HAS_SHOW_TIMES = "KEY_HAS_SHOW_TIMES";

    /**
     * Written as a platform's remaining count when its load fails; the selection loops treat any
     * value at or below zero as unavailable, so that platform is skipped until the counters are
     * refilled.
     */
    private static final int LOAD_FAILED_RECORD = -1;

    /**
     * Holds at most one manager per slot id; only managers created with a non-null listener are
     * put here.
     */
    private Map<String, BaseAdManager> mAdManagers = new HashMap<>();

    /**
     * The last slot definition whose platforms were seen to change, used by updatePlatformShowInfo
     * as the baseline for the next comparison.
     */
    private Map<String, AdSlot> mRecordAdSlots = new HashMap<>();

    private HWBusinessSPConfig mSpConfig;
    private MTHWBusinessConfig mSdkConfig;

    private Business mOldData;   //旧版本的数据
    private Business mNewData;   //当前最新版本的数据

    public PlatformChooserHelper(HWBusinessSPConfig spConfig, MTHWBusinessConfig sdkConfig, Business oldData) {
        mSpConfig = spConfig;
        mSdkConfig = sdkConfig;
        mOldData = oldData;
    }

    /**
     * 初始化时选择广告平台
     *
     * @return 当前可展示的平台序号，没有可展示的平台时抛出异常
     */
    private int choosePlatformOrder(AdSlot adSlot) throws Exception {

        // The slot id is needed because every counter key is built from it.
        if (adSlot == null || TextUtils.isEmpty(adSlot.getAd_slot_id())) {
            throw new Exception();
        }
        //初始化以后，更新当前广告位的轮播信息
        updatePlatformShowInfo(adSlot);

        //轮播信息一致，根据本地缓存选择
        ArrayList<Platform> platforms = adSlot.getPlatforms();
        if (platforms == null || platforms.isEmpty()) {
            throw new Exception();
        }

        //开始选择平台
        return adSlot.isAd_waterfall() ?
                getWaterfallPlatformOrder(adSlot, platforms) :
                getNormalPlatformOrder(adSlot, platforms);
    }

    /**
     * 创建广告管理器，仅在有监听时缓存
     *
     * @param platformName
     * @param platformType
     */
    private BaseAdManager createAdManager(AdSlot adSlot, String platformName, String platformType,
                                          int platformOrder, BaseAdManager.AdManagerListener listener) {

        if (adSlot == null || TextUtils.isEmpty(adSlot.getAd_slot_id()) || TextUtils.isEmpty(platformName)) {
            return null;
        }
        // The factory may return null for an unknown name or type, in which case nothing is cached
        // and null is returned.
        BaseAdManager adManager = AdManagerFactory.createAdManager(platformName, platformType);

        if (adManager != null) {
            adManager.init(adSlot, platformOrder, mSdkConfig);
            adManager.setAdManagerListener(listener);

            // A new manager replaces any earlier one cached under the same slot id.
            if (listener != null) {
                mAdManagers.put(adSlot.getAd_slot_id(), adManager);
            }
        }
        return adManager;
    }

    /**
     * 获取该广告平台已显示次数
     *
     * @return
     */
    private int getAdHasShowTimes(AdSlot adSlot, int order) {
        return mSpConfig.getInt(KEY_HAS_SHOW_TIMES + adSlot.getAd_slot_id() + order, 0);
    }

    /**
     * 获取该广告平台展示次数
     *
     * @return
     */
    private int getAdShowTimes(AdSlot adSlot, int order) {
        return mSpConfig.getInt(KEY_PLATFORM_SHOW_TIMES + adSlot.getAd_slot_id() + order, 0);
    }

    /**
     * 获取该广告位下一个比较合适的轮播广告平台，平台后面跟的显示次数默认都不为0
     *
     * @return
     */
    private int getNormalPlatformOrder(AdSlot adSlot, ArrayList<Platform> platforms) throws Exception {
        //先检查该广告位的所有平台是否都展示过了
        boolean needReset = true;
        for (int order = 0; order < platforms.size(); order++) {
            // Stored counts are read by index, so reordering the platform list points old counts
            // at different platforms.
            if (getAdShowTimes(adSlot, order) <= 0) {//用-1（加载失败记录）凑数
                continue;
            }
            int maxShowTimes = platforms.get(order).getMaxShowTimes();
            // A cap of zero or less means no limit; one platform that still has remaining shows
            // and is under its cap is enough to skip the refill.
            if (maxShowTimes <= 0 || getAdHasShowTimes(adSlot, order) < maxShowTimes) {
                needReset = false;
                break;
            }
        }

        // Example: A has show_times 2 and no cap, and B has show_times 1 with a stored -1 from a
        // failed load; A's stored count is 0. Neither passes the check, so both are refilled to 2
        // and 1, and the next loop returns 0 for A.
        if (needReset) {
            for (int order = 0; order < platforms.size(); order++) {
                setAdShowTimes(adSlot, order, platforms.get(order).getShow_times());
            }
        }
        for (int order = 0; order < platforms.size(); order++) {
            int maxShowTimes = platforms.get(order).getMaxShowTimes();
            // The first index in list order that passes wins, so earlier platforms take priority
            // while their counts last.
            if (maxShowTimes > 0) {
                //存在最大展示次数限制，检查已展示次数是否小于最大展示次数
                if (getAdHasShowTimes(adSlot, order) < maxShowTimes
                        && getAdShowTimes(adSlot, order) > 0) {
                    return order;
                } else {
                    continue;
                }
            } else {
                if (getAdShowTimes(adSlot, order) > 0) {
                    return order;
                }
            }
        }
        // Reached when, even after a possible refill, every platform is out of shows or at its
        // cap; for example, a capped platform whose shown count already equals its cap keeps
        // failing until resetIfDayChanged clears it.
        throw new Exception();
    }

    /**
     * 打印广告位平台轮播信息
     */
    private void logPlatformInfo(AdSlot adSlot) {
        // Only builds the debug line; it changes no state.
        if (!MTHWBusinessConfig.isDebug() || adSlot == null) {
            return;
        }
        ArrayList<Platform> platforms = adSlot.getPlatforms();
        if (platforms == null || platforms.isEmpty()) {
            TestLog.log("异常，丢失记录：" + adSlot.getAd_slot_id());
            return;
        }
        StringBuilder builder = new StringBuilder("轮播信息：");
        builder.append(adSlot.getAd_slot_id()).append("：");
        for (int order = 0; order < platforms.size(); order++) {
            builder.append(" ").append(platforms.get(order).getPlatform()).append(":").
                    append(getAdShowTimes(adSlot, order)).append(",").append(getAdHasShowTimes(adSlot, order));
        }
        TestLog.log(builder.toString());
    }

    /**
     * 获取该广告位下一个比较合适的轮播广告平台，平台后面跟的显示次数可能全为0
     *
     * @return
     */
    private int getWaterfallPlatformOrder(AdSlot adSlot, ArrayList<Platform> platforms) throws Exception {
        //先检查该广告位的所有平台是否都展示过了
        boolean needReset = true;
        for (int order = 0; order < platforms.size(); order++) {
            // Unlike the normal rule, caps are not consulted here; any stored count above zero
            // counts as usable.
            if (getAdShowTimes(adSlot, order) <= 0) {
                continue;
            }
            needReset = false;
            break;
        }
        // If every configured show_times is 0, the refill writes zeros and the next loop finds
        // nothing, so the method throws.
        if (needReset) {
            for (int order = 0; order < platforms.size(); order++) {
                setAdShowTimes(adSlot, order, platforms.get(order).getShow_times());
            }
        }

        for (int order = 0; order < platforms.size(); order++) {
            if (getAdShowTimes(adSlot, order) > 0) {
                return order;
            }
        }
        throw new Exception();
    }

    /**
     * 判断当前是否所有平台都加载过了
     */
    public synchronized boolean isAllPlatformLoadFailed(AdSlot adSlot) {
        if (adSlot == null) {
            return true;
        }
        ArrayList<Platform> platforms = adSlot.getPlatforms();
        if (platforms == null || platforms.isEmpty()) {
            return true;
        }
        // A list whose configured show_times are all zero is treated as fully failed straight
        // away, whatever is stored.
        boolean allZero = true;
        for (Platform platform : platforms) {
            if (platform.getShow_times() > 0) {
                allZero = false;
                break;
            }
        }
        if (allZero) {
            return true;
        }

        for (int i = 0; i < platforms.size(); i++) {
            Platform platform = platforms.get(i);
            // A stored 0 is greater than -1, so a platform that has merely used up its turns, and
            // is under its cap, still counts as loadable; only a recorded failure or a reached cap
            // rules it out.
            if (getAdShowTimes(adSlot, i) > LOAD_FAILED_RECORD  //小于0加载失败
                    && platform.getShow_times() > 0    //不是全0轮询，则判断每个平台的展示次数
                    && (platform.getMaxShowTimes() <= 0 || //无上限
                    getAdHasShowTimes(adSlot, i) < platform.getMaxShowTimes())) { //有上限
                return false;
            }
        }
        return true;
    }

    /**
     * 增加已显示次数
     *
     * @param order
     */
    public synchronized void recordAdHasShowTimes(AdSlot adSlot, int order) {
        if (adSlot == null) {
            return;
        }
        // Only the shown count grows here, so a platform can reach its cap without spending its
        // remaining turns.
        setAdHasShowTimes(adSlot, order, getAdHasShowTimes(adSlot, order) + 1);
        logPlatformInfo(adSlot);
    }

    public synchronized void recordAdLoadFailed(AdSlot adSlot, int order) {
        TestLog.log("记录加载失败");
        if (adSlot == null) {
            return;
        }
        // The shown count is left as it is, so the cap still reflects real shows after the
        // failure.
        setAdShowTimes(adSlot, order, LOAD_FAILED_RECORD);
        logPlatformInfo(adSlot);
    }

    /**
     * 减少剩余展示次数
     *
     * @param order
     */
    public synchronized void recordAdShowed(AdSlot adSlot, int order) {
        if (adSlot == null) {
            return;
        }
        int showTimes = getAdShowTimes(adSlot, order);
        // Example: the stored count is 0 and every other platform is also at zero or at its cap,
        // so the counts are refilled first, say to 3, and the decrement below leaves 2.
        if (showTimes - 1 < 0) {//减到-1，流程不对啊，进入下一个轮播
            resetAdShowTimes(adSlot);
        }
        // The count is read again because resetAdShowTimes may have just rewritten it.
        setAdShowTimes(adSlot, order, getAdShowTimes(adSlot, order) - 1);
        setAdHasShowTimes(adSlot, order, getAdHasShowTimes(adSlot, order) + 1);
        logPlatformInfo(adSlot);
    }

    /**
     * 释放不再使用的广告位管理器
     */
    public synchronized void releaseAdManager(String adSlotId) {
        BaseAdManager adManager = mAdManagers.get(adSlotId);
        if (adManager != null) {
            // Detaching the listener first means callbacks from a manager still loading no longer
            // reach the old caller; removeAdManager drops the entry without doing this.
            adManager.setAdManagerListener(null);
            mAdManagers.remove(adSlotId);
        }
    }

    public synchronized void removeAdManager(String adSlotId) {
        BaseAdManager baseAdManager = mAdManagers.get(adSlotId);
        if (baseAdManager != null) {
            mAdManagers.remove(adSlotId);
        }
    }

    public void resetAdShowTimesBefore(AdSlot adslot, int sortOrder) {
        // A sortOrder of 0 refills nothing; a negative value refills every platform, and a
        // positive value refills only the indices below it.
        if (sortOrder != 0 && adslot != null && adslot.getPlatforms() != null && adslot.getPlatforms().size() != 0) {
            ArrayList<Platform> platformList = adslot.getPlatforms();
            if (sortOrder < 0) {
                sortOrder = platformList.size();
            }

            for (int i = 0; i < sortOrder; i++) {
                this.setAdShowTimes(adslot, i, platformList.get(i).getShow_times());
            }
        }

    }

    /**
     * 跨天时重置广告位已展示次数，并将当前天数保存到sp中
     */
    public void resetIfDayChanged(Business business) {
        // resetIfDayChanged should run before the next selection, since the caps in both selection
        // rules depend on the shown counts it clears.
        if (StartUpAdvertConfig.getInstance().isAnotherDay()) {
            TestLog.log("第二天，重置广告位已展示次数");
            if (business != null) {
                ArrayList<AdSlot> adSlots = business.getAds();
                if (adSlots != null) {
                    for (AdSlot it : adSlots) {
                        ArrayList<Platform> platformList = it.getPlatforms();
                        if (platformList != null && platformList.size() > 0) {

                            for (int i = 0; i < platformList.size(); ++i) {
                                // The literal equals the KEY_HAS_SHOW_TIMES constant, so this
                                // clears the same shown-count keys that the caps check; remaining
                                // counts are untouched.
                                this.mSpConfig.putValue("KEY_HAS_SHOW_TIMES" + it.getAd_slot_id() + i, 0);
                            }
                        }
                    }
                    TestLog.log("重置成功");
                }
            }
            // Saving the current day-of-year is what stops later calls on the same day from
            // clearing the counts again.
            StartUpAdvertConfig.getInstance().setCurrentDay(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        }

    }

    private boolean resetAdShowTimes(AdSlot adSlot) {
        ArrayList<Platform> platforms = adSlot.getPlatforms();
        //轮询一遍，如果所有广告平台都展示了，则重置这些广告平台的展示次数
        boolean needReset = true;
        // Same test as the first loop of getNormalPlatformOrder; the result tells recordAdShowed
        // whether a refill happened.
        for (int i = 0; i < platforms.size(); i++) {
            if (getAdShowTimes(adSlot, i) <= 0) {
                continue;
            }
            int showTimes = platforms.get(i).getMaxShowTimes();
            if (showTimes <= 0 || getAdHasShowTimes(adSlot, i) < showTimes) {
                needReset = false;
                break;
            }
        }

        if (needReset) {//需要重置
            for (int i = 0; i < platforms.size(); i++) {
                setAdShowTimes(adSlot, i, platforms.get(i).getShow_times());
            }
        }
        return needReset;
    }

    private void setAdHasShowTimes(AdSlot adSlot, int order, int times) {
        String key = KEY_HAS_SHOW_TIMES + adSlot.getAd_slot_id() + order;
        mSpConfig.putValue(key, times);
    }

    private void setAdShowTimes(AdSlot adSlot, int order, int times) {
        String key = KEY_PLATFORM_SHOW_TIMES + adSlot.getAd_slot_id() + order;
        mSpConfig.putValue(key, times);
    }

    /**
     * 轮播信息发生变化，更新
     */
    private boolean updatePlatformShowInfo(AdSlot adSlot) {
        // On the first call for a slot id this is null, so the old Business is used as the
        // baseline instead.
        AdSlot adSlot1 = mRecordAdSlots.get(adSlot.getAd_slot_id());
        AdSlot updateAdSlot = null;
        if (adSlot1 == null) {//空，第一次，从旧版本中获取数据
            updateAdSlot = mOldData != null ? mOldData.getAdSlotById(adSlot.getAd_slot_id()) : null;
        } else {
            updateAdSlot = adSlot1;
        }

        // When the platforms match, nothing is recorded, so later calls keep comparing against the
        // old data until a change is seen.
        if (adSlot.hasSamePlatform(updateAdSlot)) {
            return false;
        }
        // Storing the new slot makes it the baseline, so the same definition won't trigger a
        // second reset.
        mRecordAdSlots.put(adSlot.getAd_slot_id(), adSlot);
        //轮播信息发生变化
        ArrayList<Platform> platforms = adSlot.getPlatforms();
        if (platforms != null) {
            for (int order = 0; order < platforms.size(); order++) {
                setAdShowTimes(adSlot, order, platforms.get(order).getShow_times());
                setAdHasShowTimes(adSlot, order, 0);
            }
        }
        TestLog.log("更新广告位轮播信息：");
        logPlatformInfo(adSlot);
        return true;
    }

    /**
     * 获取当前可用的广告平台序号
     *
     * @return
     */
    public synchronized int chooseAdPlatform(AdSlot adSlot) throws Exception {
        // Unlike the listener overload, this returns only an index and creates or caches no
        // manager.
        if (adSlot == null || TextUtils.isEmpty(adSlot.getAd_slot_id())) {
            throw new Exception();
        }
        ArrayList<Platform> platforms = adSlot.getPlatforms();
        if (platforms == null || platforms.isEmpty()) {
            TestLog.log("异常，该广告位不包含广告平台信息：" + adSlot.getAd_slot_id());
            throw new Exception();
        }

        // Any failure from the selection rules, including an empty rotation, is logged here and
        // rethrown as a plain Exception, so the original exception is not passed on.
        try {
            return choosePlatformOrder(adSlot);
        } catch (Exception e) {
            TestLog.log("异常，该广告位未找到下一个轮播平台：" + adSlot.getAd_slot_id());
            throw new Exception();
        }
    }

    /**
     * 获取广告平台
     *
     * @param adSlot
     * @param listener
     * @return
     */
    public synchronized BaseAdManager chooseAdPlatform(AdSlot adSlot, BaseAdManager.AdManagerListener listener) {
        if (adSlot == null || TextUtils.isEmpty(adSlot.getAd_slot_id())) {
            return null;
        }
        // A cached manager is returned before any selection runs, so repeated calls for a slot
        // don't advance the rotation until its manager is released or removed.
        BaseAdManager baseAdManager = getAdManager(adSlot.getAd_slot_id());
        if (baseAdManager != null) {
            if (listener != null) {
                baseAdManager.setAdManagerListener(listener);
            }
            return baseAdManager;
        }

        ArrayList<Platform> platforms = adSlot.getPlatforms();
        if (platforms == null || platforms.isEmpty()) {
            TestLog.log("异常，该广告位不包含广告平台信息：" + adSlot.getAd_slot_id());
            return null;
        }
        int order;
        try {
            order = choosePlatformOrder(adSlot);
        } catch (Exception e) {
            TestLog.log("异常，该广告位未找到下一个轮播平台：" + adSlot.getAd_slot_id());
            return null;
        }

        //根据平台名称和类型构造相应的平台广告管理器
        Platform platform = null;
        // choosePlatformOrder only returns indices within the list, so this check only guards the
        // lookup.
        if (platforms.size() > order) {
            platform = platforms.get(order);
        }
        if (platform == null) {
            TestLog.log("异常，该广告位未找到下一个轮播平台：" + adSlot.getAd_slot_id());
            return null;
        }
        // Passing the index lets the manager report back the order that the record methods expect.
        return createAdManager(adSlot, platform.getPlatform(),
                platform.getType(), order, listener);
    }

    /**
     * 获取广告管理器
     *
     * @param adSlotId
     * @return
     */
    public synchronized BaseAdManager getAdManager(String adSlotId) {
        if (TextUtils.isEmpty(adSlotId)) {
            return null;
        }
        return mAdManagers.get(adSlotId);
    }

    /**
     * 更新数据
     *
     * @param business
     */
    public synchronized void updateData(Business business) {

        // The first call keeps the constructor's old data as the baseline; each later call moves
        // the previous update into mOldData.
        if (mNewData == null) {
            mNewData = business;
        } else {
            mOldData = mNewData;
            mNewData = business;
        }
    }
}
