package com.renvozo.makeupcore.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;

import java.io.File;

/**
 * Makes a saved picture show up in the gallery: by a media scan of the file, or by a row in the
 * media store that points at it.
 */
public class MediaScanUtils {

    private static final String TAG = "MediaScanUtils";

    /** Asks the media scanner to read the file. */
    public static void scanFile(String path, Context context) {
        if (TextUtils.isEmpty(path) || context == null) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    public static void scanMediaFile(String path, Context context) {
        scanFile(path, context);
    }

    /** Tells the media scanner through the scan-file broadcast. */
    @SuppressWarnings("deprecation")
    public static void broadcastMediaScan(String path, Context context) {
        if (TextUtils.isEmpty(path) || context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    public static void notifyMediaStore(String path, Context context) {
        broadcastMediaScan(path, context);
    }

    /** Adds a media store row for the JPEG at the path. */
    @SuppressWarnings("deprecation")
    public static void insertImageToMediaStore(String path, Context context) {
        if (TextUtils.isEmpty(path) || context == null) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.SIZE, file.length());
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            Debug.log(TAG, "insertImageToMediaStore: " + e);
        }
    }

    public static void insertToAlbum(String path, Context context) {
        insertImageToMediaStore(path, context);
    }
}
