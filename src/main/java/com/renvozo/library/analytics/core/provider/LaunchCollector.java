/*
 * Builds the launch start and end events as EventInfo objects and stores each one through
 * EventStoreManager. storeLaunchStart first picks a launch source: the caller's if given,
 * otherwise one worked out from a serialized intent string. It then tags the event with
 * first-start, first-launch and cold/warm flags plus the previous launch start time, and
 * afterwards records the current start time in its place. storeLaunchStop measures duration from
 * the start time cached in mLaunchStartTime. SourceUtil joins attribution query parameters from
 * the intent's data URI into one separator-delimited source string.
 */
package com.renvozo.library.analytics.core.provider;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.model.EventInfo;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.storage.Persistence;
import com.renvozo.library.analytics.sdk.utils.StringUtil;

import java.util.Map;

public class LaunchCollector implements LaunchStorage {

    /**
     * Read with a default of true, so while no value is stored the next cold launch reports
     * first_launch as 1.
     */
    private static final String LAUNCH_STORE_APK_FIRST = "ApkFirstLaunch";
    private static final String TAG = "LaunchCollector";

    /**
     * -1 means not yet loaded. Once any value is loaded, including 0, later reads use the cache.
     */
    private long mLaunchStartTime = -1;

    /**
     * Loads the value lazily, once: first from Persistence.LAST_TIME_LAUNCH_STARTED, and only if
     * that gives 0 from the private preference "LastLaunchStartTime". Whatever results, even 0, is
     * cached.
     */
    private long getLastLaunchStartTime() {
        if (mLaunchStartTime == -1) {
            mLaunchStartTime = TeemoContext.instance().getStorageManager().get(Persistence.LAST_TIME_LAUNCH_STARTED)
                                           .longValue();
            if (mLaunchStartTime == 0) {
                mLaunchStartTime = TeemoContext.instance().getStorageManager().getPrivatizedPrefs()
                                                 .getLong("LastLaunchStartTime", 0);
            }
        }
        return mLaunchStartTime;
    }

    /**
     * Precedence is attribution parsed from the data URI, then action and category checks, then
     * the unknown-source value. Empty or unparsable input returns at once.
     */
    @NonNull
    private String getStartSource(String intent) {
        String source = null;
        if (TextUtils.isEmpty(intent)) {
            return "";
        }
        // The intent string is a key=value map with entries such as data, action and categories.
        Map<String, String> sourceMap = StringUtil.stringToMap(intent);
        if (sourceMap.size() == 0) {
            return "";
        }

        String data = sourceMap.get("data");
        if (!TextUtils.isEmpty(data)) {
            // A URI lacking any of origin_app_key, position_id or creative_id yields null, so the
            // action checks run instead.
            source = SourceUtil.parseFromIntentData(Uri.parse(data));
            if (!TextUtils.isEmpty(source)) {
                return source;
            }
        }

        String action = sourceMap.get("action");
        if (TextUtils.isEmpty(action)) {
            return "";
        }

        String categories = sourceMap.get("categories");
        // Categories are matched by substring on the serialized value, not as a parsed set.
        boolean startWithLauncher = Intent.ACTION_MAIN.equals(action) &&
                categories != null && categories.contains(Intent.CATEGORY_LAUNCHER);
        if (startWithLauncher) {
            return SourceUtil.START_WITH_LAUNCHER;
        }

        if (Intent.ACTION_MAIN.equals(action)) {
            return SourceUtil.START_WITH_LAUNCHER;
        }
        return SourceUtil.START_WITH_UNKNOWN_SOURCE;
    }

    /**
     * Returns true once per preference store. The first call stores false through apply(), and
     * later reads see that in-memory value straight away.
     */
    private boolean isApkFirst() {
        SharedPreferences preferences = TeemoContext.instance().getStorageManager().getPrivatizedPrefs();
        boolean first = preferences.getBoolean(LAUNCH_STORE_APK_FIRST, true);
        if (first) {
            preferences.edit().putBoolean(LAUNCH_STORE_APK_FIRST, false).apply();
        }
        return first;
    }

    /**
     * Writes both the cache and persistent storage, so the next process's getLastLaunchStartTime
     * sees this launch.
     */
    private void saveLastLaunchStartTime(long time) {
        mLaunchStartTime = time;
        TeemoContext.instance().getStorageManager().put(Persistence.LAST_TIME_LAUNCH_STARTED, time);
    }

    @Override
    public long storeLaunchStart(boolean cold, boolean firstStart, long startTime, String startIntent,
                                 String startSource, ContentValues params) {
        // The short-circuit means a warm launch never reads or consumes the first-launch flag.
        boolean apkFirst = cold && isApkFirst();
        // Only null triggers derivation from the intent; any caller-supplied source is used as is.
        if (startSource == null) {
            startSource = getStartSource(startIntent);
            TeemoLog.d(TAG, "SourceBuild: [%s] to [%s]", startIntent, startSource);
        } else {
            TeemoLog.d(TAG, "SourceBuild: [%s]", startSource);
        }
        // last_upload_time is read before saveLastLaunchStartTime runs, so it holds the previous
        // start. For example, previous 1000 and current 5000 gives "1000", and 5000 is then
        // stored.
        EventInfo launchStart = new EventInfo.Builder()
                .setEventId("app_start")
                .setTime(startTime)
                .setEventType(1)
                .setEventSource(1)
                .putContentValues(params)
                .putParam("first_start", firstStart ? "1" : "0")
                .putParam("first_launch", apkFirst ? "1" : "0")
                .putParam("launch_type", cold ? "0" : "1")
                .putParam("last_upload_time", String.valueOf(getLastLaunchStartTime()))
                .putParam("$launch_source", startSource)
                .build();
        // Must come after build(); otherwise last_upload_time would equal this launch's own start
        // time.
        saveLastLaunchStartTime(startTime);
        return EventStoreManager.insertEvent(TeemoContext.instance().getContext(), launchStart);
    }

    @Override
    public long storeLaunchStop(boolean exposure, long stopTime, String stopIntent, ContentValues params) {
        // Duration is stopTime minus the cached start. For example, a start of 5000 and a stop of
        // 65000 gives 60000.
        EventInfo launchStop = new EventInfo.Builder()
                .setEventId("app_end")
                .setDuration(stopTime - mLaunchStartTime)
                .setTime(stopTime)
                .setEventType(1)
                .setEventSource(1)
                .putContentValues(params)
                .putParam("end_type", "0")
                .build();
        return EventStoreManager.insertEvent(TeemoContext.instance().getContext(), launchStop);
    }

    public static final class SourceUtil {

        static final String START_WITH_LAUNCHER = "";
        static final String START_WITH_UNKNOWN_SOURCE = "";
        private static final String KEY_TYPE = "source_type";
        private static final String KEY_APP_IDENTITY = "origin_app_key";
        private static final String KEY_POSITION_ID = "position_id";
        private static final String KEY_AD_ID = "creative_id";
        private static final char SOURCE_PARAMS_SEPARATOR = (char) 7;

        /**
         * Returns null for a null URI or when any of the three required parameters is empty.
         */
        public static String parseFromIntentData(Uri intentData) {
            String source = null;
            if (intentData != null) {
                String type = intentData.getQueryParameter(KEY_TYPE);
                String appIdentity = intentData.getQueryParameter(KEY_APP_IDENTITY);
                String positionId = intentData.getQueryParameter(KEY_POSITION_ID);
                String adId = intentData.getQueryParameter(KEY_AD_ID);
                // All three of app identity, position id and creative id are required; only the
                // type falls back to "0".
                if (!TextUtils.isEmpty(appIdentity) && !TextUtils.isEmpty(positionId) && !TextUtils.isEmpty(adId)) {
                    if (TextUtils.isEmpty(type)) {
                        type = "0";
                    }
                    source = parseWithParameters(type, appIdentity, positionId, adId);
                }
            }
            return source;
        }

        /**
         * A null or empty type becomes "0", so ("", "a", "p", "c") yields 0, a, p, c joined by the
         * separator. Other null arguments are appended as "null" by string concatenation.
         */
        public static String parseWithParameters(String type, String appIdentity, String positionId, String adId) {
            return (type == null || type.length() == 0 ? "0" : type) +
                    SOURCE_PARAMS_SEPARATOR +
                    appIdentity +
                    SOURCE_PARAMS_SEPARATOR +
                    positionId +
                    SOURCE_PARAMS_SEPARATOR +
                    adId;
        }
    }
}
