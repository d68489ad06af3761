package com.renvozo.makeupalbum.util;

import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;

import com.renvozo.library.application.BaseApplication;

/** Meizu phones whose media store can't be read show no album; callers then offer another way. */
public final class MeizuHelper {
    private MeizuHelper() {
    }

    public static boolean isMediaGalleryError() {
        if (!"meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        try (Cursor cursor = BaseApplication.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                null, null, null)) {
            return cursor == null;
        } catch (RuntimeException e) {
            return true;
        }
    }
}
