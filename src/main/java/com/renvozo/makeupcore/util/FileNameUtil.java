package com.renvozo.makeupcore.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names and paths of the pictures that the app writes. Saved photos are named by the time they
 * were taken ("MakeupPlus_20240131_235959_123.jpg"); cache files live under {@link #CACHE_DIR}
 * and {@link #TEMP_DIR}. Methods named *FileName/*Name return a bare file name, the others a full
 * path.
 */
public class FileNameUtil {

    public static final String CACHE_DIR = SdCardPaths.MAKEUP_DIR + "/.cache";
    public static final String TEMP_DIR = SdCardPaths.TEMP_DIR;

    private static final String PHOTO_PREFIX = "MakeupPlus_";
    private static final String JPG = ".jpg";

    private static String timestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /** A new photo name such as "MakeupPlus_20240131_235959_123.jpg". */
    public static String newPhotoName() {
        return PHOTO_PREFIX + timestamp() + JPG;
    }

    public static String generateFileName() {
        return newPhotoName();
    }

    public static String generateName() {
        return newPhotoName();
    }

    public static String newFileName() {
        return newPhotoName();
    }

    public static String newSaveFileName() {
        return newPhotoName();
    }

    /** The name of the untouched original saved next to an edited photo. */
    public static String newOriginalPhotoName() {
        return PHOTO_PREFIX + timestamp() + "_original" + JPG;
    }

    public static String getOriginFileName() {
        return newOriginalPhotoName();
    }

    public static String getShareFileName() {
        return PHOTO_PREFIX + timestamp() + "_share" + JPG;
    }

    public static String getPicFileName() {
        return "pic_" + System.currentTimeMillis() + JPG;
    }

    public static String getMaskFileName() {
        return "mask_" + System.currentTimeMillis() + ".png";
    }

    public static String getOriginCachePath() {
        return CACHE_DIR + "/origin" + JPG;
    }

    public static String getShareCachePath() {
        return CACHE_DIR + "/share" + JPG;
    }

    public static String getShareImagePath() {
        return TEMP_DIR + "/share_" + System.currentTimeMillis() + JPG;
    }

    public static String newSharePath() {
        return getShareImagePath();
    }

    public static String newImagePath() {
        return TEMP_DIR + "/" + newPhotoName();
    }

    public static String newFaceCollectPath() {
        return TEMP_DIR + "/face_" + System.currentTimeMillis() + JPG;
    }

    /** The folder of the app's own files, cleared at start when storage runs low. */
    public static String getDefaultPath() {
        return TEMP_DIR;
    }

    /** The folder of pictures waiting for the lab upload, ending with a slash. */
    public static String getLabUploadDir() {
        return SdCardPaths.UP_HAIR_MASK_DIR;
    }

    /**
     * A cache path for a picture downloaded from the url (without an extension): the same url
     * always gives the same path.
     */
    public static String fromUrl(String url) {
        String key = TextUtils.isEmpty(url) ? "" : Integer.toHexString(url.hashCode());
        return CACHE_DIR + "/" + key;
    }
}
