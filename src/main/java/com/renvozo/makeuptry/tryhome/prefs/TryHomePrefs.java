/*
 * Stores the try-home last pull time and the show-entry flag in one shared-preferences file. Every
 * read and write picks a tester key or a formal key through AppConfig.isForTester(), so the two
 * modes never see each other's values. needPull compares the stored time with an interval that
 * also depends on the mode.
 */
package com.renvozo.makeuptry.tryhome.prefs;

import com.renvozo.library.util.prefs.SharedPreferencesUtils;
import com.renvozo.makeupcore.config.AppConfig;

/**
 * 试用首页SP信息
 */

public class TryHomePrefs {

    private static String prefsName = "TryMakeupHomeSp";
    private static String testPullLastTimeKey = "test_pull_last_time_key";
    private static String formalPullLastTimeKey = "formal_pull_last_time_key";
    private static String testShowTryMakeupKey = "test_show_trymakeup";
    private static String formalShowTryMakeupKey = "formal_show_trymakeup";

    /**
     * 获得上次拉取的时间
     * @return 上次拉取的时间毫秒数
     */
    public static long getLastPullTime(){
        String key = AppConfig.isForTester() ? testPullLastTimeKey : formalPullLastTimeKey;
        // Defaults to 0 when nothing is stored, so needPull returns true on first use.
        return SharedPreferencesUtils.getLong(prefsName, key, 0L);
    }

    /**
     * 设置拉取的时间
     * @param time 毫秒数
     */
    public static void setLastPullTime(long time){
        String key = AppConfig.isForTester() ? testPullLastTimeKey : formalPullLastTimeKey;
        SharedPreferencesUtils.putLong(prefsName, key, time);
    }

    /**
     * 获得是否需要展示试用入口
     * @return true为需要展示入口
     */
    public static boolean isShowTryMakeup(){
        String key = AppConfig.isForTester() ? testShowTryMakeupKey : formalShowTryMakeupKey;
        // Defaults to false, so the entry stays hidden until setShowTryMakeup(true) has been
        // called in the current mode.
        return SharedPreferencesUtils.getBoolean(prefsName, key, false);
    }

    /**
     * 设置是否需要展示试用入口
     * @param showFlag 是否需要展示试用入口
     */
    public static void setShowTryMakeup(boolean showFlag){
        String key = AppConfig.isForTester() ? testShowTryMakeupKey : formalShowTryMakeupKey;
        SharedPreferencesUtils.putBoolean(prefsName, key, showFlag);
    }

    /**
     * 是否需要拉取试用首页信息，正式环境只有在上次请求的1个小时后才请求，测试环境为1分钟
     * @return 是否需要拉取
     */
    public static boolean needPull(){
        long pullInterval = AppConfig.isForTester() ? 60000L : 3600000L;
        long lastPullTime = getLastPullTime();
        // The comparison is strict. With the formal 3600000 ms interval and a last pull at T, a
        // check at T+3600000 gives false and one at T+3600001 gives true. A stored time in the
        // future gives a negative difference, so no pull happens until the clock passes it.
        return System.currentTimeMillis() - lastPullTime > pullInterval;
    }


}
