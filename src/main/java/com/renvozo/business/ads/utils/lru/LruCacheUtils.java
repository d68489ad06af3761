package com.renvozo.business.ads.utils.lru;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.business.ads.core.material.downloader.MaterialDownloadQueue;

import java.io.File;

/**
 * Moves a downloaded material into its bucket: it is written to a temporary file first, which
 * becomes the cached file when the download succeeded and is deleted when it failed.
 */
public class LruCacheUtils {

    private static final String TEMP_SUFFIX = ".tmp";

    /**
     * @return the temporary file to download the url to, or "" when there is no url
     */
    public static String getTempFilePath(Context context, String url, String lruId) {
        if (context == null || TextUtils.isEmpty(url)) {
            return "";
        }
        File file = LruCacheHelper.getFile(url, LruCacheHelper.getCache(context, lruId));
        return file.getAbsolutePath() + TEMP_SUFFIX;
    }

    public static void handleDownloadSuccess(Context context, String url, String lruId,
                                             MaterialDownloadQueue.ResultCallback callback) {
        boolean result = false;
        if (context != null && !TextUtils.isEmpty(url)) {
            File target = LruCacheHelper.getFile(url, LruCacheHelper.getCache(context, lruId));
            File temp = new File(target.getAbsolutePath() + TEMP_SUFFIX);
            if (temp.isFile()) {
                if (target.exists()) {
                    target.delete();
                }
                result = temp.renameTo(target);
            } else {
                result = target.isFile();
            }
        }
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public static void handleDownloadFailure(Context context, String url, String lruId) {
        String tempPath = getTempFilePath(context, url, lruId);
        if (!TextUtils.isEmpty(tempPath)) {
            new File(tempPath).delete();
        }
    }
}
