package com.renvozo.business.ads.core.cpm.cache;

import android.os.SystemClock;

/**
 * Keys and values of the third-party ad cache.
 */
public final class CpmCacheModel {

    private CpmCacheModel() {
    }

    /**
     * A cached ad's place: the DSP, the ad position and whether it came from a preload.
     */
    public static final class CacheKey {
        private final String dspName;
        private final String adPositionId;
        private final String usePreload;

        public CacheKey(String dspName, String adPositionId, String usePreload) {
            this.dspName = dspName;
            this.adPositionId = adPositionId;
            this.usePreload = usePreload;
        }

        public String getDspName() {
            return dspName;
        }

        public String getAdPositionId() {
            return adPositionId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CacheKey)) {
                return false;
            }
            CacheKey other = (CacheKey) o;
            return eq(dspName, other.dspName) && eq(adPositionId, other.adPositionId) && eq(usePreload, other.usePreload);
        }

        private static boolean eq(String a, String b) {
            return a == null ? b == null : a.equals(b);
        }

        @Override
        public int hashCode() {
            int h = dspName == null ? 0 : dspName.hashCode();
            h = 31 * h + (adPositionId == null ? 0 : adPositionId.hashCode());
            return 31 * h + (usePreload == null ? 0 : usePreload.hashCode());
        }

        @Override
        public String toString() {
            return "CacheKey{" + dspName + ", " + adPositionId + ", " + usePreload + '}';
        }
    }

    /**
     * A loaded ad and until when it may be shown (expireSeconds after it was cached; 0 or less
     * means it is stale at once).
     */
    public static final class CacheValue {
        private final Object data;
        private final long expireAt;

        public CacheValue(Object data, long expireSeconds) {
            this.data = data;
            this.expireAt = SystemClock.elapsedRealtime() + Math.max(expireSeconds, 0) * 1000;
        }

        public Object getData() {
            return data;
        }

        public Object getValue() {
            return data;
        }

        public boolean isExpired() {
            return SystemClock.elapsedRealtime() >= expireAt;
        }
    }
}
