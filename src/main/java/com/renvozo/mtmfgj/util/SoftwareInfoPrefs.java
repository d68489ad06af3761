package com.renvozo.mtmfgj.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.app.AppVersionUtil;
import com.renvozo.library.util.prefs.PrefsUtils;
import com.renvozo.mtmfgj.app.MakeupApplication;
import com.renvozo.mtmfgj.push.PushProtocol;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * What the app knows about its own install: the version it last ran (first run, upgrade), the SIM
 * state seen at the last check, and the state of this session (clipboard link, material fetch).
 */
public class SoftwareInfoPrefs {

    private static final String TABLE = "software_info";
    private static final String KEY_LAST_VERSION_CODE = "last_version_code";
    private static final String KEY_UPDATE_USER = "update_user";
    private static final String KEY_APP_UPDATE = "app_update";
    private static final String KEY_SIM_STATUS = "sim_status";
    private static final String KEY_CLEARED_BELOW_3000 = "has_cleared_below_3000";

    /** No version change since the last run. */
    public static final int START_NORMAL = 0;
    /** First run after install. */
    public static final int START_FIRST_RUN = 1;
    /** First run after an upgrade. */
    public static final int START_UPGRADE = 2;

    /**
     * Whether storage write permission was granted at the last check.
     */
    public static boolean clipboardChecked;
    /**
     * An app link found on the clipboard at first run; null when there was none.
     */
    public static String clipboardText;
    /**
     * 1 after the theme material fetch failed, 2 after it succeeded, 0 before.
     */
    public static int sessionCount;

    private static Integer startType;

    /**
     * Compares the running version with the one stored at the last run and stores the running one.
     * The answer is worked out once per process, so later calls in the same session get the same
     * START_* value.
     */
    public static synchronized int handleVersionUpgrade(Context context) {
        if (startType != null) {
            return startType;
        }
        int current = AppVersionUtil.getVersionCode();
        int last = PrefsUtils.getInt(TABLE, KEY_LAST_VERSION_CODE, -1);
        if (last < 0) {
            startType = START_FIRST_RUN;
        } else if (last < current) {
            startType = START_UPGRADE;
            PrefsUtils.putBoolean(TABLE, KEY_UPDATE_USER, true);
            setAppUpdate(true);
        } else {
            startType = START_NORMAL;
        }
        if (last != current) {
            PrefsUtils.putInt(TABLE, KEY_LAST_VERSION_CODE, current);
        }
        return startType;
    }

    /**
     * True in the session of the first run after install.
     */
    public static boolean isFirstRun() {
        if (startType == null) {
            return PrefsUtils.getInt(TABLE, KEY_LAST_VERSION_CODE, -1) < 0;
        }
        return startType == START_FIRST_RUN;
    }

    /**
     * True once the app has been upgraded over an older version.
     */
    public static boolean isUpdateUser() {
        return PrefsUtils.getBoolean(TABLE, KEY_UPDATE_USER, false);
    }

    /**
     * Set by an upgrade; cleared once the location has been looked up again after it.
     */
    public static boolean isAppUpdate() {
        return PrefsUtils.getBoolean(TABLE, KEY_APP_UPDATE, false);
    }

    public static void setAppUpdate(boolean update) {
        PrefsUtils.putBoolean(TABLE, KEY_APP_UPDATE, update);
    }

    public static boolean isSimStatus() {
        return PrefsUtils.getBoolean(TABLE, KEY_SIM_STATUS, false);
    }

    public static void setSimStatus(boolean hasSim) {
        PrefsUtils.putBoolean(TABLE, KEY_SIM_STATUS, hasSim);
    }

    public static boolean isHasClearedBelow3000() {
        return PrefsUtils.getBoolean(TABLE, KEY_CLEARED_BELOW_3000, false);
    }

    public static void setHasClearedBelow3000(boolean cleared) {
        PrefsUtils.putBoolean(TABLE, KEY_CLEARED_BELOW_3000, cleared);
    }

    /**
     * Keeps the clipboard's text in clipboardText when it is one of the app's own links.
     */
    public static void checkClipboard() {
        clipboardText = null;
        try {
            ClipboardManager clipboard = (ClipboardManager) BaseApplication.getApplication()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null || !clipboard.hasPrimaryClip()) {
                return;
            }
            ClipData clip = clipboard.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
                return;
            }
            String text = clip.getItemAt(0).getText().toString().trim();
            if (!TextUtils.isEmpty(text) && PushProtocol.isMakeupScheme(text)) {
                clipboardText = text;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes every activity that is still open.
     */
    public static void killAllActivities() {
        for (int i = MakeupApplication.activities.size() - 1; i >= 0; i--) {
            WeakReference<Activity> ref = MakeupApplication.activities.get(i);
            Activity activity = ref == null ? null : ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Opens a downloaded APK with the package installer.
     */
    public static void openFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        Context context = BaseApplication.getApplication();
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, "com.renvozo.mtmfgj.ownfileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
