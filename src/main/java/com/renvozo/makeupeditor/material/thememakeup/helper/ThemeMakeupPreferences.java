/*
 * Wraps reads and writes of theme makeup flags in the SharedPreferences file THEME_MAKEUP through
 * PrefsUtils. Boolean flags read as false until written. Most success or shown flags have only a
 * setter that writes true, so once set they stay set. setHasNewThemeMakeup writes two keys
 * together, and the AR success flag can also be kept per count by adding the count to a key
 * prefix.
 */
package com.renvozo.makeupeditor.material.thememakeup.helper;

import com.renvozo.library.util.storage.PrefsUtils;

/**
 * 负责主题妆相关SharedPreferences
 */

public class ThemeMakeupPreferences {

    private static final String SP_NAME = "THEME_MAKEUP";

    // 是否已解析本地数据
    private static final String KEY_IS_LOCAL_PARSED = "IS_LOCAL_PARSED";

    // 主题妆API分类更新标记
    private static final String KEY_CATEGORY_API_UPDATE_FLAG = "CATEGORY_API_UPDATE_FLAG";

    // 是否有新主题妆
    private static final String KEY_HAS_NEW_THEME_MAKEUP = "HAS_NEW_THEME_MAKEUP";

    // 主题妆单个妆分类是否请求成功过，包括AR单个妆分类
    private static final String KEY_REQUEST_CATEGORY_SUCCESS = "REQUEST_CATEGORY_SUCCESS";
    /**
     * A single flag for the AR category request, kept apart from the per-count keys built from
     * KEY_REQUEST_AR_CATEGORY_SUCCESS_ below.
     */
    private static final String KEY_REQUEST_AR_CATEGORY_SUCCESS = "REQUEST_AR_CATEGORY_SUCCESS";

    // 自拍美型素材包是否请求成功过
    private static final String KEY_REQUEST_SELFIE_MATERIAL_SUCCESS = "REQUEST_SELFIE_MATERIAL_SUCCESS";

    // AR单个妆分类请求是否成功过
    private static final String KEY_REQUEST_AR_CATEGORY_SUCCESS_ = "REQUEST_AR_CATEGORY_SUCCESS_";

    // 美妆相机一键美妆底部按钮的new标识是否显示过
    private static final String KEY_CAMERA_REAL_TIME_BTN_NEW_FLAG = "CAMERA_REAL_TIME_BTN_NEW_FLAG";

    // 一键美妆素颜首次使用引导是否显示过
    private static final String KEY_CLEAN_MAKEUP_GUIDE_SHOWN = "CLEAN_MAKEUP_GUIDE_SHOWN";

    // 最近装引导条
    private static final String KEY_RECENT_MAKEUP_GUIDE_SHOWN = "RECENT_MAKEUP_GUIDE_SHOWN";

    private static final String KEY_HAS_RECENT_MAKEUP = "HAS_RECENT_MAKEUP";

    /**
     * 设置已解析本地数据
     *
     * @param isParsed 是否已解析
     */
    public static void setLocalParsed(boolean isParsed) {
        // ThemeMakeupLoader writes true here only after the bundled json has been parsed and
        // converted.
        PrefsUtils.putBoolean(SP_NAME, KEY_IS_LOCAL_PARSED, isParsed);
    }

    /**
     * 是否已解析本地数据
     */
    public static boolean isLocalParsed() {
        return PrefsUtils.getBoolean(SP_NAME, KEY_IS_LOCAL_PARSED, false);
    }

    /**
     * 设置主题妆API分类版本号
     *
     * @param versionCode 版本号
     */
    public static void setCategoryApiUpdateFlag(String versionCode) {
        PrefsUtils.putString(SP_NAME, KEY_CATEGORY_API_UPDATE_FLAG, versionCode);
    }

    /**
     * 获取主题妆分类API版本号
     */
    public static String getCategoryApiUpdateFlag() {
        // Returns the last version string saved by setCategoryApiUpdateFlag, or the default given
        // here when none was saved.
        return PrefsUtils.getString(SP_NAME, KEY_CATEGORY_API_UPDATE_FLAG, "");
    }

    /**
     * 设置是否有新主题妆
     *
     * @param flag 是否有新主题妆
     */
    public static void setHasNewThemeMakeup(boolean flag) {
        // Written before the camera button flag, so after each call both keys hold the same value.
        PrefsUtils.putBoolean(SP_NAME, KEY_HAS_NEW_THEME_MAKEUP, flag);

        // 同步设置美妆相机按钮的new标记
        setCameraRealTimeBtnNewFlag(flag);
    }

    /**
     * 是否有新主题妆
     */
    public static boolean hasNewThemeMakeup() {
        return PrefsUtils.getBoolean(SP_NAME, KEY_HAS_NEW_THEME_MAKEUP, false);
    }

    /**
     * 设置主题妆分类API请求成功
     */
    public static void setRequestCategorySuccess() {
        PrefsUtils.putBoolean(SP_NAME, KEY_REQUEST_CATEGORY_SUCCESS, true);
    }

    /**
     * 主题妆分类API请求是否成功过
     */
    public static boolean isRequestCategorySuccess() {
        return PrefsUtils.getBoolean(SP_NAME, KEY_REQUEST_CATEGORY_SUCCESS, false);
    }

    /**
     * 设置AR妆分类API请求成功
     */
    public static void setRequestArCategorySuccess() {
        PrefsUtils.putBoolean(SP_NAME, KEY_REQUEST_AR_CATEGORY_SUCCESS, true);
    }

    /**
     * AR妆分类API请求是否成功过
     */
    public static boolean isRequestArCategorySuccess() {
        return PrefsUtils.getBoolean(SP_NAME, KEY_REQUEST_AR_CATEGORY_SUCCESS, false);
    }

    /**
     * 设置自拍美型素材请求成功
     */
    public static void setRequestSelfieMaterialSuccess() {
        PrefsUtils.putBoolean(SP_NAME, KEY_REQUEST_SELFIE_MATERIAL_SUCCESS, true);
    }

    /**
     * 自拍美型素材请求是否成功过
     */
    public static boolean isRequestSelfieMaterialSuccess() {
        return PrefsUtils.getBoolean(SP_NAME, KEY_REQUEST_SELFIE_MATERIAL_SUCCESS, false);
    }

    /**
     * AR单个妆分类API请求成功
     */
    public static void setArCategorySuccessFor(int sucessTimes) {
        // The count becomes part of the key: a count of 3 writes REQUEST_AR_CATEGORY_SUCCESS_3,
        // which is separate from count 2 and from KEY_REQUEST_AR_CATEGORY_SUCCESS.
        PrefsUtils.putBoolean(SP_NAME, KEY_REQUEST_AR_CATEGORY_SUCCESS_ + sucessTimes, true);
    }

    /**
     * AR单个妆分类API请求是否成功过
     */
    public static boolean hasArCategorySuccessFor(int sucessTimes) {
        // Reads the same suffixed key, so it returns true only for a count that was passed to
        // setArCategorySuccessFor.
        return PrefsUtils.getBoolean(SP_NAME, KEY_REQUEST_AR_CATEGORY_SUCCESS_ + sucessTimes, false);
    }

    /**
     * 设置一键美妆底部按钮是否显示new
     */
    public static void setCameraRealTimeBtnNewFlag(boolean isShown) {
        // Also reached through setHasNewThemeMakeup, which passes its own flag here.
        PrefsUtils.putBoolean(SP_NAME, KEY_CAMERA_REAL_TIME_BTN_NEW_FLAG, isShown);
    }

    /**
     * 设置素颜引导已显示
     */
    public static void setCleanMakeupGuideShown() {
        PrefsUtils.putBoolean(SP_NAME, KEY_CLEAN_MAKEUP_GUIDE_SHOWN, true);
    }

    /**
     * 素颜引导是否显示过
     */
    public static boolean isCleanMakeupGuideShown() {
        return PrefsUtils.getBoolean(SP_NAME, KEY_CLEAN_MAKEUP_GUIDE_SHOWN, false);
    }

    /**
     * 设置最近装引导显示
     */
    public static void setRecentMakeupGuideShown() {
        PrefsUtils.putBoolean(SP_NAME, KEY_RECENT_MAKEUP_GUIDE_SHOWN, true);
    }

    /**
     * 最近装引导是否显示过
     */
    public static boolean isRecentMakeupGuideShown() {
        return PrefsUtils.getBoolean(SP_NAME, KEY_RECENT_MAKEUP_GUIDE_SHOWN, false);
    }

    /**
     * Records that recent makeup exists; nothing in this class sets it back to false.
     */
    public static void setHasRecentMakeup() {
        PrefsUtils.putBoolean(SP_NAME, KEY_HAS_RECENT_MAKEUP, true);
    }

    public static boolean hasRecentMakeup() {
        return PrefsUtils.getBoolean(SP_NAME, KEY_HAS_RECENT_MAKEUP, false);
    }

}
