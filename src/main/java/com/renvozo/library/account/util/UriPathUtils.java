package com.renvozo.library.account.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

public class UriPathUtils {
    public static String getPathFromUri(Context context, Uri photoUri) {
        String result = null;
        if (photoUri != null) {
            String scheme = photoUri.getScheme();
            if (!TextUtils.isEmpty(scheme)) {
                if (photoUri.toString().startsWith("content://com.android.providers")) {
                    result = getImagePathFromMediaId(context, photoUri);
                } else if ("file".equals(scheme)) {
                    String urlString = photoUri.toString();
                    int subLocus = "file://".length();
                    if (urlString.length() > subLocus) {
                        result = urlString.substring(subLocus);
                    }
                    return result;
                } else if (photoUri.toString().startsWith("content://")) {
                    result = getDataColumn(context, photoUri);
                }
            }
        }
        return result;
    }

    /**
     * Returns null for a null uri, an empty result or any exception. When the resolver returns no
     * cursor, uri.getPath() is returned instead. The finally block closes the cursor only if the
     * normal path did not already close it.
     */
    public static String getDataColumn(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        Cursor cursor = null;
        String result = null;
        String[] projection = new String[]{"_data"};
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow("_data");
                cursor.moveToFirst();
                // The count check keeps an empty cursor from being read after moveToFirst fails.
                if (cursor.getCount() != 0) {
                    result = cursor.getString(column_index);
                }
                cursor.close();
            } else {
                result = uri.getPath();
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Traced example: "…/document/image%3A42" keeps "3A42" after the last "%", then "42" after the
     * last "A", and queries external images for _id 42. If several rows match, the last one wins.
     * A null cursor gives "", and an exception gives null.
     */
    private static String getImagePathFromMediaId(Context context, Uri uri) {
        String result = null;
        Cursor cursor = null;
        try {
            // the media id follows the last URL-encoded colon ("%3A") of the document uri
            String uriString = uri.toString();
            String encodedId = uriString.substring(uriString.lastIndexOf("%") + 1, uriString.length());
            String[] selectionArgs = {encodedId.substring(encodedId.lastIndexOf("A") + 1, encodedId.length())};
            cursor = context.getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_id = ?", selectionArgs, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex("_data");
                while (cursor.moveToNext()) {
                    result = cursor.getString(columnIndex);
                }
            } else {
                result = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
