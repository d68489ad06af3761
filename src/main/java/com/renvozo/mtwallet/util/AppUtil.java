/*
 * Static helpers over the Android package manager, activity manager, shared preferences and device
 * settings, mostly reached through the BaseApplication context rather than a caller-supplied one.
 * Package queries go through getPackageInfo(String), which turns a missing package into null; the
 * name, version and install-check helpers build on it and fall back to "" or 0. Launch-mode
 * tracking keeps a first-run flag, version codes and timestamps in a named preferences file;
 * judgeFirstRunAOnTable is the only writer, and getLaunchMode, getInstallTimeStamp and
 * getOldVersionCode only read what it stored. Foreground checks read the top task from
 * getRunningTasks and compare its package with getAppPackageName().
 */
package com.renvozo.mtwallet.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.library.util.storage.PreferenceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

/**
 * Holds no per-call state; its fields are preference file names, preference keys and label strings
 * shared by the static methods below.
 */
public class AppUtil {


    public final static String TAG = AppUtil.class.getSimpleName();
    public static final String BUILD_TIME = "BUILD_TIME";

    /**
     * Preferences file read and written by judgeFirstRun, getLaunchMode, getInstallTimeStamp and
     * getOldVersionCode, so all four see the same install and upgrade record.
     */
    public static final String PREFS_NAME = "software_information";
    /**
     * Second file holding the same keys, so judgeFirstRunNotForStartup keeps its own first-run and
     * upgrade record without consuming the one kept in PREFS_NAME.
     */
    private static final String PREFS_NAME_FOR_NOT_STARTUP = "software_information_not_startup";

    /**
     * Keys used inside both preference files; an absent ISFIRSTRUN reads as true, meaning nothing
     * has been recorded yet.
     */
    static String ISFIRSTRUN = "isFirstRun";
    public static String VERSIONCODE = "versioncode";
    private static String OLDVERSIONCODE = "oldversioncode";
    private static String INSTALL_TIMESTAMP = "INSTALL_TIMESTAMP";
    private static String UPDATE_TIMESTAMP = "UPDATE_TIMESTAMP";
    /**
     * Table name passed to PreferenceUtils together with ORIGIN_CHANNEL_ID_KEY by
     * getOriginChannelID.
     */
    public static final String DEFAULE_TABLE_NAME = "meitu_data";
    private static final String ORIGIN_CHANNEL_ID_KEY = "origin_channel";

    /**
     * 启动模式
     */
    public static final int NOT_FIRST_RUN = 0;
    /**
     * Values returned by judgeFirstRun and getLaunchMode: 0 when the stored version matches, 1
     * when nothing is stored yet, 2 when the stored version differs; those methods return the
     * literals, and only getLaunchMode uses NOT_FIRST_RUN, for its error path.
     */
    public static final int INSTALL = 1;
    public static final int UPDATE = 2;

    /**
     * 判断是否有Activity能处理该Intent
     */
    public static boolean haveAppProcessIntent(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, the set
        // that an implicit startActivity can reach.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && list.size() > 0;
    }

    /**
     * Uses the application context from BaseApplication, so no Context parameter is needed; flags
     * 0 request no extra data such as signatures.
     */
    public static PackageInfo getPackageInfo(String packagename) {
        PackageInfo packageinfo = null;
        try {
            packageinfo = BaseApplication.getApplication().getPackageManager()
                    .getPackageInfo(packagename, 0);
        } catch (NameNotFoundException e) {
            // A missing package becomes null instead of an exception, which isAppInstalled relies
            // on.
            packageinfo = null;
        }
        return packageinfo;
    }

    public static PackageInfo getPackageInfo() {
        return getPackageInfo(BaseApplication.getApplication().getPackageName());
    }

    public static String getAppPackageName() {
        PackageInfo packageInfo = getPackageInfo();
        // Returns "" if the lookup fails; the foreground checks compare top-task package names
        // against this value.
        return packageInfo == null ? "" : packageInfo.packageName;
    }

    /**
     * 返回当前的应用的versionCode，从包信息里面获取
     *
     * @return 当前的应用的版本号
     */
    public static int getAppVersionCode() {
        PackageInfo packageInfo = getPackageInfo();
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    /**
     * 返回当前的应用的versonName，从包信息里面获取
     *
     * @return 当前的应用的版本名
     */
    public static String getAppVersionName() {
        PackageInfo packageInfo = getPackageInfo();
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    public static String getBuildTime(Application application) {
        String str = "";
        try {
            // Reads the BUILD_TIME entry of the manifest meta-data; when the package lookup fails
            // the result stays "", and a missing key gives null from Bundle.getString.
            Bundle bundle = application.getPackageManager().getApplicationInfo(getAppPackageName(), PackageManager.GET_META_DATA).metaData;
            str = bundle.getString(BUILD_TIME);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static long getInstallTimeStamp() {
        // Written only by judgeFirstRunAOnTable on the first run, so this returns 0 until
        // judgeFirstRun has executed once after install.
        SharedPreferences sharepref = BaseApplication.getContext().getSharedPreferences(PREFS_NAME, 0);
        return sharepref.getLong(INSTALL_TIMESTAMP, 0);
    }


    /**
     * 获得当前进程的进程名
     */
    public static String getCurrentProcessName(@NonNull Context context) {
        String processName = null;
        try {
            int pid = Process.myPid();
            // Scans the running processes for the entry whose pid equals this process's pid; the
            // result is null if the service is missing, no entry matches, or any exception is
            // raised during the scan.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return null;
            }
            List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
            for (RunningAppProcessInfo processInfo : list) {
                if (processInfo.pid == pid) {
                    processName = processInfo.processName;
                    break;
                }
            }
        } catch (Exception e) {
            processName = null;
        }
        return processName;
    }

    /**
     * 获得默认的launcher包名
     */
    private static String getDefaultLauncherPackageName() {
        Intent it = new Intent(Intent.ACTION_MAIN);
        it.addCategory(Intent.CATEGORY_HOME);
        PackageManager pm = BaseApplication.getApplication().getPackageManager();
        ResolveInfo ri = pm.resolveActivity(it, 0);
        if (ri != null && ri.activityInfo != null && !"android".equals(ri.activityInfo.packageName)) {
            return ri.activityInfo.packageName;
        } else {
            return null;
        }
    }

    /**
     * 判断是home还是launcher
     */
    public static boolean isHomeOrLockScreen(Activity activity) {
        // Passes the activity's class name to isActivityRunningOnTop, so the result is false only
        // when this app's own task is on top with another activity; a null activity gives false.
        if (activity == null) {
            return false;
        }
        return isActivityRunningOnTop(BaseApplication.getContext(), activity.getClass().getName());
    }

    public static boolean isHomeOrLockScreen(Fragment fragment) {
        // A null fragment, or one whose getActivity() returns null, gives false through the
        // Activity overload.
        if (fragment == null) {
            return false;
        }
        return isHomeOrLockScreen(fragment.getActivity());
    }

    /**
     * 判断是home还是launcher
     */
    public static boolean isHomeOrLockScreen(String[] activitynames) {
        return isActivityRunningOnTopOrBackGround(BaseApplication.getContext(), activitynames);
    }

    /**
     * 判断一个Activity是否在前台显示
     * <pre>
     * compat:
     * <uses-permission android:name="android.permission.GET_TASKS" />
     * </pre>
     *
     * @param context       context
     * @param activitynames names of activities in format: packagename.ActivityName
     * @return return if activity is at front.
     */
    public static boolean isActivityRunningOnTopOrBackGround(Context context, String[] activitynames) {
        boolean running = false;
        if (activitynames == null || activitynames.length <= 0) {
            return running;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From here on, every early return reports true, so any state other than this app's own
        // task on top counts as a match.
        running = true;
        if (am.getRunningTasks(1) == null) {
            return running;
        }
        if (am.getRunningTasks(1).size() > 0) {
            ComponentName activityInfo = am.getRunningTasks(1).get(0).topActivity;
            String packagename = activityInfo.getPackageName();
            if (!TextUtils.isEmpty(packagename) && packagename.equals(getAppPackageName())) {
                running = false;
            } else {
                return running;
            }
            String classname = activityInfo.getClassName();
            for (String name : activitynames)
                if (!(TextUtils.isEmpty(classname) || !classname.equals(name))) {
                    return true;
                }
            return false;
        }
        return running;
    }

    /**
     * 判断一个Activity是否在前台显示
     * <pre>
     * compat:
     * <uses-permission android:name="android.permission.GET_TASKS" />
     * </pre>
     *
     * @param context  context
     * @param activity name of activity in format: packagename.ActivityName
     * @return return if activity is at front.
     */
    public static boolean isActivityRunningOnTop(Context context, String activity) {
        boolean running = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        running = true;
        if (am.getRunningTasks(1) == null) {
            return running;
        }
        if (am.getRunningTasks(1).size() > 0) {
            ComponentName activityInfo = am.getRunningTasks(1).get(0).topActivity;
            String packagename = activityInfo.getPackageName();
            if (!TextUtils.isEmpty(packagename) && packagename.equals(getAppPackageName())) {
                if (TextUtils.isEmpty(activityInfo.getClassName()) || !activityInfo.getClassName().equals(activity)) {
                    running = false;
                }
            }
        }
        return running;
    }

    /**
     * 判断一个Activity是否在前台显示
     * <pre>
     * compat:
     * <uses-permission android:name="android.permission.GET_TASKS" />
     * </pre>
     *
     * @param context       context
     * @param activitynames names of activities in format: packagename.ActivityName
     * @return return if activity is at front.
     */
    public static boolean isActivityRunningOnTop(Context context, String[] activitynames) {
        boolean running = false;
        if (activitynames == null || activitynames.length <= 0) {
            return running;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningTasks(1) == null) {
            return running;
        }
        if (am.getRunningTasks(1).size() > 0) {
            ComponentName activityInfo = am.getRunningTasks(1).get(0).topActivity;
            String packagename = activityInfo.getPackageName();
            if (!TextUtils.isEmpty(packagename) && packagename.equals(getAppPackageName())) {
                running = false;
            } else {
                return running;
            }
            String classname = activityInfo.getClassName();
            for (String name : activitynames)
                if (!(TextUtils.isEmpty(classname) || !classname.equals(name))) {
                    return true;
                }
        }
        return false;
    }

    public static int judgeFirstRun(Context context) {
        return judgeFirstRunAOnTable(context, PREFS_NAME);
    }

    /**
     * Detection consumes its own state: each first run and each version change is reported once.
     * Example: the first call after install stores the flag, the version and both timestamps and
     * returns 1; the next call with the same version returns 0; after moving from version 10 to 11
     * it stores OLDVERSIONCODE=10 and VERSIONCODE=11 and returns 2, then 0 again. A downgrade also
     * counts as a change, and any exception yields 0.
     */
    private static int judgeFirstRunAOnTable(Context context, String tableName) {
        int launchMode = 1;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(tableName, 0);
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (sharedPreferences.getBoolean(ISFIRSTRUN, true)) {
                editor.putBoolean(ISFIRSTRUN, false);
                editor.putInt(VERSIONCODE, versionCode);
                long now = System.currentTimeMillis();
                editor.putLong(INSTALL_TIMESTAMP, now);
                editor.putLong(UPDATE_TIMESTAMP, now);
                // apply() writes to disk in the background, but the in-memory preferences update
                // at once, so a second call in the same process already sees the new values.
                editor.apply();
                return 1;
            }
            if (sharedPreferences.getInt(VERSIONCODE, 0) != versionCode) {
                editor.putInt(OLDVERSIONCODE, sharedPreferences.getInt(VERSIONCODE, 120));
                editor.putInt(VERSIONCODE, versionCode);
                editor.putLong(UPDATE_TIMESTAMP, System.currentTimeMillis());
                editor.apply();
                return 2;
            }
            return 0;
        } catch (Exception e) {
            Debug.printException(e);
            launchMode = 0;
        }
        return launchMode;
    }

    /**
     * Same detection on the separate file, so this caller observes install and upgrade once for
     * itself whether or not the startup check has already run.
     */
    public static int judgeFirstRunNotForStartup(Context context) {
        return judgeFirstRunAOnTable(context, PREFS_NAME_FOR_NOT_STARTUP);
    }

    /**
     * 获得启动模式
     */
    public static int getLaunchMode(Context context) {
        int launchMode = 1;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, 0);
            boolean isFirstRun = sharedPreferences.getBoolean(ISFIRSTRUN, true);
            if (isFirstRun) {
                return launchMode;
            }
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            int mVersionCode = sharedPreferences.getInt(VERSIONCODE, 0);
            if (mVersionCode != versionCode) {
                return 2;
            }
        } catch (Exception e) {
            Debug.printException(e);
            return NOT_FIRST_RUN;
        }
        return 0;
    }

    /**
     * 根据包名判断手机中是否已安装了某应用
     */
    public static boolean isAppInstalled(String packagename) {
        return getPackageInfo(packagename) != null;
    }

    /**
     * 判断当前进程是否为主进程
     */
    public static boolean isMainProcess() {
        // If the process name cannot be found, the null name makes this false.
        return isMainProcess(getCurrentProcessName(BaseApplication.getContext()));
    }

    /**
     * 判断指定的进程名是否为主进程
     */
    public static boolean isMainProcess(String processName) {
        // Processes declared with a ":suffix" get names such as "app.pkg:remote", while the main
        // process is the bare package name, e.g. "app.pkg" returns true and "app.pkg:remote"
        // false.
        return processName != null && !processName.contains(":");
    }

    /**
     * 判断当前应用是否运行在手机的顶端位置。
     */
    @SuppressWarnings("deprecation")
    public static boolean isRunningForeground(Context context) {
        // True only when the top activity of the most recent task belongs to this package; a null
        // or empty task list gives false.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isAtTopOfRecents = false;
        if (am.getRunningTasks(1) == null) {
            return isAtTopOfRecents;
        }
        if (am.getRunningTasks(1).size() > 0) {
            ComponentName activityInfo = am.getRunningTasks(1).get(0).topActivity;
            String packagename = activityInfo.getPackageName();
            if (!TextUtils.isEmpty(packagename) && packagename.equals(getAppPackageName())) {
                isAtTopOfRecents = true;
            }
        }
        return isAtTopOfRecents;
    }

    /**
     * 检查手机是否处于锁屏幕
     */
    public static boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard is showing and restricting input.
        return km.inKeyguardRestrictedInputMode();
    }

    /**
     * 检查屏幕是否亮着
     */
    public static boolean isScreenOn() {
        // Uses the application context, so it needs no argument.
        PowerManager pm = (PowerManager) BaseApplication.getContext().getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * 检测应用最近的任务中是否存在根Activity不是指定Activity的任务
     * <pre>
     * compat:
     * <uses-permission android:name="android.permission.GET_TASKS" />
     * </pre>
     *
     * @return If one of the application's recent tasks has a base activity other than
     * param activity, return true; otherwise, return false.
     */
    public static boolean isAppOpened(Activity activity) {
        // Examines up to three recent tasks, skips those whose root activity belongs to another
        // package, and returns true at the first task of this app whose root activity class
        // differs from the given one. Example: called from the activity that roots this app's only
        // task, it returns false.
        ActivityManager am = (ActivityManager) BaseApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        boolean isAppOpened = false;
        String activityName = activity.getClass().getName();
        //获取应用程序最近启动的任务
        List<RunningTaskInfo> infos_running = am.getRunningTasks(3);
        if (infos_running != null && infos_running.size() > 0) {
            for (int i = 0; i < infos_running.size(); i++) {
                ComponentName activityInfo = infos_running.get(i).baseActivity;
                //用应用程序的包名来过滤
                String packagename = activityInfo.getPackageName();
                if (!TextUtils.isEmpty(packagename) && packagename.equals(getAppPackageName())) {
                    //获取任务的根Activity
                    String baseName = activityInfo.getClassName();
                    Debug.log(TAG, "activityName=" + activityName + " baseActivity = " + baseName);

                    if (!activityName.equals(baseName)) {
                        isAppOpened = true;
                        break;
                    }
                }
            }
        }
        return isAppOpened;
    }

    /**
     * 启动应用程序
     */
    public static void startApp(Context context, String packagename) {
        Debug.log("MPPush", "startApp context=" + context + " packageName= " + packagename);
        if (TextUtils.isEmpty(packagename) || context == null) {
            return;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            // getLaunchIntentForPackage returns null for a package with no launcher entry; any
            // failure to start is caught and printed instead of propagating.
            Intent intent = packageManager.getLaunchIntentForPackage(packagename);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getOldVersionCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, 0);
        // OLDVERSIONCODE is written only when a version change is detected, so this stays 0 until
        // the first upgrade.
        return sharedPreferences.getInt(OLDVERSIONCODE, 0);
    }

    public static int getOldVersionCodeForNotStartup(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME_FOR_NOT_STARTUP, 0);
        return sharedPreferences.getInt(OLDVERSIONCODE, 0);
    }

    /**
     * 获取原始渠道号
     */
    public static String getOriginChannelID() {
        // Returns "" when the key has never been stored.
        return PreferenceUtils.getString(DEFAULE_TABLE_NAME, ORIGIN_CHANNEL_ID_KEY, "");
    }

    /**
     * 检测安装包是否存在
     */
    public static boolean installAppWithPath(String path) {
        // Returns true once the view intent has been started, not when installation finishes; it
        // returns false if the file is missing, has no extension, or starting fails. The MIME type
        // comes from the extension, e.g. "apk" maps to the package-archive type, and
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity starts from the application
        // context rather than an activity.
        boolean result = false;
        if (!FileUtil2.isFileExist(path)) {
            return result;
        }
        try {
            String ext = FileUtil2.getFileExtension(path);
            if (TextUtils.isEmpty(ext)) {
                return result;
            }
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String type = mime.getMimeTypeFromExtension(ext);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(path)), type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getApplication().startActivity(intent);
            result = true;
        } catch (Exception e) {
            Debug.logException(e);
        }
        return result;
    }

    /**
     * 获得签名的MD5指纹
     */
    public static String getKeystoreMd5Fingerprint() {
        // Gives null when there is no context, no signature, or the lookup or digest fails;
        // otherwise it formats the MD5 of the first signing certificate.
        String keyStoreMD5;
        Context context = BaseApplication.getContext();
        keyStoreMD5 = null;
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                Signature[] signatures = packageManager.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNATURES).signatures;
                if (signatures != null && signatures.length > 0) {
                    byte[] cert = signatures[0].toByteArray();
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    digest.update(cert);
                    byte[] md5Bytes = digest.digest();
                    String md5String = "";
                    for (int i = 0; i < md5Bytes.length; i++) {
                        if (i != 0) {
                            md5String += ":";
                        }
                        // Masking with 0xFF turns a negative byte into 0..255 so toHexString
                        // yields at most two digits, and single digits get a leading zero; e.g.
                        // bytes 0x0A, 0xFF become "0A:FF", and a 16-byte digest gives 47
                        // characters.
                        String hexByte = Integer.toHexString(md5Bytes[i] & 0xFF);
                        if (hexByte.length() == 1) {
                            md5String += "0";
                        }
                        md5String += hexByte;
                    }
                    keyStoreMD5 = md5String.toUpperCase();
                }
            } catch (NameNotFoundException | NoSuchAlgorithmException e) {
            }
        }
        return keyStoreMD5;
    }

    public static void createDeskShortCut(Class<?> actCls, String shortcutName, int shortcutIcon) {
        // Builds the same launch intent as a launcher icon (MAIN plus LAUNCHER, with
        // RESET_TASK_IF_NEEDED and NEW_TASK) and broadcasts it inside the launcher's
        // install-shortcut action; "duplicate" false asks the launcher not to add a second
        // shortcut with the same name.
        Intent shortcut = new Intent();
        shortcut.setClass(BaseApplication.getApplication(), actCls);
        shortcut.setAction(Intent.ACTION_MAIN);
        shortcut.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent broadcast = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        ShortcutIconResource iconShow = Intent.ShortcutIconResource.fromContext(BaseApplication.getApplication(), shortcutIcon);
        broadcast.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
        broadcast.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        broadcast.putExtra("duplicate", false);
        broadcast.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconShow);
        BaseApplication.getApplication().sendBroadcast(broadcast);
    }

    public static void removeDeskShortCut(String className, String shortcutName) {
        // The launcher matches the shortcut by name and launch intent, so shortcutName and
        // className must match what createDeskShortCut used.
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        Intent mainIntent = new Intent();
        mainIntent.setComponent(new ComponentName(BaseApplication.getApplication().getPackageName(), className));
        mainIntent.setAction(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mainIntent);
        BaseApplication.getApplication().sendBroadcast(shortcut);
    }

    public static boolean getMetaBooleanValue(String key) {
        try {
            ApplicationInfo appInfo = BaseApplication.getApplication().getPackageManager()
                    .getApplicationInfo(BaseApplication.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            // A missing key yields false from Bundle.getBoolean; a null meta-data bundle throws,
            // and the general catch turns that into false as well.
            return appInfo.metaData.getBoolean(key);
        } catch (NameNotFoundException e) {
            Debug.logException(e);
        } catch (Exception e) {
            Debug.logException(e);
        }
        return false;
    }

    public static String getMetaStringValue(String key) {
        String value = null;
        try {
            ApplicationInfo appInfo = BaseApplication.getApplication().getPackageManager()
                    .getApplicationInfo(BaseApplication.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            // A missing key yields null, as does any failure while reading the meta-data.
            value = appInfo.metaData.getString(key);
        } catch (NameNotFoundException e) {
            Debug.logException(e);
        } catch (Exception e) {
            Debug.logException(e);
        }
        return value;
    }

    /**
     * 手机 M6
     */
    public static boolean isMeituM6Device() {
        // Compares Build.MODEL, ignoring case, with fixed model strings; the four checks below
        // follow the same pattern.
        return "MP1503".equalsIgnoreCase(Build.MODEL) || "MP1504".equalsIgnoreCase(Build.MODEL)
                || "MP1512".equalsIgnoreCase(Build.MODEL);
    }

    /**
     * 手机 Victoria，Maya
     */
    public static boolean isVictoriaOrMaya() {
        return "MP1602".equalsIgnoreCase(Build.MODEL) || "MP1603".equalsIgnoreCase(Build.MODEL)
                || "MP1611".equalsIgnoreCase(Build.MODEL);
    }

    /**
     * 手机 Vivian
     */
    public static boolean isVivian() {
        return "MP1605".equalsIgnoreCase(Build.MODEL);
    }

    /**
     * 手机 VictoriaS
     */
    public static boolean isVictoriaS() {
        return "MP1701".equalsIgnoreCase(Build.MODEL);
    }

    /**
     * 手机 MayaS
     */
    public static boolean isMayaS() {
        return "MP1709".equalsIgnoreCase(Build.MODEL);
    }

    /**
     * 是否为指定型号手机，每款手机建议单独判断
     */
    public static boolean isMeituPhone() {
        // Union of all five model checks above.
        return isMeituM6Device() || isVictoriaOrMaya() || isVivian() || isVictoriaS() || isMayaS();
    }

    /**
     * 限制CPU运行频率 是否为指定手机型号
     */
    public static boolean checkEnableLimitCPURate() {
        // Covers only the first three model checks; the last two models are not included.
        return isMeituM6Device() || isVictoriaOrMaya() || isVivian();
    }

    private static final String BUILD_MANUFACTURER = "Meitu";
    private static final String BUILD_MADEL = "Meitu";

    /**
     * 是否为该厂商的设备
     */
    public static boolean isMeituDevice() {
        // Matches when either the manufacturer or the model equals the constant, ignoring case.
        return BUILD_MANUFACTURER.equalsIgnoreCase(Build.MANUFACTURER)
                || BUILD_MADEL.equalsIgnoreCase(Build.MODEL);
    }

    public static String getLocaleLanguage() {
        // Maps zh-CN to the simplified label, zh-TW and zh-HK to the traditional label, and
        // everything else, including other zh regions such as SG, to the English default. The
        // label fields are declared below, but static fields are initialized before any call
        // reaches this method.
        String defaultLanguage = LOCALE_ENGLISH;
        Locale locale = Locale.getDefault();
        if (locale != null) {
            String country = locale.getCountry();
            String language = locale.getLanguage();
            if ("CN".equalsIgnoreCase(country) && "ZH".equalsIgnoreCase(language)) {
                defaultLanguage = LOCALE_CHINESE_SIMPLE;
            } else if (("TW".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country)) && "ZH".equalsIgnoreCase(language)) {
                defaultLanguage = LOCALE_CHINESE_TRADITIONAL;
            }
        }
        return defaultLanguage;
    }

    public static String LOCALE_CHINESE_SIMPLE = "simplechinese";
    public static String LOCALE_CHINESE_TRADITIONAL = "traditionalchinese";
    public static String LOCALE_ENGLISH = "english";


    /**
     * 判断当前是否是简体中文环境
     *
     * @return 简体中文状态下，返回 true，否则 false
     */
    public static final boolean isSimpleChineseSystem() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Same zh plus CN test as the first branch of getLocaleLanguage, ignoring case in both
        // parts.
        if (language != null && "zh".equalsIgnoreCase(language) && "cn".equalsIgnoreCase(country)) {
            return true;
        }
        return false;
    }

    public static long getmem_TOLAL() {

        String path = "/proc/meminfo";
        String firstLine = null;
        // Stays -1 when the file cannot be opened or read or is empty.
        long totalRam = -1;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(path), 8);
            // Only the first line is read; it is expected to have the form "MemTotal:   3891232
            // kB", and the digits between ':' and the first 'k' give 3891232, a value in kB.
            firstLine = br.readLine();

            if (firstLine != null) {
                totalRam = Integer.parseInt(
                        firstLine.substring(firstLine.indexOf(':') + 1, firstLine.indexOf('k')).trim());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return totalRam;
    }

    public static void startActivityWithScaleUpAnimation(@Nullable View view, @NonNull FragmentActivity activity, Intent intent) {
        // On API 16 and above with a view, the new activity scales up from the view's full bounds
        // (0,0 to width,height); if building or starting with the options throws, it starts
        // without animation, and a null view or older API goes straight to the plain start.
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
                activity.startActivity(intent, options.toBundle());
            } catch (Exception e) {
                activity.startActivity(intent);
                e.printStackTrace();
            }

        } else {
            activity.startActivity(intent);
        }
    }
}
