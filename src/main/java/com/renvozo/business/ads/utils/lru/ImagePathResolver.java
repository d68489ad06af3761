package com.renvozo.business.ads.utils.lru;

import com.renvozo.business.ads.core.AdContext;

import java.io.File;

/**
 * Finds an ad image in the material cache.
 */
final class ImagePathResolver {

    private ImagePathResolver() {
    }

    static boolean hasImage(String url, DisplayConfig config) {
        return LruCacheHelper.exists(url, LruCacheHelper.getCache(AdContext.getContext(), lruIdOf(config)));
    }

    /**
     * @return the cached file's path, or null when the image is not cached
     */
    static String getImageFilePath(String url, DisplayConfig config) {
        File cache = LruCacheHelper.getCache(AdContext.getContext(), lruIdOf(config));
        if (!LruCacheHelper.exists(url, cache)) {
            return null;
        }
        return LruCacheHelper.getFile(url, cache).getAbsolutePath();
    }

    private static String lruIdOf(DisplayConfig config) {
        return config == null ? null : config.getLruId();
    }
}
