package com.renvozo.library.analytics.gid;

import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.contract.Gid;
import com.renvozo.library.analytics.sdk.storage.Persistence;
import com.renvozo.library.analytics.sdk.storage.StorageManager;
import com.renvozo.library.analytics.sdk.utils.JsonUtil;

import org.json.JSONObject;

public class GidInfo implements Gid.GidModel {
    static final String KEY_UPDATE_AT = "UpdateAt";
    static final String KEY_ID = "Id";
    static final String KEY_STATUS = "Status";

    static final String KEY_IMEI = "Imei";
    static final String KEY_ICC_ID = "IccId";
    static final String KEY_MAC = "Mac";
    static final String KEY_ANDROID_ID = "AndroidId";
    static final String KEY_ADS_ID = "AdsId";
    static final String KEY_VERSION = "Ver";
    public static final int GID_VERSION = 1;
    //operation was success.
    public static final short STATUS_OK = 1;
    //operation was success, maybe gid was modified.
    public static final short STATUS_OK_MODIFY = 2;
    //server error.
    public static final short STATUS_ERROR_SERVER = 100;
    //param error, must clear local gid and retry.
    public static final short STATUS_ERROR_MATCH = 202;

    final String mImei;
    final String mIccId;
    final String mMac;
    final String mAndroidId;
    final String mAdsId;
    private int mVersion = 1;

    private String mId;
    private int mStatus;
    private long mUpdateAt;

    GidInfo(TeemoContext teemoContext) {
        StorageManager storageManager = teemoContext.getStorageManager();
        mImei = storageManager.get(Persistence.D_IMEI);
        mIccId = storageManager.get(Persistence.D_ICC_ID);
        mMac = storageManager.get(Persistence.D_MAC);
        mAndroidId = storageManager.get(Persistence.D_ANDROID_ID);
        mAdsId = GidHelper.getAdvertisingId();
    }

    /**
     * The identifiers of this device now, with no gid yet.
     */
    GidInfo(String imei, String iccId, String mac, String androidId, String adsId) {
        mImei = imei;
        mIccId = iccId;
        mMac = mac;
        mAndroidId = androidId;
        mAdsId = adsId;
    }

    GidInfo(String binaryString) {
        if (TextUtils.isEmpty(binaryString)) {
            mId = null;
            mStatus = 0;
            mImei = null;
            mIccId = null;
            mMac = null;
            mAndroidId = null;
            mAdsId = null;
            mUpdateAt = 0;
        } else {
            final String json = new String(Base64.decode(binaryString, Base64.DEFAULT));
            JsonUtil.JsonIgnoreErrorWrapper with = JsonUtil.with(json);
            mId = with.getString(KEY_ID, null);
            mStatus = with.getInt(KEY_STATUS, 0);
            mUpdateAt = with.getLong(KEY_UPDATE_AT, 0);
            mImei = with.getString(KEY_IMEI, null);
            mIccId = with.getString(KEY_ICC_ID, null);
            mMac = with.getString(KEY_MAC, null);
            mAndroidId = with.getString(KEY_ANDROID_ID, null);
            mAdsId = with.getString(KEY_ADS_ID, null);
            mVersion = with.getInt(KEY_VERSION, 0);
        }
    }

    public String getBinaryString() {
        JSONObject obj = JsonUtil.with(new JSONObject())
                .put(KEY_ID, mId)
                .put(KEY_STATUS, mStatus)
                .put(KEY_UPDATE_AT, mUpdateAt)
                .put(KEY_IMEI, mImei)
                .put(KEY_ICC_ID, mIccId)
                .put(KEY_MAC, mMac)
                .put(KEY_ANDROID_ID, mAndroidId)
                .put(KEY_ADS_ID, mAdsId)
                .put(KEY_VERSION, mVersion)
                .get();
        return Base64.encodeToString(obj.toString().getBytes(), Base64.DEFAULT);
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public int getStatus() {
        return mStatus;
    }

    public long getUpdateAt() {
        return mUpdateAt;
    }

    public int getVersion() {
        return mVersion;
    }

    @Override
    public String toString() {
        return "GidInfo{" +
                "mId='" + mId + '\'' +
                ", mStatus=" + mStatus +
                ", mUpdateAt=" + mUpdateAt +
                ", mVersion=" + mVersion +
                ", mImei='" + mImei + '\'' +
                ", mIccId='" + mIccId + '\'' +
                ", mMac='" + mMac + '\'' +
                ", mAndroidId='" + mAndroidId + '\'' +
                ", mAdsId='" + mAdsId + '\'' +
                '}';
    }

    public void update(String id, int status) {
        mId = id;
        mStatus = status;
        mUpdateAt = System.currentTimeMillis();
        mVersion = GID_VERSION;
    }
}
