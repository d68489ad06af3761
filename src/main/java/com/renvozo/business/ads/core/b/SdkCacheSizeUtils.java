package com.renvozo.business.ads.core.b;

/**
 * How much disk the third-party ad SDKs' caches may take, in MB.
 */
public class SdkCacheSizeUtils {

    public static final long DEFAULT_SDK_CACHE_SIZE_MB = 50;

    public static long getSdkCacheSize() {
        return DEFAULT_SDK_CACHE_SIZE_MB;
    }
}
