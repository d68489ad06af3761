/*
 * Caches per-camera data in the private SharedPreferences file "setting_config": an image
 * orientation and the supported preview and picture sizes for front and rear cameras, plus an
 * auto-mirror flag. A type equal to "FRONT_FACING" selects the front keys, and any other value,
 * null included, selects the rear keys. A null Context makes writes no-ops and reads fall back to
 * their defaults.
 */
package com.renvozo.library.camera.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.Nullable;

import com.renvozo.library.camera.MTCamera;

import java.util.List;
import java.util.TreeSet;

public class CameraPrefs {
    private static final String SETTING_CONFIG = "setting_config";

    /**
     * These key strings are the names already on disk; changing them makes values saved earlier
     * unreachable.
     */
    private static final String FRONT_IMAGE_ORITATION = "NEW_FRONT_IMAGE_ORITATION_NEW";
    private static final String REAR_IMAGE_ORITATION = "NEW_REAR_IMAGE_ORITATION_NEW";

    private static final String SUPPORTED_PREVIEW_SIZES_FRONT = "supported_preview_sizes_of_front";
    private static final String SUPPORTED_PREVIEW_SIZES_BACK = "supported_preview_sizes_of_back";
    private static final String SUPPORTED_PICTURE_SIZES_FRONT = "supported_picture_sizes_of_front";
    private static final String SUPPORTED_PICTURE_SIZES_BACK = "supported_picture_sizes_of_back";
    private static final String AUTO_MIRROR = "auto_mirror";


    /**
     * 获取旋转角度
     *
     * @param context
     * @param type    前置还是后置
     * @return 旋转角度
     */
    public static int getImageOrientation(Context context, String type) {
        String newImageOritationNew = "FRONT_FACING".equals(type) ? FRONT_IMAGE_ORITATION : REAR_IMAGE_ORITATION;
        SharedPreferences prefs = getPrefs(context);
        // Gives 0 both when nothing is stored and when context is null. ExifUtils.getJpegRotation
        // reads the stored value either as degrees or as a count of quarter turns from 1 to 3.
        return prefs != null ? prefs.getInt(newImageOritationNew, 0) : 0;
    }

    /**
     * 设置获取到的图片的旋转角度
     *
     * @param context
     * @param type  前置还是后置
     * @param orientation 图片的旋转角度
     */
    public static void setImageOrientation(Context context, String type, int orientation) {
        String newImageOritationNew = "FRONT_FACING".equals(type) ? FRONT_IMAGE_ORITATION : REAR_IMAGE_ORITATION;
        SharedPreferences prefs = getPrefs(context);
        if (prefs != null) {
            prefs.edit().putInt(newImageOritationNew, orientation).apply();
        }
    }

    /**
     * 存储相机所支持的预览尺寸
     *
     * @param type  前置还是后置
     * @param sizes 相机所支持的预览尺寸
     */
    public static void setSupportedPreviewSizes(Context context, String type, List<MTCamera.PreviewSize> sizes) {
        String supportedSizes = "FRONT_FACING".equals(type) ? SUPPORTED_PREVIEW_SIZES_FRONT : SUPPORTED_PREVIEW_SIZES_BACK;
        SharedPreferences prefs = getPrefs(context);
        if (prefs != null) {
            // The TreeSet drops duplicate sizes and sorts the "WxH" strings as text, so "1280x720"
            // comes before "640x480"; the stored set replaces any earlier one for that camera.
            TreeSet<String> cacheSet = new TreeSet<>();
            for (MTCamera.PreviewSize size : sizes) {
                cacheSet.add(size.width + "x" + size.height);
            }
            prefs.edit().putStringSet(supportedSizes, cacheSet).apply();
        }
    }

    /**
     * 存储相机所支持的图片尺寸
     *
     * @param type  前置还是后置
     * @param sizes 相机所支持的图片尺寸
     */
    public static void setSupportedPictureSizes(Context context, String type, List<MTCamera.PictureSize> sizes) {
        String supportedSizes = "FRONT_FACING".equals(type) ? SUPPORTED_PICTURE_SIZES_FRONT : SUPPORTED_PICTURE_SIZES_BACK;
        SharedPreferences prefs = getPrefs(context);
        if (prefs != null) {
            TreeSet<String> cacheSet = new TreeSet<>();
            for (MTCamera.PictureSize size : sizes) {
                cacheSet.add(size.width + "x" + size.height);
            }
            prefs.edit().putStringSet(supportedSizes, cacheSet).apply();
        }
    }

    public static void setAutoMirror(Context context, boolean autoMirror) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs != null) {
            prefs.edit().putBoolean(AUTO_MIRROR, autoMirror).apply();
        }
    }

    public static boolean isAutoMirror(Context context) {
        // The default is false only when Build.MODEL equals "M032" and true on other models; a
        // stored value overrides it, and a null Context gives false regardless.
        boolean defaultValue = !"M032".equals(Build.MODEL);
        SharedPreferences prefs = getPrefs(context);
        return prefs != null && prefs.getBoolean(AUTO_MIRROR, defaultValue);
    }

    @Nullable
    private static SharedPreferences getPrefs(Context context) {
        return context == null ? null : context.getSharedPreferences(SETTING_CONFIG, Context.MODE_PRIVATE);
    }
}
