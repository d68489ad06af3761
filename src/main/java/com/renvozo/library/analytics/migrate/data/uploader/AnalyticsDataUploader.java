/*
 * Uploads analytics left in the old local database and then retires it. upload() opens the old
 * database only if it holds session rows, deleting an empty one, and builds an entity when the
 * INTERNET permission, the context flag and network availability all allow it; startUpload then
 * serializes it to Avro, encrypts it through AnalyticsDataSecurity and posts it. A reply body of
 * exactly "T" marks success, other bodies on an HTTP 200 count as failures, and the third failure
 * ends the retries. Either outcome sets a completion flag in private preferences and deletes the
 * database.
 */
package com.renvozo.library.analytics.migrate.data.uploader;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.library.analytics.migrate.context.AnalyticsContext;
import com.renvozo.library.analytics.migrate.context.Constants;
import com.renvozo.library.analytics.migrate.data.security.AnalyticsDataSecurity;
import com.renvozo.library.analytics.migrate.data.storage.database.DatabaseHelper;
import com.renvozo.library.analytics.migrate.entity.UploadAnalyticsDataEntity;
import com.renvozo.library.analytics.migrate.utils.SystemUtils;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.network.NetworkClient;
import com.renvozo.library.analytics.sdk.storage.StorageManager;
import com.renvozo.library.analytics.sdk.utils.DeviceUtil;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * For upload old data
 */
public class AnalyticsDataUploader {

    public static final String TAG = "MigrateDBUploader";

    /*
     * Record old db upload complete flag.
     */
    private static final String KEY_OLD_DATA_UPDATE_COMPLETE = "OldDbUploadComplete";
    /*
     * Record old db upload error count.
     */
    private static final String KEY_OLD_DATA_UPDATE_COUNT = "OldDbUploadErrorCount";
    /**
     * Record old db max upload count
     */
    private static final int MAX_UPLOAD_COUNT = 3;
    private AnalyticsContext mAnalyticsContext;

    public AnalyticsDataUploader(AnalyticsContext context) {
        mAnalyticsContext = context;
    }

    /**
     * Returns null, so nothing is posted, unless the app holds the INTERNET permission, the
     * context allows network use and a network is available; otherwise the upload entity is
     * queried from the old database.
     */
    private synchronized UploadAnalyticsDataEntity buildDataEntity(DatabaseHelper helper) {
        if (SystemUtils.isPermissionEnable(mAnalyticsContext.getAppContext(), Manifest.permission.INTERNET)
                && mAnalyticsContext.isNetworkPermissionOn()
                && DeviceUtil.NetworkUtil.isNetworkEnable(mAnalyticsContext.getAppContext())) {

            return helper.queryUploadLogEntity(mAnalyticsContext);
        } else {
            return null;
        }
    }

    /**
     * Returns a helper only when the old database file exists and its t_session table has at least
     * one row; an existing but empty database is closed and deleted, and null is returned in every
     * other case.
     */
    private DatabaseHelper getDatabaseHelper() {
        DatabaseHelper oldDatabaseHelper = null;
        Context context = mAnalyticsContext.getAppContext();
        if (context.getDatabasePath("AnalyticsSdk.db").exists()) {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            long ret = DatabaseUtils.queryNumEntries(databaseHelper.getReadableDatabase(), "t_session");
            if (ret > 0) {
                oldDatabaseHelper = databaseHelper;
            } else {
                //Close db
                databaseHelper.close();
                context.deleteDatabase("AnalyticsSdk.db");
            }
        }
        return oldDatabaseHelper;
    }

    /**
     * Reads the flag set by both the success path and the retry limit; false when never written.
     */
    public static boolean getOldDataUploadCompleteFlag(StorageManager sharedPreferenceHelper) {
        return sharedPreferenceHelper.getPrivatizedPrefs().getBoolean(KEY_OLD_DATA_UPDATE_COMPLETE, false);
    }

    private StorageManager getStorageManager() {
        TeemoContext context = TeemoContext.instance();
        return new StorageManager(context);
    }

    private static void log(String msg) {
        TeemoLog.d(TAG, msg);
    }

    /**
     * Only an HTTP 200 with a non-null body changes stored state; other codes, missing
     * credentials, a zero encryption version or failed serialization just return, leaving the
     * database and counters for a later run.
     */
    private void startUpload(@NonNull UploadAnalyticsDataEntity dataEntity, DatabaseHelper databaseHelper) {
        AnalyticsContext sessionContext = mAnalyticsContext;
        TeemoContext teemoContext = TeemoContext.instance();
        if (teemoContext == null) {
            return;
        }
        String appKey = sessionContext.getAppKey();
        String password = sessionContext.getPassword();
        short encryptionVersion = (short) sessionContext.getEncryptVersion();
        String rsaKey = sessionContext.getRsaKey();
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(password) || TextUtils.isEmpty(rsaKey)
                || encryptionVersion == 0) {
            return;
        }
        byte[] avroDataBytes = null;
        try {
            avroDataBytes = dataEntity.toAvroBytes();
        } catch (IOException e) {
            log("Failed to process avro data.");
        }
        if (avroDataBytes == null) {
            log("Failed to process avro data.");

            return;
        }
        byte[] finalData = AnalyticsDataSecurity.processAnalyticsData(appKey, password, rsaKey, encryptionVersion, Constants.SCHEMA_VERSION, avroDataBytes);

        if (finalData == null) {
            log("Failed to process final data.");
            return;
        }

        String uploadUrl = sessionContext.getUploadDataUrl();

        NetworkClient networkClient = sessionContext.getNetworkClient();
        if (networkClient == null) {
            log("The networkClient is null please init the param");
            return;
        }
        final NetworkClient.HttpResponse response = networkClient.post(uploadUrl, finalData);

        // Check result.
        int code = response.getHttpCode();
        boolean needClearOldData = false;
        if (code == HttpURLConnection.HTTP_OK) {
            byte[] resultData = response.getBody();
            if (resultData == null) {
                log("Post: http response data is null. code:" + code);
            } else {
                String resultStr = new String(resultData);
                log("Post: http response code:" + code + " result:" + resultStr);
                // Only a body of exactly "T", decoded with the default charset, counts as success;
                // any other 200 body is a failed attempt.
                boolean isSuccess = TextUtils.equals("T", resultStr);
                StorageManager storageManager = getStorageManager();
                if (isSuccess) {
                    needClearOldData = true;
                    updateOldDataUploadComplete(storageManager);
                } else {
                    // Returns true once the failure count reaches the limit, so the data is
                    // dropped after the third failed attempt.
                    needClearOldData = updateOldDataUploadCount(storageManager);
                }
                if (needClearOldData) {
                    //Close db
                    databaseHelper.close();
                    boolean success = teemoContext.getContext().deleteDatabase("AnalyticsSdk.db");
                    if (success) {
                        log("Delete database:AnalyticsSdk.db");
                    }
                }
            }
        }
    }

    /**
     * apply() writes to disk asynchronously, but later reads through the same preferences see the
     * new value at once.
     */
    private void updateOldDataUploadComplete(StorageManager sharedPreferenceHelper) {
        SharedPreferences.Editor editor = sharedPreferenceHelper.getPrivatizedPrefs().edit();
        editor.putBoolean(KEY_OLD_DATA_UPDATE_COMPLETE, true);
        editor.apply();
    }

    /**
     * Worked example: a stored count of 2 becomes 3, meets MAX_UPLOAD_COUNT, so the flag is set
     * true and true is returned; from 0 it becomes 1 and the flag is written false.
     */
    private boolean updateOldDataUploadCount(StorageManager sharedPreferenceHelper) {
        SharedPreferences sharedPreferences = sharedPreferenceHelper.getPrivatizedPrefs();
        int count = sharedPreferences.getInt(KEY_OLD_DATA_UPDATE_COUNT, 0) + 1;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        boolean isComplete = false;
        if (count >= MAX_UPLOAD_COUNT) {
            editor.putInt(KEY_OLD_DATA_UPDATE_COUNT, count);
            editor.putBoolean(KEY_OLD_DATA_UPDATE_COMPLETE, true);
            isComplete = true;
        } else {
            editor.putInt(KEY_OLD_DATA_UPDATE_COUNT, count);
            editor.putBoolean(KEY_OLD_DATA_UPDATE_COMPLETE, false);
        }
        editor.apply();
        return isComplete;
    }

    /**
     * Runs off the main thread, as AnalyticsContext.upload requires; a missing or empty database
     * is treated as already migrated and marks the flag complete.
     */
    public void upload() {
        DatabaseHelper oldDatabaseHelper = getDatabaseHelper();
        if (oldDatabaseHelper == null) {
            log("Don't upload old data, db is null.");
            updateOldDataUploadComplete(getStorageManager());
        } else {
            UploadAnalyticsDataEntity rowDataEntity = buildDataEntity(oldDatabaseHelper);
            if (rowDataEntity == null) {
                log("Build DataEntity is null");
            } else {
                log("Upload start");
                startUpload(rowDataEntity, oldDatabaseHelper);
                log("Upload end");
            }
            oldDatabaseHelper.close();
        }
    }


}
