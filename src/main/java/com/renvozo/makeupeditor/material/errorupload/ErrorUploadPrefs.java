package com.renvozo.makeupeditor.material.errorupload;

import com.renvozo.library.util.storage.PrefsUtils;

/**
 * The material errors waiting for upload (a JSON array) and when they were last sent.
 */
public class ErrorUploadPrefs {
    private static final String SP_NAME = "MATERIAL_ERROR";
    private static final String KEY_LAST_UPLOAD_TIME = "LAST_UPLOAD_TIME";
    private static final String KEY_PENDING = "PENDING_ERRORS";

    public static long getLastUploadTime() {
        return PrefsUtils.getLong(SP_NAME, KEY_LAST_UPLOAD_TIME, 0L);
    }

    public static void setLastUploadTime(long time) {
        PrefsUtils.putLong(SP_NAME, KEY_LAST_UPLOAD_TIME, time);
    }

    static String getPendingErrors() {
        return PrefsUtils.getString(SP_NAME, KEY_PENDING, "[]");
    }

    static void setPendingErrors(String json) {
        PrefsUtils.putString(SP_NAME, KEY_PENDING, json);
    }
}
