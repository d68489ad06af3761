/*
 * Wraps analytics events so they can be turned into upload bytes, either one entity at a time or
 * as a batch drawn from a pending-event cache. Both paths serialize entities with AvroSerializer,
 * then either return the raw bytes or pass them to NativeProcessor with a type flag, depending on
 * BigDataConfig.disableEncrypt. In batch mode the keys read by getBatchEncryptResult are kept in
 * mRocketCache, and removeCache later deletes exactly those keys. For that reason removeCache only
 * does something after a batch has been built.
 */
package com.renvozo.business.ads.analytics.common;

import com.renvozo.business.ads.analytics.AnalyticsKeyProvider;
import com.renvozo.business.ads.analytics.bigdata.AvroSerializer;
import com.renvozo.business.ads.analytics.bigdata.BigDataConfig;
import com.renvozo.business.ads.analytics.common.entities.bigdata.BigDataEntity;
import com.renvozo.business.ads.analytics.dataprocessor.NativeProcessor;
import com.renvozo.business.ads.utils.LogUtils;

import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 大数据Entity包装类
 */
public class BigDataEntityWrapper implements Serializable {

    /**
     * Log tag used by every log call in this class.
     */
    public static final String TAG = "BigDataEntityWrapper";
    private static final long serialVersionUID = 4045581153339055592L;
    /**
     * Read once when the class loads, so changing LogUtils.isEnabled later does not change the
     * debug logging here.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * Set only by the entity constructor; getEncryptResult serializes it.
     */
    private BigDataEntity mEntity;

    /**
     * Set only by the cache constructor; getBatchEncryptResult reads it only when it is a
     * RocketCache.
     */
    private PendingEventCache mCache;
    /**
     * Snapshot of the cache keys taken by the last getBatchEncryptResult call; removeCache
     * iterates this list rather than the live cache.
     */
    private List<String> mRocketCache;

    /**
     * Single-event mode: use getEncryptResult, since mCache stays null and the batch path would
     * find no cache.
     */
    public BigDataEntityWrapper(final BigDataEntity entity) {
        mEntity = entity;
    }

    /**
     * Batch mode: use getBatchEncryptResult and then removeCache, since mEntity stays null.
     */
    public BigDataEntityWrapper(final PendingEventCache cache) {
        mCache = cache;
    }

    /**
     * avro序列化
     */
    private byte[] avro(final BigDataEntity entity) throws IOException {
        // Serialization itself is done by the shared AvroSerializer instance; a null result means
        // the entity could not be serialized, and callers treat it that way.
        if (DEBUG) {
            LogUtils.log(TAG, "avro() called with: entity = [" + entity + "]");
        }
        return AvroSerializer.getInstance().serialize(entity);
    }

    /**
     * Builds one frame of all cached entities: a count byte, then for each entity a 2-byte
     * big-endian length followed by its Avro bytes. Entries that are null, have no entity or fail
     * to serialize are removed from the cache at once. Entries that serialize stay in the cache
     * until removeCache is called.
     */
    public byte[] getBatchEncryptResult() throws IOException {
        byte[] ret = null;
        byte[] buildBytes = null;
        if (DEBUG) {
            LogUtils.log(TAG, "getBatchEncryptResult() called, " + "mCache = [" + mCache + "]");
        }
        // For any other cache type, or with no cache, buildBytes stays null and that null is what
        // reaches the encrypt-or-return step below.
        if (mCache != null && mCache instanceof RocketCache) {
            mRocketCache = ((RocketCache) mCache).getKeys();
            // With no keys there is nothing to send, so the method returns null before any bytes
            // are built.
            if (mRocketCache == null || mRocketCache.size() == 0) {
                return null;
            }
            if (DEBUG) {
                LogUtils.log(TAG, "getBatchEncryptResult() called, " + "mRocketCache = [" + mRocketCache
                        + "]");
            }
            List<byte[]> rocketCacheAvros = new ArrayList<byte[]>();
            byte[] avroBytes;
            for (String key : mRocketCache) {
                try {
                    // A ClassCastException in this block is logged and the loop moves on to the
                    // next key, leaving that entry in the cache.
                    BigDataEntityWrapper entityWrapper = mCache.get(key);
                    if (entityWrapper == null || entityWrapper.getEntity() == null) {
                        //缓存数据为空，移除缓存
                        mCache.remove(key);
                        continue;
                    }
                    avroBytes = avro(entityWrapper.getEntity());
                    if (avroBytes != null) {
                        rocketCacheAvros.add(avroBytes);
                    } else {
                        //数据序列化异常，移除缓存
                        mCache.remove(key);
                        continue;
                    }
                } catch (ClassCastException e) {
                    if (DEBUG) {
                        LogUtils.log(TAG, "getBatchEncryptResult() called, " + "ClassCastException = " + e);
                    }
                    LogUtils.log(e);
                }
            }

            // Every key was skipped or dropped, so there is no frame to build.
            if (rocketCacheAvros.size() == 0) {
                return null;
            }
            //record =byte的长度(占2位)+实际数据的bytes
            int buildBytesLength = rocketCacheAvros.size() + 1;//1 is the size of head.
            for (byte[] row : rocketCacheAvros) {
                buildBytesLength += 1 + row.length;
            }
            final ByteBuffer buf = ByteBuffer.allocate(buildBytesLength);

            // The count is written as a single signed byte parsed from its decimal text, so it
            // must be between 0 and 127; Byte.valueOf throws NumberFormatException for larger
            // counts.
            buf.put(Byte.valueOf(String.valueOf(rocketCacheAvros.size())).byteValue());
            for (byte[] row : rocketCacheAvros) {
                // The length is written high byte first. Example: 300 is 0x012C and is written as
                // 0x01, 0x2C.
                byte[] rowLength = new byte[2];
                rowLength[1] = (byte) (row.length & 0xff);
                rowLength[0] = (byte) (row.length >> 8 & 0xff);
                buf.put(rowLength);
                buf.put(row);
            }
            // The buffer was sized exactly, so the backing array is full and holds no trailing
            // bytes.
            buildBytes = buf.array();
        }
        LogUtils.log(TAG, "getBatchEncryptResult buildBytes() called " + "bytes = [" + (buildBytes == null ? "" : new String(buildBytes)) + "]");

        // When encryption is disabled the frame is returned unchanged, including a null frame.
        if (BigDataConfig.disableEncrypt) {
            ret = buildBytes;
        } else {
            // 批量数据的类型标记
            ret = encrypt(buildBytes, 854272);
        }
        return ret;
    }

    /**
     * Adds the app key, app version and network from MtbAnalyticConstants, plus the fixed
     * arguments 1 and 0, and returns whatever NativeProcessor.processData produces for the given
     * type flag.
     */
    private byte[] encrypt(byte[] bytes, int type) {
        if (DEBUG) {
            LogUtils.log(TAG, "encrypt() called with: src = [" + new String(bytes) + "], dataFlag = [" + type + "]");
        }

        return NativeProcessor.processData(AnalyticsKeyProvider.getContext(),
                MtbAnalyticConstants.getAppKey(),
                1,
                MtbAnalyticConstants.getAppVersion(),
                MtbAnalyticConstants.getNetwork(),
                bytes,
                0,
                type);
    }

    /**
     * 返回单条数据的加密结果
     */
    public byte[] getEncryptResult() throws IOException {
        // Returns null when Avro serialization yields nothing; otherwise it returns the raw or
        // processed bytes, following the same disableEncrypt switch as the batch path.
        byte[] ret = null;
        if (DEBUG) {
            LogUtils.log(TAG, "getEncryptResult() called, " + "mEntity = [" + mEntity + "]");
        }
        byte[] avroBytes = avro(mEntity);
        if (avroBytes == null) {
            return null;
        }
        LogUtils.log(TAG, "getEncryptResult: avroBytes = [" + new String(avroBytes) + "]");

        if (BigDataConfig.disableEncrypt) {
            ret = avroBytes;
        } else {
            // 单条数据的类型标记
            ret = encrypt(avroBytes, 852224);
        }
        return ret;
    }

    public BigDataEntity getEntity() {
        return mEntity;
    }

    /**
     * Call this only after a batch has been delivered. Before any getBatchEncryptResult call
     * mRocketCache is null and nothing is removed.
     */
    public void removeCache() {
        if (DEBUG) {
            LogUtils.log(TAG, "removeCache() called");
        }
        // Keys already removed during batch building are removed a second time here.
        if (mRocketCache != null) {
            for (String key : mRocketCache) {
                mCache.remove(key);
            }
        }
    }
}
