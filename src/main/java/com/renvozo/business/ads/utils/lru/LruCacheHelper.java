package com.renvozo.business.ads.utils.lru;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Where ad materials are cached: one folder per LRU bucket (default "default") under the app's
 * cache folder, one file per material, named by the MD5 of its url.
 */
public class LruCacheHelper {

    static final String ROOT = "mtb_materials";
    static final String DEFAULT_BUCKET = "default";

    /**
     * @return the bucket's folder (made when missing)
     */
    public static File getCache(Context context, String lruId) {
        File dir = new File(new File(context.getCacheDir(), ROOT), TextUtils.isEmpty(lruId) ? DEFAULT_BUCKET : lruId);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getFile(String url, File cache) {
        return cache == null || TextUtils.isEmpty(url) ? null : new File(cache, keyOf(url));
    }

    public static boolean exists(String url, File cache) {
        File file = getFile(url, cache);
        return file != null && file.isFile() && file.length() > 0;
    }

    static String keyOf(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(url.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return String.valueOf(url.hashCode());
        }
    }
}
