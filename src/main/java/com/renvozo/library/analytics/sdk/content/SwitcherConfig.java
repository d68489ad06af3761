/*
 * Answers whether a named switch is on, from a JSON config string kept in Storage. Initialization
 * loads that string, or builds a default object when none is stored, and each isSwitcherOn call
 * first waits for initialization and then reloads if the stored string has changed. A switch
 * missing from the config falls back to a default that is on only for NETWORK, and only when
 * networkAllowed is true.
 */
package com.renvozo.library.analytics.sdk.content;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.utils.JsonUtil;
import com.renvozo.library.analytics.sdk.utils.StringUtil;
import com.renvozo.library.analytics.sdk.observer.ObserverHolder;
import com.renvozo.library.analytics.sdk.observer.ObserverHolderAware;
import com.renvozo.library.analytics.sdk.storage.StorageKeys;
import com.renvozo.library.analytics.sdk.storage.Storage;
import com.renvozo.library.analytics.sdk.task.Initializable;
import com.renvozo.library.analytics.sdk.task.LazyInitializer;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class SwitcherConfig extends LazyInitializer implements Initializable, ObserverHolderAware<SwitcherConfig.ConfigListener> {

    private final boolean networkAllowed;
    private final Storage provider;

    private ObserverHolder<ConfigListener> callback;

    /**
     * Raw string last loaded, compared with storage to detect changes; configObject holds its
     * parsed form.
     */
    private volatile String configJson;
    private volatile JsonUtil.JsonIgnoreErrorWrapper configObject;

    /**
     * Names checked before the config; a name in this set counts as on whatever the config says.
     */
    private volatile Set<String> enabledSwitchers = new HashSet<>();


    SwitcherConfig(@NonNull Storage store, boolean networkAllowed) {
        this.provider = store;
        this.networkAllowed = networkAllowed;
    }

    private boolean isSwitchAllowed(Switcher switcher) {
        // 只有网络开关有默认值，其余默认关闭
        if (switcher == Switcher.NETWORK) {
            return networkAllowed;
        }

        return false;
    }

    @WorkerThread
    private void reloadIfChanged() {
        String snapshot = provider.get(StorageKeys.SWITCHER_CONFIG);
        // An empty stored value keeps the current config instead of resetting it to defaults.
        if (TextUtils.isEmpty(snapshot)) {
            return;
        }
        if (!StringUtil.equal(snapshot, configJson)) {
            loadConfig();
        }
    }

    @Override
    public void setObserverHolder(ObserverHolder<ConfigListener> callback) {
        this.callback = callback;
    }

    boolean isConfigMissing() {
        return configObject == null;
    }

    boolean isSwitcherOn(@NonNull Switcher switcherName) {
        awaitInitialization();
        reloadIfChanged();

        // Copied to a local once, since the volatile field can be replaced by a concurrent reload.
        JsonUtil.JsonIgnoreErrorWrapper config = this.configObject;
        if (enabledSwitchers.contains(switcherName.getName())) {
            return true;
        }

        // E.g. a config lacking the NETWORK key yields networkAllowed, while one lacking the
        // LOCATION key yields false.
        return config.getBoolean(switcherName.getName(), isSwitchAllowed(switcherName));
    }

    @WorkerThread
    void loadConfig() {
        String config = provider.get(StorageKeys.SWITCHER_CONFIG);
        if (!TextUtils.isEmpty(config)) {
            this.configJson = config;
            this.configObject = JsonUtil.with(config);
            return;
        }

        // With no stored config the default object lists four switches, NETWORK set to
        // networkAllowed and the other three to false, and its generated string becomes
        // configJson.
        JsonUtil.JsonIgnoreErrorWrapper json = JsonUtil.with(new JSONObject());
        json.put(Switcher.NETWORK.getName(), isSwitchAllowed(Switcher.NETWORK));
        json.put(Switcher.LOCATION.getName(), isSwitchAllowed(Switcher.LOCATION));
        json.put(Switcher.WIFI.getName(), isSwitchAllowed(Switcher.WIFI));
        json.put(Switcher.APP_LIST.getName(), isSwitchAllowed(Switcher.APP_LIST));

        this.configJson = json.toString();
        this.configObject = json;
    }

    @Override
    public void initialize() {
        // Config is loaded before the superclass initialize, so it is in place by the time that
        // call completes.
        loadConfig();
        super.initialize();
    }

    @Override
    public boolean isInitialized() {
        // True once loadConfig has set configObject, whether from storage or from defaults.
        return !isConfigMissing();
    }

    public interface ConfigListener {

    }
}
