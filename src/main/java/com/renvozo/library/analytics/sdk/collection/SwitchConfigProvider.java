package com.renvozo.library.analytics.sdk.collection;

import android.support.annotation.NonNull;
import android.util.Base64;

import com.renvozo.library.analytics.sdk.contract.SwitchConfig;
import com.renvozo.library.analytics.sdk.utils.JsonUtil;
import com.renvozo.library.analytics.sdk.utils.StringUtil;
import com.renvozo.library.analytics.sdk.storage.Storage;
import com.renvozo.library.analytics.sdk.storage.StorageKeys;

/**
 * Config provider of collector switches
 */
public class SwitchConfigProvider implements SwitchConfig {
    private final Storage store;
    private String cachedConfigString;
    private long configTimestamp;
    private JsonUtil.JsonIgnoreErrorWrapper config;

    public SwitchConfigProvider(Storage store) {
        this.cachedConfigString = null;
        this.configTimestamp = 0L;
        this.store = store;
        this.config = JsonUtil.with("");
    }

    @NonNull
    private JsonUtil.JsonIgnoreErrorWrapper getConfig() {
        String newConfig = this.store.get(StorageKeys.SWITCH_CONFIG);
        if (!StringUtil.equal(newConfig, this.cachedConfigString) || System.currentTimeMillis() - this.configTimestamp > 7200000L) {
            this.cachedConfigString = newConfig;
            this.config = JsonUtil.with(new String(Base64.decode(newConfig, Base64.DEFAULT)));
            this.configTimestamp = System.currentTimeMillis();
        }

        return this.config;
    }

    @Override
    public boolean isGpsOn() {
        // A missing key counts as off, and any non-zero number counts as on.
        return getConfig().getInt("gps_switch", 0) != 0;
    }

    @Override
    public boolean isAppListOn() {
        return getConfig().getInt("applist_switch", 0) != 0;
    }
}
