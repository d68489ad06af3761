package com.renvozo.library.analytics.sdk.collection;

import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.library.analytics.sdk.contract.CloudControlCenter;
import com.renvozo.library.analytics.sdk.storage.Persistence;
import com.renvozo.library.analytics.sdk.storage.StorageManager;
import com.renvozo.library.analytics.sdk.utils.JsonUtil;

/**
 * Reads the cloud control that the requester stored (Base64 of its JSON).
 */
public class CloudControlCenterImpl implements CloudControlCenter {
    private final StorageManager mStorageManager;

    public CloudControlCenterImpl(StorageManager storageManager) {
        mStorageManager = storageManager;
    }

    private JsonUtil.JsonIgnoreErrorWrapper read() {
        String stored = mStorageManager.get(Persistence.CLOUD_CONTROL);
        if (TextUtils.isEmpty(stored)) {
            return JsonUtil.with("{}");
        }
        return JsonUtil.with(new String(Base64.decode(stored, Base64.DEFAULT)));
    }

    /**
     * The "session_time" value is in seconds.
     */
    @Override
    public int getSessionTimeout(int defaultMs) {
        return read().getInt("session_time", defaultMs / 1000) * 1000;
    }
}
