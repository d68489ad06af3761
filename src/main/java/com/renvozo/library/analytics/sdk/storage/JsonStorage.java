/*
 * Key-value storage kept in memory as one JSON object and persisted as a UTF-8 file through a
 * FileHelper. startInitialization loads the file, then registers the store as an idle listener
 * with the job engine. Puts change only memory and set a dirty flag, and each idle callback writes
 * the file when that flag is set. A PREFS_VERSION counter inside the object is bumped on every
 * save, and subclasses use it to compare copies and to merge another store's values through
 * overlayJsonValue.
 */
package com.renvozo.library.analytics.sdk.storage;

import android.os.MessageQueue;
import android.support.annotation.NonNull;

import com.renvozo.library.analytics.sdk.io.FileHelper;
import com.renvozo.library.analytics.sdk.job.Initializer;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.utils.JsonUtil;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

abstract class JsonStorage implements MessageQueue.IdleHandler, Initializer, Storage {
    private static final String TAG = "JsonStorage";
    /**
     * Dirty flag: set by every put and every copied key, and cleared only after a successful
     * write.
     */
    private boolean mHasModify = false;

    protected FileHelper mFileHelper;
    protected JsonUtil.JsonIgnoreErrorWrapper mJsonWrapper;

    JsonStorage(@NonNull FileHelper fileHelper) {
        this.mFileHelper = fileHelper;
    }

    @Override
    public boolean getBoolean(@NonNull String key, boolean def) {
        return mJsonWrapper.getBoolean(key, def);
    }

    FileHelper getFileHelper() {
        return mFileHelper;
    }

    @Override
    public int getInt(@NonNull String key, int def) {
        return mJsonWrapper.getInt(key, def);
    }

    @Override
    public long getLong(@NonNull String key, long def) {
        return mJsonWrapper.getLong(key, def);
    }

    @Override
    public String getString(@NonNull String key, String def) {
        return mJsonWrapper.getString(key, def);
    }

    @Override
    public long getVersion() {
        return mJsonWrapper.getLong("PREFS_VERSION", 0L);
    }

    /**
     * Becomes true once loadDataFromFile has run, even if the file was missing or unreadable.
     */
    @Override
    public boolean isInitialized() {
        return mJsonWrapper != null;
    }

    /**
     * Any read or parse failure is logged and replaced by an empty object, so the wrapper is not
     * left null after this call, and getVersion then reports 0.
     */
    protected void loadDataFromFile() {
        FileHelper fileHelper = mFileHelper;
        JSONObject jsonObject = null;
        try {
            String json = fileHelper.readUtf8();
            jsonObject = new JSONObject(json);
            TeemoLog.i(TAG, "Successful load json:" + fileHelper.getAbsolutePath());
        } catch (IOException e) {
            TeemoLog.e(TAG, "Failed read json file:" + fileHelper.getAbsolutePath());
        } catch (JSONException e) {
            TeemoLog.e(TAG, "Failed init json:" + fileHelper.getAbsolutePath());
        } finally {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
        }
        mJsonWrapper = JsonUtil.with(jsonObject);
    }

    protected void overlayJsonValue(@NonNull JsonStorage storage, boolean force) {
        overlayJsonValue(storage.mJsonWrapper.get(), force);
    }

    /**
     * Copies every key of the source into this store, replacing equal keys and keeping keys the
     * source lacks. Without force, PREFS_VERSION is skipped so this store keeps its own counter.
     * Failed puts are counted and logged, not thrown.
     */
    protected void overlayJsonValue(@NonNull JSONObject jsonSource, boolean force) {
        Iterator<String> keys = jsonSource.keys();
        JSONObject dest = mJsonWrapper.get();
        String key;
        int errorCount = 0;
        while (keys.hasNext()) {
            key = keys.next();
            if (!force && "PREFS_VERSION".equals(key)) {
                continue;
            }
            try {
                dest.put(key, jsonSource.get(key));
                mHasModify = true;
            } catch (JSONException e) {
                errorCount++;
                TeemoLog.w(TAG, "Failed put json on overlayJsonValue:" + key);
            }
        }
        TeemoLog.i(TAG, "OverlayJsonValue end! errorCount:" + errorCount);
    }

    @Override
    public Storage put(@NonNull String key, int value) {
        mJsonWrapper.put(key, value);
        mHasModify = true;
        return this;
    }

    @Override
    public Storage put(@NonNull String key, long value) {
        mJsonWrapper.put(key, value);
        mHasModify = true;
        return this;
    }

    @Override
    public Storage put(@NonNull String key, String value) {
        mJsonWrapper.put(key, value);
        mHasModify = true;
        return this;
    }

    @Override
    public Storage put(@NonNull String key, boolean value) {
        mJsonWrapper.put(key, value);
        mHasModify = true;
        return this;
    }

    /**
     * Returning true keeps this handler registered, so it is called on every idle pass; nothing is
     * written unless something changed.
     */
    @Override
    public boolean queueIdle() {
        if (mHasModify) {
            saveDataToFile();
        }
        return true;
    }

    /**
     * The version is bumped in memory before writing, e.g. 3 becomes 4 in the saved file. On
     * failure the flag stays set, so the next idle pass retries and bumps the version again.
     */
    protected void saveDataToFile() {
        FileHelper fileHelper = mFileHelper;
        JsonUtil.JsonIgnoreErrorWrapper jsonWrapper = mJsonWrapper;
        jsonWrapper.put("PREFS_VERSION", getVersion() + 1);
        JSONObject jsonObject = jsonWrapper.get();
        try {
            fileHelper.writeUtf8(jsonObject.toString());
            mHasModify = false;
            TeemoLog.d(TAG, "Successful save json:" + fileHelper.getAbsolutePath());
        } catch (IOException e) {
            TeemoLog.e(TAG, "Failed save json:" + fileHelper.getAbsolutePath());
        }
    }

    @Override
    public void startInitialization() {
        loadDataFromFile();
        JobEngine.addOnEngineIdleListener(this);
    }
}
