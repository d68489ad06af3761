package com.renvozo.library.analytics.sdk.storage;

/**
 * A typed entry of {@link StorageManager}: its name, value type, fallback and whether it is also
 * written to the store shared between apps.
 */
public final class Persistence<T> {
    public static final Persistence<String> D_IMEI = new Persistence<>("D_IMEI", String.class, "", true);
    public static final Persistence<String> D_ICC_ID = new Persistence<>("D_ICC_ID", String.class, "", true);
    public static final Persistence<String> D_ANDROID_ID = new Persistence<>("D_ANDROID_ID", String.class, "", true);
    public static final Persistence<String> D_MAC = new Persistence<>("D_MAC", String.class, "", true);
    public static final Persistence<String> O_IMEI = new Persistence<>("O_IMEI", String.class, "", false);
    public static final Persistence<String> O_ICC_ID = new Persistence<>("O_ICC_ID", String.class, "", false);
    public static final Persistence<String> O_ANDROID_ID = new Persistence<>("O_ANDROID_ID", String.class, "", false);
    public static final Persistence<String> O_ADS = new Persistence<>("O_ADS", String.class, "", false);
    public static final Persistence<String> GID = new Persistence<>("GID", String.class, "", false);
    public static final Persistence<String> CLOUD_CONTROL = new Persistence<>("CLOUD_CONTROL", String.class, "", false);
    public static final Persistence<String> EMERGENCY_CLOUD_CONTROL = new Persistence<>("EMERGENCY_CLOUD_CONTROL", String.class, "", false);
    public static final Persistence<String> PERMISSION_SWITCHER = new Persistence<>("PERMISSION_SWITCHER", String.class, "", false);
    public static final Persistence<Boolean> IS_MIGRATED_BEFORE_3 = new Persistence<>("IS_MIGRATED_BEFORE_3", Boolean.class, false, false);
    public static final Persistence<Long> LAST_TIME_LAUNCH_STARTED = new Persistence<>("LAST_TIME_LAUNCH_STARTED", Long.class, 0L, false);
    public static final Persistence<Long> PREFS_VERSION_SHARED = new Persistence<>("PREFS_VERSION_SHARED", Long.class, 0L, false);

    public final String mName;
    public final Class<T> mTypeClx;
    public final T mDefValue;
    public final boolean mShare;

    private Persistence(String name, Class<T> typeClx, T defValue, boolean share) {
        mName = name;
        mTypeClx = typeClx;
        mDefValue = defValue;
        mShare = share;
    }
}
