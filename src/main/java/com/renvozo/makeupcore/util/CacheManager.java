package com.renvozo.makeupcore.util;

import android.content.Context;

import com.renvozo.library.application.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The cache that the settings screen shows and clears: the app's cache folders and the picture
 * cache folders of {@link FileNameUtil}. Sizes are worked out on a background thread and handed
 * to the listener there, as text such as "0.0M" or "12.5M".
 */
public class CacheManager {

    public interface CacheSizeListener {
        void onCacheSizeUpdated(String size);
    }

    public interface OnCacheSizeListener {
        void onCacheSize(String cacheSize);
    }

    private static final String PREFS = "cache_manager";
    private static final String KEY_CACHE_VALID = "cache_valid";

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /** Marks the cached data (e.g. after the database was emptied) as valid or to be reloaded. */
    public static void setCacheValid(Context context, boolean valid) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_CACHE_VALID, valid).apply();
    }

    private static List<File> cacheDirs() {
        List<File> dirs = new ArrayList<>();
        Context context = BaseApplication.getApplication();
        if (context != null) {
            dirs.add(context.getCacheDir());
            if (context.getExternalCacheDir() != null) {
                dirs.add(context.getExternalCacheDir());
            }
        }
        dirs.add(new File(FileNameUtil.CACHE_DIR));
        dirs.add(new File(FileNameUtil.TEMP_DIR));
        return dirs;
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            //noinspection ResultOfMethodCallIgnored
            child.delete();
        }
    }

    static String format(long bytes) {
        return String.format(Locale.US, "%.1fM", bytes / (1024f * 1024f));
    }

    private static String currentSize() {
        long total = 0L;
        for (File dir : cacheDirs()) {
            total += sizeOf(dir);
        }
        return format(total);
    }

    public void calculateCacheSize(final CacheSizeListener listener) {
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                String size = currentSize();
                if (listener != null) {
                    listener.onCacheSizeUpdated(size);
                }
            }
        });
    }

    public void loadCacheSize(final OnCacheSizeListener listener) {
        calculateCacheSize(new CacheSizeListener() {
            @Override
            public void onCacheSizeUpdated(String size) {
                if (listener != null) {
                    listener.onCacheSize(size);
                }
            }
        });
    }

    /** Empties the cache folders, then reports the size left. */
    public void clearCache(final CacheSizeListener listener) {
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                for (File dir : cacheDirs()) {
                    deleteContents(dir);
                }
                String size = currentSize();
                if (listener != null) {
                    listener.onCacheSizeUpdated(size);
                }
            }
        });
    }

    public void clearCache(final OnCacheSizeListener listener) {
        clearCache(new CacheSizeListener() {
            @Override
            public void onCacheSizeUpdated(String size) {
                if (listener != null) {
                    listener.onCacheSize(size);
                }
            }
        });
    }
}
