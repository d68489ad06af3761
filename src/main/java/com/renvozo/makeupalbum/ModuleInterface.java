/*
 * Exposes the album screen to other modules through static entry points marked @ExportedMethod.
 * Each entry point keeps no state and hands its work straight to AlbumActivity or MeizuHelper.
 */
package com.renvozo.makeupalbum;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.makeupalbum.activity.AlbumActivity;
import com.renvozo.makeupalbum.util.MeizuHelper;
import com.renvozo.makeupcore.modular.extra.AlbumExtra;
import com.renvozo.modular.annotation.ExportedMethod;

public class ModuleInterface {
    @ExportedMethod
    public static Class getCls() {
        return AlbumActivity.class;
    }

    @ExportedMethod
    public static void start(Activity activity) {
        AlbumActivity.startDefault(activity);
    }

    @ExportedMethod
    public static void start(Activity activity, AlbumExtra extra, int requestCode) {
        AlbumActivity.startForResult(activity, extra, requestCode);
    }

    @ExportedMethod
    public static void start(Activity activity, AlbumExtra extra, int requestCode, int flags) {
        AlbumActivity.startForResultWithFlags(activity, extra, requestCode, flags);
    }

    @ExportedMethod
    public static Intent getSingleTopStartIntent(Activity activity, AlbumExtra extra) {
        return AlbumActivity.getSingleTopIntent(activity, extra);
    }

    @ExportedMethod
    public static Intent getStartIntent(Activity activity, AlbumExtra extra, int flags) {
        return AlbumActivity.getStartIntent(activity, extra, flags);
    }

    @ExportedMethod
    public static boolean isMeizuMediaGalleryError() {
        return MeizuHelper.isMediaGalleryError();
    }
}
