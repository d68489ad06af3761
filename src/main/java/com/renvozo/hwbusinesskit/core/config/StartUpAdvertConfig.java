/*
 * Keeps launch-advert timing state in its own preferences store: per-slot load times, when the
 * advert was last shown, when the home key was last pressed, and the day of the year last
 * recorded. One lazily created instance, obtained through getInstance, serves all callers. Each
 * getter passes 0 as its default. isAnotherDay compares today's day of year with the stored one,
 * so it stays true until setCurrentDay stores today's value.
 */
package com.renvozo.hwbusinesskit.core.config;

import com.renvozo.library.application.BaseApplication;

import java.util.Calendar;

/**
 * 开屏广告相关配置
 */

public class StartUpAdvertConfig extends SPConfig {

    /**
     * KEY_LAST_SHOW_STARTUP_AD_TIME：上次显示开屏广告时间。
     */
    private static final String KEY_LAST_SHOW_STARTUP_AD_TIME = "KEY_LAST_SHOW_STARTUP_AD_TIME";
    /**
     * KEY_LAST_BACK_TIME：上次按home键时间。
     */
    private static final String KEY_LAST_BACK_TIME = "KEY_LAST_BACK_TIME";
    /**
     * KEY_DO_LOAD_TIME：上次广告位下载时间。
     */
    private final static String KEY_DO_LOAD_TIME = "KEY_DO_LOAD_TIME";
    /**
     * 上次记录的日期是一年中的第几天
     */
    private static final String KEY_CURRENT_DAY = "KEY_CURRENT_DAY";
    /**
     * 启动页广告SharePreference名称
     */
    private static final String HW_LAUNCH_AD_SHARED_PREFERENCES_NAME = "hw_launch_ad_shared_preferences_name";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile StartUpAdvertConfig INSTANCE;

    private StartUpAdvertConfig(String name) {
        super(BaseApplication.getApplication(), name);
    }

    /**
     * A singleton pattern
     *
     * @return a StartUpAdvertConfig instance
     */
    public static StartUpAdvertConfig getInstance() {
        if (INSTANCE == null) {
            synchronized (StartUpAdvertConfig.class) {
                if (INSTANCE == null) {
                    INSTANCE = new StartUpAdvertConfig(HW_LAUNCH_AD_SHARED_PREFERENCES_NAME);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 获取广告位上次下载时间
     *
     * @param id 广告位ID
     * @return 上次下载时间
     */
    public long getAdDoLoadTime(String id) {
        // The key is the slot ID with the suffix appended, e.g. id "42" gives
        // "42KEY_DO_LOAD_TIME", so each slot keeps its own time. A slot that was never written
        // passes 0 as the default.
        return getLong(id + KEY_DO_LOAD_TIME, 0);
    }

    /**
     * @return 上次按home键的时间
     */
    public long getLastBackTime() {
        return getLong(KEY_LAST_BACK_TIME, 0);
    }

    /**
     * 获取上次是今年的第几天
     *
     * @return 上次是今年的第几天
     */
    public int getLastCurrentDay() {
        return getInt(KEY_CURRENT_DAY, 0);
    }

    /**
     * @return 上次开屏广告显示的时间
     */
    public long getLastShowTime() {
        return getLong(KEY_LAST_SHOW_STARTUP_AD_TIME, 0);
    }

    /**
     * @return 是否已经不是同一天
     */
    public boolean isAnotherDay() {
        // Until setCurrentDay has been called the stored day defaults to 0, while DAY_OF_YEAR runs
        // from 1 to 366, so the first check returns true.
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR) != getLastCurrentDay();
    }

    /**
     * 设置广告位下载时间
     *
     * @param id   广告位ID
     * @param time 下载时间
     */
    public void setAdDoLoadTime(String id, long time) {
        // Uses the same ID-plus-suffix key as getAdDoLoadTime, so the two keys must stay in step.
        putValue(id + KEY_DO_LOAD_TIME, time);
    }

    /**
     * 设置当前是一年里的第几天
     *
     * @param currentDay 当前是一年里的第几天
     */
    public void setCurrentDay(int currentDay) {
        putValue(KEY_CURRENT_DAY, currentDay);
    }

    /**
     * 设置最后一次按home键的时间
     *
     * @param lastBackTime 最后一次按home键的时间
     */
    public void setLastBackTime(long lastBackTime) {
        putValue(KEY_LAST_BACK_TIME, lastBackTime);
    }

    /**
     * 设置上次开屏广告显示的时间
     *
     * @param time 开屏广告显示的时间
     */
    public void setLastShowTime(long time) {
        putValue(KEY_LAST_SHOW_STARTUP_AD_TIME, time);
    }
}
