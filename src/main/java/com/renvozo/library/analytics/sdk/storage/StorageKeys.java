package com.renvozo.library.analytics.sdk.storage;

/**
 * The entries the SDK keeps in its {@link PreferenceStorage}.
 */
public final class StorageKeys {
    private StorageKeys() {
    }

    public static final StorageKey<String> IMEI = new StorageKey<>("imei", String.class, null);
    public static final StorageKey<String> ICCID = new StorageKey<>("iccid", String.class, null);
    public static final StorageKey<String> MAC_ADDRESS = new StorageKey<>("mac_addr", String.class, null);
    public static final StorageKey<String> ANDROID_ID = new StorageKey<>("android_id", String.class, null);
    public static final StorageKey<String> ADVERTISING_ID = new StorageKey<>("advertising_id", String.class, null);
    public static final StorageKey<String> DEVICE_UUID = new StorageKey<>("device_uuid", String.class, null);
    public static final StorageKey<String> GID = new StorageKey<>("gid", String.class, null);
    public static final StorageKey<Long> APP_LIST_UPDATE_TIME = new StorageKey<>("app_list_update_time", Long.class, 0L);
    public static final StorageKey<String> EVENT_CONFIG = new StorageKey<>("event_config", String.class, "");
    public static final StorageKey<String> SWITCH_CONFIG = new StorageKey<>("switch_config", String.class, "");
    public static final StorageKey<String> SWITCHER_CONFIG = new StorageKey<>("switcher_config", String.class, null);
}
