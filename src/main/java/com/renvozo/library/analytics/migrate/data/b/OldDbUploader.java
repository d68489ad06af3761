/*
 * Migrates a legacy "AnalyticsSdk.db" database by uploading its data once and then deleting the
 * file. uploadOldData opens the file, discarding it if t_session is empty. It then checks
 * permission, the enabled flag and the network, builds a DataEntity, serializes it, packs it with
 * DataPacketBuilder and posts it. Progress is stored in shared preferences under
 * "OldDbUploadComplete" plus an error counter, so isUploadComplete lets callers skip work that is
 * already done.
 */
package com.renvozo.library.analytics.migrate.data.b;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.library.analytics.migrate.a.UploadParams;
import com.renvozo.library.analytics.migrate.b.DataEntity;
import com.renvozo.library.analytics.sdk.permission.PermissionUtils;
import com.renvozo.library.analytics.migrate.data.a.DataPacketBuilder;
import com.renvozo.library.analytics.migrate.data.storage.database.DatabaseHelper;
import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.g.Logger;
import com.renvozo.library.analytics.sdk.h.NetworkClient;
import com.renvozo.library.analytics.sdk.j.PreferenceHelper;
import com.renvozo.library.analytics.sdk.utils.DeviceUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

public class OldDbUploader {
    /**
     * This holds the context, credentials, URL and network client used by every step.
     */
    private UploadParams params;

    public OldDbUploader(UploadParams params) {
        this.params = params;
    }

    /**
     * Returns null without touching the database if INTERNET is not granted, uploading is
     * disabled, or no network is available.
     */
    private synchronized DataEntity buildDataEntity(DatabaseHelper databaseHelper) {

        Context context = params.getContext();

        // permission is not set, don't do upload.
        if (!PermissionUtils.hasPermission(context,
                Manifest.permission.INTERNET)) {
            return null;
        }

        if (!params.isEnabled()) {
            return null;
        }

        if (!DeviceUtil.NetworkUtil.isNetworkEnable(context)) {
            return null;
        }

        return databaseHelper.createDataEntity(params);
    }


    /**
     * Each missing credential, key, zero version, serialization failure or null client makes this
     * return silently, and the database is kept for a later attempt. The version is passed as the
     * packet's custom header length, with custom id 0x09.
     */
    private void upload(@NonNull final DataEntity entity, DatabaseHelper databaseHelper) {
        UploadParams params = this.params;
        ContentDispatcher dispatcher = ContentDispatcher.getInstance();

        if (null != dispatcher) {
            String appKey = params.getAppKey();
            String secret = params.getSecret();
            short version = (short) params.getVersion();
            String publicKey = params.getPublicKey();

            if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(secret)) {
                if (!TextUtils.isEmpty(publicKey)) {
                    if (version != 0) {
                        byte[] data = null;
                        try {
                            data = entity.serialize();
                        } catch (IOException e) {
                            logInfo("Failed to process avro data.");
                        }

                        // The log repeats here because an IOException leaves data null, and that
                        // also ends here.
                        if (data == null) {
                            logInfo("Failed to process avro data.");
                            return;
                        }

                        byte[] packet = DataPacketBuilder.buildPacket(appKey, secret,
                                publicKey, version, 0x09, data);

                        if (packet == null) {
                            logInfo("Failed to process final data.");
                            return;
                        }

                        String url = params.getUrl();
                        NetworkClient networkClient = params.getNetworkClient();
                        if (networkClient == null){
                            logInfo("The networkClient is null please init the param");
                            return;
                        }
                        NetworkClient.NetworkResponse response = networkClient.post(
                                url, packet);
                        int code = response.getStatusCode();
                        boolean ret = false;
                        // Non-200 responses change no stored state, so the next call retries.
                        if (code == HttpURLConnection.HTTP_OK) {
                            byte[] retData = response.getBody();
                            if (retData == null) {
                                logInfo("Post: http response data is null. code:" + code);
                            } else {
                                String result = new String(retData);
                                logInfo("Post: http response code:" + code + " result:" + result);
                                PreferenceHelper preferenceHelper = getPreferenceHelper();
                                // A body of exactly "T" counts as success. Any other body counts
                                // as one failed attempt.
                                if (TextUtils.equals("T", result)) {
                                    // close db and delete db file
                                    markUploadComplete(preferenceHelper);
                                    ret = true;
                                } else {
                                    ret = recordUploadError(preferenceHelper);
                                }
                                // ret is true after success or after the third failure. In both
                                // cases the file is deleted, and uploadOldData closes the helper
                                // again afterwards.
                                if (ret) {
                                    databaseHelper.close();
                                    if (dispatcher.getContext().deleteDatabase("AnalyticsSdk.db")) {
                                        logInfo("Delete database:" + "AnalyticsSdk.db");
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    private static void logInfo(String content) {
        Logger.log("MigrateDBUploader", content);
    }

    /**
     * 判断是否已经迁移完毕
     *
     * @param helper 配置存储
     * @return 已经迁移完毕则返回true，否则返回false
     */
    public static boolean isUploadComplete(PreferenceHelper helper) {
        SharedPreferences sharedPreferences = helper.getSharedPreferences();
        // When the flag was never written, the result is false.
        return sharedPreferences.getBoolean("OldDbUploadComplete", false);
    }


    /**
     * 打开老数据，如果不存在老数据则返回null
     *
     * @return null 不存在老数据
     */
    private DatabaseHelper openOldDatabase() {
        // Returns null when the file is missing, or when t_session has no rows, in which case the
        // file is also deleted. Otherwise it returns an open helper that the caller must close.
        Context context = params.getContext();
        File file = context.getDatabasePath("AnalyticsSdk.db");
        if (file.exists()) {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
            long count = DatabaseUtils.queryNumEntries(readableDatabase, "t_session");
            if (count <= 0) {
                databaseHelper.close();
                context.deleteDatabase("AnalyticsSdk.db");
                databaseHelper = null;
            }
            return databaseHelper;
        }
        return null;
    }


    /**
     * This increments the stored error count. Example: a stored 2 becomes 3, which reaches the
     * limit, sets the completion flag and returns true. A stored 0 becomes 1 and returns false.
     * apply() saves asynchronously.
     */
    private boolean recordUploadError(PreferenceHelper helper) {
        boolean ret = false;
        SharedPreferences sharedPreferences = helper.getSharedPreferences();
        int count = sharedPreferences.getInt("OldDbUploadErrorCount", 0);
        count++;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (count >= 3) {
            editor.putInt("OldDbUploadErrorCount", count);
            editor.putBoolean("OldDbUploadComplete", true);
            ret = true;
        } else {
            editor.putInt("OldDbUploadErrorCount", count);
            editor.putBoolean("OldDbUploadComplete", false);
        }
        editor.apply();
        return ret;
    }

    private PreferenceHelper getPreferenceHelper() {
        // A new helper is built on each call from the ContentDispatcher singleton.
        ContentDispatcher dispatcher = ContentDispatcher.getInstance();
        return new PreferenceHelper(dispatcher);
    }

    private void markUploadComplete(PreferenceHelper helper) {
        SharedPreferences sharedPreferences = helper.getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("OldDbUploadComplete", true);
        editor.apply();
    }

    /**
     * A missing or empty database is recorded as complete. If the preconditions fail, nothing is
     * recorded, so a later call tries again.
     */
    public void uploadOldData() {
        DatabaseHelper databaseHelper = openOldDatabase();
        if (databaseHelper == null) {
            logInfo("Don't upload old data, db is null.");
            markUploadComplete(getPreferenceHelper());
        } else {
            DataEntity dataEntity = buildDataEntity(databaseHelper);
            if (dataEntity == null) {
                logInfo("Build DataEntity is null");
            } else {
                logInfo("Upload start");
                upload(dataEntity, databaseHelper);
                logInfo("Upload end");
            }
            databaseHelper.close();
        }

    }
}
