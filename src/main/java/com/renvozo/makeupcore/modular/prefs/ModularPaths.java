package com.renvozo.makeupcore.modular.prefs;

import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.makeupcore.bean.AccountUser;
import com.renvozo.makeupcore.config.AppDirs;
import com.renvozo.makeupcore.modular.ModularPrefs;

import java.io.File;

/**
 * The settings and flags that the modules share, kept in {@link ModularPrefs}: where photos are
 * saved, guides already shown, switches of the user experience plan and uploads, feedback and
 * rating state. Uploads and picture collection stay off until the user agrees.
 */
public class ModularPaths {

    private static final String KEY_SAVE_PATH = "save_path";
    private static final String KEY_PIC_QUALITY = "pic_quality";
    private static final String KEY_CONTACT = "feedback_contact";
    private static final String KEY_FEEDBACK_PENDING = "feedback_pending";
    private static final String KEY_SEX = "sex";
    private static final String KEY_SKIN_COLOR = "skin_color";
    private static final String KEY_SENIOR_RED_DOT = "senior_red_dot";
    private static final String KEY_TRYON_RED_DOT = "tryon_red_dot";
    private static final String KEY_BUCKET_GUIDE = "bucket_guide_needed";
    private static final String KEY_SCROLL_GUIDE = "scroll_guide_needed";
    private static final String KEY_SETTING_CLICKED = "setting_clicked";
    private static final String KEY_SETTING_NEW_SHOWN = "setting_new_shown";
    private static final String KEY_USER_PLAN = "user_plan_joined";
    private static final String KEY_USER_PLAN_CHANGED = "user_plan_changed";
    private static final String KEY_PERMISSION_DIALOG = "permission_dialog_enabled";
    private static final String KEY_UPLOAD_AGREED = "upload_agreed";
    private static final String KEY_EXPERIENCE_UPLOAD = "user_experience_upload_on";
    private static final String KEY_CLOUD_COLLECT = "cloud_collect_allowed";
    private static final String KEY_UPLOADED_PIC_KEY = "uploaded_pic_key";
    private static final String KEY_WARM_PROMPT = "warm_prompt_shown";
    private static final String KEY_FROM_PUSH = "from_push";
    private static final String KEY_PRAISE_PENDING = "praise_pending";
    private static final String KEY_PRAISE_TIME = "praise_timestamp";
    private static final String KEY_PRAISE_SWITCH = "praise_switch_on";
    private static final String KEY_ADJUST_GUIDE = "show_adjust_guide";
    private static final String KEY_BEAUTY_SETTING_GUIDE = "beauty_setting_guide_needed";
    private static final String KEY_LATEST_VERSION = "latest_version_code";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_LAST_TIME = "last_time";
    private static final String KEY_UNREAD_PLAN = "unread_plan";
    private static final String KEY_SAVE_SHARE_ENABLED = "save_share_enabled";
    private static final String KEY_TIP_VISIBLE = "tip_visible";
    private static final String KEY_TOAST_VISIBLE = "toast_visible";
    private static final String KEY_PENDING_UPDATE = "pending_update";

    /** Time between two runs of the daily start-up work. */
    private static final long DAY_MILLIS = 24L * 60L * 60L * 1000L;

    private static String withSlash(String dir) {
        return dir.endsWith(File.separator) ? dir : dir + File.separator;
    }

    private static String defaultSavePath() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return withSlash(new File(dcim, "MakeupPlus").getAbsolutePath());
    }

    // ---- where pictures go ----

    /** The folder that photos are saved to, ending with a slash. */
    public static String getPicSavePath() {
        String path = ModularPrefs.getString(KEY_SAVE_PATH, null);
        return TextUtils.isEmpty(path) ? defaultSavePath() : withSlash(path);
    }

    public static void setSavePath(String path) {
        ModularPrefs.putString(KEY_SAVE_PATH, path);
    }

    public static String getSaveDir() {
        return getPicSavePath();
    }

    public static String getPhotoDirectory() {
        return getPicSavePath();
    }

    public static String getPicturePath() {
        return getPicSavePath();
    }

    /** Goes back to the default save folder. */
    public static void resetPaths() {
        ModularPrefs.get().edit().remove(KEY_SAVE_PATH).apply();
    }

    /** The editor's working folder, ending with a slash. */
    public static String getCacheDir() {
        return withSlash(AppDirs.ROOT + "/.cache");
    }

    /** 0 general, 1 ordinary, 2 high definition. */
    public static int getPicQuality() {
        return ModularPrefs.getInt(KEY_PIC_QUALITY, 1);
    }

    public static void setPicQuality(int quality) {
        ModularPrefs.putInt(KEY_PIC_QUALITY, quality);
    }

    public static boolean isWarmPromptShown() {
        return ModularPrefs.getBoolean(KEY_WARM_PROMPT, false);
    }

    public static void setWarmPromptShown(boolean shown) {
        ModularPrefs.putBoolean(KEY_WARM_PROMPT, shown);
    }

    // ---- user experience plan and uploads ----

    public static boolean isUserPlanJoined() {
        return ModularPrefs.getBoolean(KEY_USER_PLAN, false);
    }

    public static void setUserPlanJoined(boolean joined) {
        ModularPrefs.putBoolean(KEY_USER_PLAN, joined);
    }

    public static boolean isUserPlanOn() {
        return isUserPlanJoined();
    }

    public static boolean isUserPlanEnabled() {
        return isUserPlanJoined();
    }

    public static void setUserPlanEnabled(Boolean enabled) {
        setUserPlanJoined(enabled != null && enabled);
    }

    public static void setUserPlanChanged(boolean changed) {
        ModularPrefs.putBoolean(KEY_USER_PLAN_CHANGED, changed);
    }

    public static boolean isUploadAgreed() {
        return ModularPrefs.getBoolean(KEY_UPLOAD_AGREED, false);
    }

    public static boolean isUserExperienceUploadOn() {
        return ModularPrefs.getBoolean(KEY_EXPERIENCE_UPLOAD, false);
    }

    public static boolean isCloudCollectAllowed() {
        return ModularPrefs.getBoolean(KEY_CLOUD_COLLECT, false);
    }

    /** The key of the last uploaded picture, empty before the first upload. */
    public static String getUploadedPicKey() {
        return ModularPrefs.getString(KEY_UPLOADED_PIC_KEY, "");
    }

    public static boolean isPermissionDialogEnabled() {
        return ModularPrefs.getBoolean(KEY_PERMISSION_DIALOG, true);
    }

    // ---- feedback ----

    public static String getSavedContact() {
        return ModularPrefs.getString(KEY_CONTACT, "");
    }

    public static void saveContact(String contact) {
        ModularPrefs.putString(KEY_CONTACT, contact);
    }

    /** True when a feedback answer came in by push and was not read yet. */
    public static boolean hasFeedbackPush() {
        return ModularPrefs.getBoolean(KEY_FEEDBACK_PENDING, false);
    }

    public static boolean hasNewFeedback() {
        return hasFeedbackPush();
    }

    public static void setFeedbackPending(boolean pending) {
        ModularPrefs.putBoolean(KEY_FEEDBACK_PENDING, pending);
    }

    public static void setFeedbackFlag(boolean flag) {
        setFeedbackPending(flag);
    }

    // ---- personal settings ----

    public static int getSex() {
        return ModularPrefs.getInt(KEY_SEX, 0);
    }

    public static void setSex(int sex) {
        ModularPrefs.putInt(KEY_SEX, sex);
    }

    public static String getSkinColor() {
        return ModularPrefs.getString(KEY_SKIN_COLOR, "");
    }

    public static void setSkinColor(String skinColor) {
        ModularPrefs.putString(KEY_SKIN_COLOR, skinColor);
    }

    /** Keeps the signed-in user's details; null forgets them. */
    public static void saveUserInfo(AccountUser user) {
        if (user == null) {
            ModularPrefs.get().edit().remove(KEY_USER_INFO).apply();
        } else {
            ModularPrefs.putString(KEY_USER_INFO, new Gson().toJson(user));
        }
    }

    // ---- guides, badges and home ----

    public static boolean hasSeniorRedDot() {
        return ModularPrefs.getBoolean(KEY_SENIOR_RED_DOT, false);
    }

    public static boolean hasTryonRedDot() {
        return ModularPrefs.getBoolean(KEY_TRYON_RED_DOT, false);
    }

    public static boolean isBucketGuideNeeded() {
        return ModularPrefs.getBoolean(KEY_BUCKET_GUIDE, true);
    }

    public static void setBucketGuideShown() {
        ModularPrefs.putBoolean(KEY_BUCKET_GUIDE, false);
    }

    public static boolean isScrollGuideNeeded() {
        return ModularPrefs.getBoolean(KEY_SCROLL_GUIDE, true);
    }

    public static void setScrollGuideShown() {
        ModularPrefs.putBoolean(KEY_SCROLL_GUIDE, false);
    }

    public static boolean isSettingClicked() {
        return ModularPrefs.getBoolean(KEY_SETTING_CLICKED, false);
    }

    public static void setSettingClicked(boolean clicked) {
        ModularPrefs.putBoolean(KEY_SETTING_CLICKED, clicked);
    }

    public static void setSettingNewShown(boolean shown) {
        ModularPrefs.putBoolean(KEY_SETTING_NEW_SHOWN, shown);
    }

    public static boolean isShowAdjustGuide() {
        return ModularPrefs.getBoolean(KEY_ADJUST_GUIDE, true);
    }

    public static void setShowAdjustGuide(boolean show) {
        ModularPrefs.putBoolean(KEY_ADJUST_GUIDE, show);
    }

    public static boolean isBeautySettingGuideNeeded() {
        return ModularPrefs.getBoolean(KEY_BEAUTY_SETTING_GUIDE, true);
    }

    public static void setBeautySettingGuideNeeded(boolean needed) {
        ModularPrefs.putBoolean(KEY_BEAUTY_SETTING_GUIDE, needed);
    }

    /** The newest version code that the update check saw; 0 before the first check. */
    public static int getLatestVersionCode() {
        return ModularPrefs.getInt(KEY_LATEST_VERSION, 0);
    }

    public static boolean hasUnreadPlan() {
        return ModularPrefs.getBoolean(KEY_UNREAD_PLAN, false);
    }

    public static boolean isTipVisible() {
        return ModularPrefs.getBoolean(KEY_TIP_VISIBLE, false);
    }

    public static boolean isToastVisible() {
        return ModularPrefs.getBoolean(KEY_TOAST_VISIBLE, false);
    }

    /** An update was found but not offered yet. */
    public static void setPendingUpdate(boolean pending) {
        ModularPrefs.putBoolean(KEY_PENDING_UPDATE, pending);
    }

    /** The save-and-share page offers its extras (recommendations) unless turned off. */
    public static boolean isEnabled() {
        return ModularPrefs.getBoolean(KEY_SAVE_SHARE_ENABLED, true);
    }

    public static boolean isFromPush() {
        return ModularPrefs.getBoolean(KEY_FROM_PUSH, false);
    }

    public static void setFromPush(boolean fromPush) {
        ModularPrefs.putBoolean(KEY_FROM_PUSH, fromPush);
    }

    /** True when a day has passed since {@link #setLastTime(long)}. */
    public static boolean isTimeDue() {
        return System.currentTimeMillis() - ModularPrefs.getLong(KEY_LAST_TIME, 0L) >= DAY_MILLIS;
    }

    public static void setLastTime(long time) {
        ModularPrefs.putLong(KEY_LAST_TIME, time);
    }

    // ---- rating prompt ----

    public static boolean isPraiseSwitchOn() {
        return ModularPrefs.getBoolean(KEY_PRAISE_SWITCH, true);
    }

    public static boolean isPraisePending() {
        return ModularPrefs.getBoolean(KEY_PRAISE_PENDING, false);
    }

    /** Marks the rating prompt as waiting (and when), or clears it. */
    public static void setPraisePending(boolean pending) {
        ModularPrefs.get().edit().putBoolean(KEY_PRAISE_PENDING, pending)
                .putLong(KEY_PRAISE_TIME, pending ? System.currentTimeMillis() : 0L).apply();
    }

    public static long getPraiseTimestamp() {
        return ModularPrefs.getLong(KEY_PRAISE_TIME, 0L);
    }

    public static void setUploadedPicKey(String key) {
        ModularPrefs.putString(KEY_UPLOADED_PIC_KEY, key);
    }
}
