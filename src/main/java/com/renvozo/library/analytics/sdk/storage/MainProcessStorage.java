/*
 * Main-process store whose file is mirrored to an optional backup file. Each save writes the
 * primary file and then overlays it onto the backup. At startup, after the primary loads, the
 * backup is read and wins when its PREFS_VERSION is higher.
 */
package com.renvozo.library.analytics.sdk.storage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.io.FileHelper;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class MainProcessStorage extends JsonStorage implements Storage {
    private static final String TAG = "MainProcessStorage";

    @Nullable
    private final FileHelper mBackupFileHelper;

    MainProcessStorage(@NonNull TeemoContext teemoContext) {
        super(teemoContext.getPrivatizedStoragePath());
        mBackupFileHelper = teemoContext.getBackupStoragePath();
    }

    @Override
    protected void saveDataToFile() {
        super.saveDataToFile();
        final FileHelper backupFileHelper = mBackupFileHelper;
        if (backupFileHelper == null) {
            return;
        }

        try {
            // Runs after the primary write attempt, so on success the backup gets the newly bumped
            // version.
            backupFileHelper.overlay(mFileHelper);
        } catch (IOException e) {
            TeemoLog.e(TAG, "Failed overlay to backup file:" + backupFileHelper.getAbsolutePath());
        }
    }

    @Override
    public void startInitialization() {
        super.startInitialization();
        final FileHelper backupFileHelper = mBackupFileHelper;
        if (backupFileHelper == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(backupFileHelper.readUtf8());
            // A backup without PREFS_VERSION throws JSONException here and is ignored. With force,
            // the version is copied too: primary 5 and backup 7 give 7 in memory, and the next
            // save writes 8.
            long backupVer = jsonObject.getLong("PREFS_VERSION");
            if (backupVer > getVersion()) {
                // 备份版本比当前记录版本中，同步版本号。
                overlayJsonValue(jsonObject, true);
            }
        } catch (JSONException e) {
            TeemoLog.e(TAG, "Failed with backup json:" + backupFileHelper.getAbsolutePath());
        } catch (IOException e) {
            TeemoLog.e(TAG, "Failed read backup file:" + backupFileHelper.getAbsolutePath());
        }
    }
}
