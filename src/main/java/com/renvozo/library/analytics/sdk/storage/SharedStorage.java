/*
 * Store for the shared file named by the context; the file is watched so that edits made elsewhere
 * are reloaded and then passed on to the given listener. When the context gives no shared path,
 * every method falls back to a no-op: reads return the caller's default, getVersion returns -1,
 * puts are dropped and initialization is skipped.
 */
package com.renvozo.library.analytics.sdk.storage;

import android.support.annotation.NonNull;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.io.FileHelper;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;

class SharedStorage extends JsonStorage implements FileHelper.OnFileChangedListener, Storage {
    private static final String TAG = "SharedStorage";

    private final FileHelper.OnFileChangedListener mFileChangedListener;

    SharedStorage(@NonNull TeemoContext teemoContext,
            FileHelper.OnFileChangedListener fileChangedDelegate) {
        super(teemoContext.getSharedStoragePath());
        mFileChangedListener = fileChangedDelegate;
        // Watching starts at construction, before startInitialization loads the file.
        if (mFileHelper != null) {
            mFileHelper.registerWatchChange(this);
        }
    }

    @Override
    public boolean getBoolean(@NonNull String key, boolean def) {
        if (mFileHelper != null) {
            return super.getBoolean(key, def);
        }

        return def;
    }

    @Override
    public int getInt(@NonNull String key, int def) {
        if (mFileHelper != null) {
            return super.getInt(key, def);
        }

        return def;
    }

    @Override
    public long getLong(@NonNull String key, long def) {
        if (mFileHelper != null) {
            return super.getLong(key, def);
        }

        return def;
    }

    @Override
    public String getString(@NonNull String key, String def) {
        if (mFileHelper != null) {
            return super.getString(key, def);
        }

        return def;
    }

    @Override
    public long getVersion() {
        if (mFileHelper != null) {
            return super.getVersion();
        }

        return -1;
    }

    /**
     * With no file there is nothing to load, so the store counts as ready.
     */
    @Override
    public boolean isInitialized() {
        if (mFileHelper != null) {
            return super.isInitialized();
        }

        return true;
    }

    @Override
    public void onFileChanged(FileHelper fileHelper) {
        TeemoLog.i(TAG, "Start reload on file changed:" + fileHelper.getAbsolutePath());
        loadDataFromFile();
        if (mFileChangedListener != null) {
            mFileChangedListener.onFileChanged(fileHelper);
        }
    }

    @Override
    public Storage put(@NonNull String key, int value) {
        if (mFileHelper != null) {
            return super.put(key, value);
        }

        return this;
    }

    @Override
    public Storage put(@NonNull String key, long value) {
        if (mFileHelper != null) {
            return super.put(key, value);
        }

        return this;
    }

    @Override
    public Storage put(@NonNull String key, String value) {
        if (mFileHelper != null) {
            return super.put(key, value);
        }

        return this;
    }

    @Override
    public Storage put(@NonNull String key, boolean value) {
        if (mFileHelper != null) {
            return super.put(key, value);
        }

        return this;
    }

    /**
     * Skipping this when there is no file also means the store never registers as an idle listener
     * and never saves.
     */
    @Override
    public void startInitialization() {
        if (mFileHelper != null) {
            super.startInitialization();
        }
    }
}
