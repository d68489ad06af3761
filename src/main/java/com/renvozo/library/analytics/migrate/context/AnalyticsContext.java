/*
 * Holds the fixed settings of an analytics upload session (app key, password, RSA key, encryption
 * version, network client, gid values, permission and debug flags) and exposes them through
 * getters. Values that persist across runs, the last upload time and the uid, are read through a
 * FileStorageHelper built from this object. upload() hands the whole context to a new
 * AnalyticsDataUploader, which reads these getters while preparing and posting the old data.
 */
package com.renvozo.library.analytics.migrate.context;

import android.content.Context;
import android.support.annotation.WorkerThread;

import com.renvozo.library.analytics.migrate.data.storage.filestorage.FileStorageHelper;
import com.renvozo.library.analytics.migrate.data.uploader.AnalyticsDataUploader;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.network.NetworkClient;
import com.renvozo.library.analytics.sdk.storage.StorageManager;

public class AnalyticsContext {

    public static final String KEY_STATIC_ADVERTISING_ID = "static_advertising_id";
    public static final String KEY_STATIC_ICCID = "static_iccid";
    public static final String KEY_STATIC_IMEI = "static_imei";
    public static final String KEY_STATIC_ANDROID_ID = "static_android_id";
    public static final String KEY_LAST_UPLOAD_DATA_TIME = "last_upload_data_time";
    private static final String KEY_UID = "uid";

    private final Context mAppContext;
    private final String mAppKey;

    private final String mPassword;
    private final String mRsaKey;
    private final int mEncryptVersion;
    private final NetworkClient mNetworkClient;
    private final String mGidId;
    private final int mGidStatus;


    private final FileStorageHelper mFileStorageHelper;

    private final boolean mIsNetworkPermission;
    private final boolean mIsDebugMode;

    public AnalyticsContext(Context context, String appKey, String password, String rsaKey, int version, boolean isNetworkPermission, boolean isDebugMode, NetworkClient networkClient,String gid_id,int gid_status) {
        this.mAppContext = context;
        this.mAppKey = appKey;
        this.mPassword = password;
        this.mRsaKey = rsaKey;
        this.mEncryptVersion = version;
        this.mIsNetworkPermission = isNetworkPermission;
        this.mIsDebugMode = isDebugMode;
        this.mNetworkClient = networkClient;
        this.mGidId = gid_id;
        this.mGidStatus = gid_status;
        // Created last and given this, so the helper receives a context whose fields are already
        // assigned; it backs getLastUploadDataTime and getUid.
        mFileStorageHelper = new FileStorageHelper(this);
    }


    public Context getAppContext() {
        return mAppContext;
    }

    public String getAppKey() {
        return mAppKey;
    }


    public int getEncryptVersion() {
        return mEncryptVersion;
    }

    public String getGidId() {
        return mGidId;
    }

    public int getGidStatus() {
        return mGidStatus;
    }

    public long getLastUploadDataTime() {
        // Returns 0 when no upload time has been stored yet.
        return mFileStorageHelper.getLong(KEY_LAST_UPLOAD_DATA_TIME, Constants.DEFAULT_LAST_UPLOAD_DATA_TIME);
    }

    public NetworkClient getNetworkClient() {
        return mNetworkClient;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getRsaKey() {
        return mRsaKey;
    }


    public String getUid() {
        // Yields null when no uid has been stored.
        return mFileStorageHelper.getString(KEY_UID, Constants.DEFAULT_UID);
    }


    public String getUploadDataUrl() {
        // The debug flag alone chooses between the test and production endpoints; the uploader
        // posts the encrypted payload to whichever is returned.
        return mIsDebugMode ? "http://test.upload.example/plain" : "https://upload.example/plain";
    }

    public boolean isFirstLaunch() {
        return false;
    }

    public boolean isNetworkPermissionOn() {
        return mIsNetworkPermission;
    }

    /**
     * Static so the completion flag can be checked without building a context; it reads the same
     * preference the uploader writes after success or after the retry limit.
     */
    public static boolean isOldDataUploadComplete(TeemoContext context) {
        return AnalyticsDataUploader.getOldDataUploadCompleteFlag(new StorageManager(context));
    }

    /**
     * Uploads the old data. Must be called on a worker thread.
     */
    @WorkerThread
    public void upload() {
        // A fresh uploader is built per call; it opens the old database and posts over the
        // network, which is why this must stay off the main thread.
        new AnalyticsDataUploader(this).upload();
    }

}
