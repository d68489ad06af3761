/*
 * Assigns experiment codes locally by hashing the device identifier into one of 10000 buckets and
 * keeping every experiment whose bucket list contains it. Its timeout is set to zero, so isExpired
 * stays false. Its JSON cache is built with this group as the device side.
 */
package com.renvozo.library.abtesting;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.zip.CRC32;

import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.db.DeviceInfoCollector;
import com.renvozo.library.analytics.sdk.storage.StorageKeys;
import com.renvozo.library.util.device.DensityUtil;

class DeviceAbTestGroup extends AbTestGroupBase {

    @SuppressWarnings("unused")
    private static final String TAG = DeviceAbTestGroup.class.getSimpleName();

    public DeviceAbTestGroup(ContentDispatcher contentDispatcher, AbTestBucket[] abTestBuckets){
        super();
        needsRefresh = true;

        // Without buckets or a device identifier, codes stays null and the group matches nothing.
        if(abTestBuckets == null || abTestBuckets.length==0){
            return;
        }
        long crcValue = computeCrc(contentDispatcher);
        // Negative means no identifier was found, since CRC32 values are never negative.
        if(crcValue < 0){
            return;
        }
        // Device bucket in the range 0..9999 derived from the device identifier
        int bucketId = Math.abs((int)crcValue) % 10000;
        ArrayList<AbTestCode> acList = new ArrayList<AbTestCode>(abTestBuckets.length);
        for(int i=0; i<abTestBuckets.length; i++){
            if(abTestBuckets[i].containsBucket(bucketId)){
                acList.add(new AbTestCode(abTestBuckets[i].experimentId));
            }
        }
        codes = acList.toArray(new AbTestCode[acList.size()]);
        lastAccess = System.currentTimeMillis();
        timeoutMillis = 0;
        needsRefresh = true;
    }

    private static long computeCrc(ContentDispatcher contentDispatcher){
        long crcVal;
        // A stored identifier is preferred; DensityUtil.getImei is asked only when none is cached.
        String deviceId = DeviceInfoCollector.resolveCachedValue(contentDispatcher.getStorage(), StorageKeys.IMEI, null);
        if(TextUtils.isEmpty(deviceId)){
            deviceId = DensityUtil.getImei();
        }
        if(TextUtils.isEmpty(deviceId)){
            crcVal = -1;
        }else{
            CRC32 testCrc32 = new CRC32();
            testCrc32.update(deviceId.getBytes());
            crcVal = testCrc32.getValue();
        }
        return crcVal;
    }


    public String[] getJsonStrings() {
        if(needsRefresh){
            needsRefresh = false;
            cachedJson = buildJsonStrings(null, this);
        }
        return cachedJson;
    }

    @Override
    public String toString(){
        if(needsRefresh){
            needsRefresh = false;
            cachedJson = buildJsonStrings(null, this);
        }
        return cachedJson[0];
    }
}
