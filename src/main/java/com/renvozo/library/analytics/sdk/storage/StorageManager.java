/*
 * Typed front end over the JSON stores. In the main process it keeps a private MainProcessStorage
 * plus a SharedStorage, and mirrors writes marked as shared into the latter. Other processes get a
 * SubProcessStorage, and put ignores them. Reads always come from the process's own store. A
 * version recorded under PREFS_VERSION_SHARED tracks which shared-file version was last merged, so
 * changes to the shared file, whether made live or while the app was closed, are overlaid onto the
 * main store.
 */
package com.renvozo.library.analytics.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.io.FileHelper;
import com.renvozo.library.analytics.sdk.io.OnFileChangedDelegate;
import com.renvozo.library.analytics.sdk.job.Initializer;
import com.renvozo.library.analytics.sdk.job.InitializerChecker;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;

public class StorageManager extends InitializerChecker implements Initializer {
    private static final String TAG = "StorageManager";

    private TeemoContext mTeemoContext;
    private Storage mSharedStorage;
    private Storage mStorage;

    public StorageManager(@NonNull TeemoContext context) {
        this.mTeemoContext = context;
    }

    /**
     * The main store is always written, and the shared store only when shared is true. A null
     * boxed value throws NullPointerException on unboxing.
     */
    private void putBoolean(String name, Boolean value, boolean shared) {
        mStorage.put(name, value.booleanValue());
        if (shared) {
            mSharedStorage.put(name, value.booleanValue());
        }
    }

    private void putInt(String name, Integer value, boolean shared) {
        mStorage.put(name, value.intValue());
        if (shared) {
            mSharedStorage.put(name, value.intValue());
        }
    }

    private void putLong(String name, Long value, boolean shared) {
        mStorage.put(name, value.longValue());
        if (shared) {
            mSharedStorage.put(name, value.longValue());
        }
    }

    private void putString(String name, String value, boolean shared) {
        mStorage.put(name, value);
        if (shared) {
            mSharedStorage.put(name, value);
        }
    }

    /**
     * Picks the typed getter from persistence.mTypeClx; e.g. a Long persistence reads getLong with
     * its default. Any type other than String, Integer, Long or Boolean throws
     * IllegalArgumentException.
     */
    public <T> T get(Persistence<T> persistence) {
        checkInitializationState();

        T value;
        if (String.class.equals(persistence.mTypeClx)) {
            value = (T) mStorage.getString(persistence.mName, (String) persistence.mDefValue);
        } else if (Integer.class.equals(persistence.mTypeClx)) {
            value = (T) Integer.valueOf(mStorage.getInt(persistence.mName, (Integer) persistence.mDefValue));
        } else if (Long.class.equals(persistence.mTypeClx)) {
            value = (T) Long.valueOf(mStorage.getLong(persistence.mName, (Long) persistence.mDefValue));
        } else if (Boolean.class.equals(persistence.mTypeClx)) {
            value = (T) Boolean.valueOf(mStorage.getBoolean(persistence.mName, (Boolean) persistence.mDefValue));
        } else {
            throw new IllegalArgumentException("Illegal ues:" + persistence.mTypeClx.getSimpleName());
        }

        return value;
    }

    /**
     * A separate SharedPreferences file, not backed by either JSON store.
     */
    public SharedPreferences getPrivatizedPrefs() {
        Context context = mTeemoContext.getContext();
        return context.getSharedPreferences("TeemoPrivatizedPrefs", Context.MODE_PRIVATE);
    }

    @Override
    public boolean isInitialized() {
        // False until startInitialization has assigned mStorage.
        boolean result = mStorage != null;
        return result && mStorage.isInitialized();
    }

    public <T> StorageManager put(Persistence<T> persistence, T value) {
        // Non-main processes return without writing, so mSharedStorage, which stays null there, is
        // never touched.
        if (!mTeemoContext.isMainProcess()) {
            return this;
        }
        checkInitializationState();
        String name = persistence.mName;
        boolean shared = persistence.mShare;
        if (String.class.equals(persistence.mTypeClx)) {
            putString(name, (String) value, shared);
        } else if (Integer.class.equals(persistence.mTypeClx)) {
            putInt(name, (Integer) value, shared);
        } else if (Long.class.equals(persistence.mTypeClx)) {
            putLong(name, (Long) value, shared);
        } else if (Boolean.class.equals(persistence.mTypeClx)) {
            putBoolean(name, (Boolean) value, shared);
        } else {
            throw new IllegalArgumentException("Illegal ues:" + persistence.mTypeClx.getSimpleName());
        }
        return this;
    }

    @Override
    public void startInitialization() {
        JsonStorage storage;
        TeemoContext teemoContext = mTeemoContext;
        boolean isMainProcess = teemoContext.isMainProcess();
        if (isMainProcess) {
            storage = new MainProcessStorage(teemoContext);
            // The delegate exists because SharedStorage needs a listener at construction, while
            // the real listener needs the SharedStorage; it is wired right after.
            OnFileChangedDelegate sharedFileChangedDelegate = new OnFileChangedDelegate();
            SharedStorage sharedStorage = new SharedStorage(teemoContext, sharedFileChangedDelegate);
            sharedFileChangedDelegate.setListener(new SharedFileChangedListener(storage, sharedStorage));
            storage.startInitialization();
            sharedStorage.startInitialization();
            mSharedStorage = sharedStorage;
            // Example: the main store recorded shared version 4 and the shared file is now at 6,
            // so the listener is run by hand to merge the file and record 6.
            long sharedVer = sharedStorage.getVersion();
            long storageVer = storage.getLong(Persistence.PREFS_VERSION_SHARED.mName,
                    Persistence.PREFS_VERSION_SHARED.mDefValue);
            if (storageVer < sharedVer) {
                // 在应用关闭状态，SharedStorage 文件版本新于本地记录的上一次版本，
                // 等待执行文件同步动作。
                TeemoLog.i(TAG, "SharedStorage file changed in app closed state, await sync.");
                sharedFileChangedDelegate.onFileChanged(sharedStorage.getFileHelper());
            }
        } else {
            // Sub processes have no shared store or backup; only their own store is loaded.
            storage = new SubProcessStorage(teemoContext);
            storage.startInitialization();
        }
        mStorage = storage;
        // Runs only after mStorage is assigned.
        super.startInitialization();
    }

    /**
     * Merges a changed shared file into the main store.
     */
    private class SharedFileChangedListener implements FileHelper.OnFileChangedListener {
        private final JsonStorage mStorage;
        private final JsonStorage mSharedStorage;

        public SharedFileChangedListener(JsonStorage storage, JsonStorage sharedStorage) {
            this.mStorage = storage;
            this.mSharedStorage = sharedStorage;
        }

        @Override
        public void onFileChanged(FileHelper fileHelper) {
            TeemoLog.i(TAG, "SharedStorage file changed, try overlay.");
            // No force, so the main store keeps its own PREFS_VERSION. The shared version is then
            // recorded so the startup check will not merge the same version again.
            mStorage.overlayJsonValue(mSharedStorage, false);
            mStorage.put(Persistence.PREFS_VERSION_SHARED.mName, mSharedStorage.getVersion());
        }
    }
}
