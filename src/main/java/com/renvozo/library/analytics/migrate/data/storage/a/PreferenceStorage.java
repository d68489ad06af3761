/*
 * A read-only wrapper that forwards long and string lookups, each with a default, to a DaoSession
 * built from the upload parameters.
 */
package com.renvozo.library.analytics.migrate.data.storage.a;

import com.renvozo.library.analytics.migrate.a.UploadParams;

public class PreferenceStorage {

    private DaoSession store;

    public PreferenceStorage(UploadParams params) {
        store = new DaoSession(params);
    }

    public long getLong(String key, long defaultValue) {
        return store.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }
}
