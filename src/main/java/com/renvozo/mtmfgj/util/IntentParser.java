package com.renvozo.mtmfgj.util;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;

/**
 * Reads what another app sent with its intent: an action type extra, the image given as a file or
 * content uri, and the "path" and "result" parameters of a "makeups://" link.
 */
public class IntentParser {

    public static final String EXTRA_ACTION_TYPE = "type";

    /**
     * @return the "type" extra, -1 when there is none
     */
    public static int getActionType(Intent intent) {
        return intent == null ? -1 : intent.getIntExtra(EXTRA_ACTION_TYPE, -1);
    }

    /**
     * The file path of the image in the intent's data (or stream extra); null when there is none
     * or a content uri can't be resolved to a file.
     */
    public static String getMakeupUri(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = BaseApplication.getApplication().getContentResolver().query(uri,
                        new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    return TextUtils.isEmpty(path) ? null : path;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    public static String getPathParam(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        return uri == null ? null : uri.getQueryParameter("path");
    }

    /**
     * @return the "result" parameter of the link, 0 when missing or not a number
     */
    public static int getResultCode(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        String value = uri == null ? null : uri.getQueryParameter("result");
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
