package com.renvozo.library.analytics.sdk.collection;

import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.library.analytics.sdk.contract.EmergencyCloudControl;
import com.renvozo.library.analytics.sdk.storage.Persistence;
import com.renvozo.library.analytics.sdk.storage.StorageManager;
import com.renvozo.library.analytics.sdk.utils.JsonUtil;

/**
 * Reads the urgent cloud control that its requester stored (Base64 of its JSON); a collection is
 * off until that control turns it on.
 */
public class EmergencyCloudControlImpl implements EmergencyCloudControl {
    private final StorageManager mStorageManager;

    public EmergencyCloudControlImpl(StorageManager storageManager) {
        mStorageManager = storageManager;
    }

    private JsonUtil.JsonIgnoreErrorWrapper read() {
        String stored = mStorageManager.get(Persistence.EMERGENCY_CLOUD_CONTROL);
        if (TextUtils.isEmpty(stored)) {
            return JsonUtil.with("{}");
        }
        return JsonUtil.with(new String(Base64.decode(stored, Base64.DEFAULT)));
    }

    @Override
    public boolean isAppListOn() {
        return read().getBoolean("app_list", false);
    }

    @Override
    public boolean isLocaltionOn() {
        return read().getBoolean("location", false);
    }
}
