/*
 * Moves settings from an older storage layout into StorageManager once, guarded by the
 * IS_MIGRATED_BEFORE_3 flag or an older "IsMigrated" preference. It reads two XOR-scrambled JSON
 * files under the SD card's .analytics folder, a shared static.data and one named after the app
 * key, plus legacy SharedPreferences tied to the app key. Device identifiers come from the shared
 * file. The last upload time comes from the legacy preferences, falling back to the app-key file.
 * When the legacy preferences exist, the APK is marked as not on its first launch. readData
 * unscrambles a file with decryptSdcardData and parses it as UTF-8 JSON, giving null on any
 * failure.
 */
package com.renvozo.library.analytics.migrate;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.content.Constants;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.storage.Persistence;
import com.renvozo.library.analytics.sdk.storage.StorageManager;
import com.renvozo.library.analytics.sdk.utils.IoUtil;
import com.renvozo.library.analytics.sdk.utils.JsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONObject;

final class ParamsMigrationHelper {

    private static final String STORE_LAUNCH_APK_FIRST = "ApkFirstLaunch";

    private static final String TAG = "ParamsMigrationHelper";

    static void migrateStoreParams(TeemoContext context) {
        StorageManager sm = context.getStorageManager();
        boolean isMigrated = sm.get(Persistence.IS_MIGRATED_BEFORE_3);
        if (isMigrated) {
            return;
        }
        SharedPreferences privatizedSP = sm.getPrivatizedPrefs();
        // A true "IsMigrated" in the privatized prefs means an earlier migration already ran, so
        // only the new flag is recorded and no files are read.
        if (privatizedSP.getBoolean("IsMigrated", false)) {
            sm.put(Persistence.IS_MIGRATED_BEFORE_3, true);
            return;
        }
        TeemoLog.d(TAG, "Migrated SP Start");
        SharedPreferences.Editor editor = privatizedSP.edit();
        JsonUtil.JsonIgnoreErrorWrapper sharedStorage = getOldShareStorage();
        if (sharedStorage != null) {
            migrateOldDeviceInfo(sharedStorage, sm);
        }

        SharedPreferences oldSP = Constants.Lazy.getSharedPreferencesIfExists(context.getContext(), context.getAppKey());
        JsonUtil.JsonIgnoreErrorWrapper sharedPrivateStorage = getOldSharePrivateStorage(context.getAppKey());

        migrateOldLastUploadTime(oldSP, sharedPrivateStorage, sm);

        // A legacy prefs file for this app key shows the app ran before, so ApkFirstLaunch is
        // written as false into the privatized prefs.
        if (oldSP != null) {
            editor.putBoolean(STORE_LAUNCH_APK_FIRST, false)
                    .apply();
            TeemoLog.d(TAG, "Migrated SP STORE_LAUNCH_APK_FIRST is False[OldSP is Exists]");
        }
        //迁移结束
        sm.put(Persistence.IS_MIGRATED_BEFORE_3, true);
    }


    @Nullable
    private static JsonUtil.JsonIgnoreErrorWrapper getOldShareStorage() {
        String sdcard = Constants.Lazy.SD_CARD_DIR;
        if (!TextUtils.isEmpty(sdcard)) {
            // Missing SD card path, missing file or unreadable content all end in null; the
            // private variant below reads the same folder with the app key as file name.
            File shareStorageFile = new File(sdcard, ".analytics/static.data");
            if (shareStorageFile.exists()) {
                JSONObject jsonObject = readData(shareStorageFile);
                if (jsonObject != null) {
                    return JsonUtil.with(jsonObject);
                }
            }
        }
        return null;
    }

    @Nullable
    private static JsonUtil.JsonIgnoreErrorWrapper getOldSharePrivateStorage(String appKey) {
        String sdcard = Constants.Lazy.SD_CARD_DIR;
        if (!TextUtils.isEmpty(sdcard)) {
            File shareStorageFile = new File(sdcard, ".analytics/" + appKey + ".data");
            if (shareStorageFile.exists()) {
                JSONObject jsonObject = readData(shareStorageFile);
                if (jsonObject != null) {
                    return JsonUtil.with(jsonObject);
                }
            }
        }
        return null;
    }

    private static void migrateOldDeviceInfo(JsonUtil.JsonIgnoreErrorWrapper sharedStorage, StorageManager sm) {
        // Each identifier is written even when absent from the JSON, in which case the null
        // default is what gets passed to sm.put.
        if (sharedStorage != null) {
            String imei = sharedStorage.getString("static_imei", null);
            sm.put(Persistence.O_IMEI, imei);
            String iccId = sharedStorage.getString("static_iccid", null);
            sm.put(Persistence.O_ICC_ID, iccId);
            String androidId = sharedStorage.getString("static_android_id", null);
            sm.put(Persistence.O_ANDROID_ID, androidId);
            String ads = sharedStorage.getString("static_advertising_id", null);
            sm.put(Persistence.O_ADS, ads);
            TeemoLog.d(TAG, "Migrated Params imei[%s] iccid[%s] androidId[%s] ads[%s]",
                    imei, iccId, androidId, ads);
        }
    }


    private static void migrateOldLastUploadTime(@Nullable SharedPreferences sp,
                                                 @Nullable JsonUtil.JsonIgnoreErrorWrapper sd,
                                                 StorageManager sm) {
        // -1 means no value at every step. Example: prefs without the key and an app-key file
        // holding 1500 give spTime 1500, stored under LAST_TIME_LAUNCH_STARTED. Prefs holding 1200
        // win, and the file value is then not read.
        long spTime = -1L;
        if (sp != null) {
            spTime = sp.getLong("last_upload_data_time", -1L);
        }

        if (spTime == -1L) {
            if (sd != null) {
                long sdTime = sd.getLong("last_upload_data_time", -1L);
                if (sdTime != -1L) {
                    spTime = sdTime;
                    TeemoLog.d(TAG, "Migrated SP lastUploadTimeWithOldSD[%s]", sdTime);
                }
            }
        } else {
            TeemoLog.d(TAG, "Migrated SP lastUploadTimeWithOldSP[%s]", spTime);
        }
        if (spTime != -1L) {
            sm.put(Persistence.LAST_TIME_LAUNCH_STARTED, spTime);
        }

    }

    /**
     * 对 SD 卡上的数据文件进行异或解密
     */
    static byte[] decryptSdcardData(byte[] encrytedBytes) {
        // Input is split into 4-byte groups plus a 0–3 byte tail; 10 bytes give groupLength 2
        // (bytes 0–7) and dismodLength 2 (bytes 8–9). XOR undoes itself, so this both scrambles
        // and unscrambles, overwriting the given array in place and returning it.
        int length = encrytedBytes.length;
        int groupLength = length / 4;
        int dismodLength = length % 4;

        int password = 0;
        ByteBuffer buffer = ByteBuffer.wrap(new byte[4]);
        // Little-endian order fixes which key byte meets which data byte; with the default
        // big-endian order the pairing would shift and the output would differ.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        byte[] encrytedChunk = null;
        for (int i = 0; i < groupLength; i++) {
            // Mark at position 0 and reset let each put and getInt/putInt pair reuse the start of
            // the 4-byte buffer.
            buffer.mark();
            buffer.put(encrytedBytes, 4 * i, 4);
            buffer.reset();
            // Each whole group is XORed with the full 32-bit constant.
            password = buffer.getInt() ^ 0x3AB9347C;
            buffer.reset();
            buffer.putInt(password);
            encrytedChunk = buffer.array();
            System.arraycopy(encrytedChunk, 0, encrytedBytes, 4 * i, 4);
            buffer.clear();
        }

        //文件最后如果剩了尾巴
        int index;
        // The tail uses only the high 16 bits of the constant for two bytes and the high 8 bits
        // for one byte, so a 3-byte tail is handled as a short followed by a single byte.
        if (dismodLength > 0) {
            index = groupLength * 4;
            // clear resets position to 0 and limit to 4, so the partial put starts at index 0;
            // leftover bytes past dismodLength are never copied back.
            buffer.clear();
            buffer.mark();
            buffer.put(encrytedBytes, index, dismodLength);

            buffer.reset();
            if (1 == dismodLength) {
                // The byte is sign-extended for the XOR, but the cast back to byte keeps only the
                // low 8 bits, so the sign does not affect the result.
                byte temByte = buffer.get();
                password = temByte ^ 0x3A;
                buffer.reset();
                buffer.put((byte) password);
            } else if (2 == dismodLength) {
                short tempShort = buffer.getShort();
                password = tempShort ^ 0x3AB9;
                buffer.reset();
                buffer.putShort((short) password);
            } else if (3 == dismodLength) {
                short tempShort = buffer.getShort();
                byte temBytes = buffer.get();

                buffer.reset();
                password = tempShort ^ 0x3AB9;
                buffer.putShort((short) password);


                password = temBytes ^ 0x3A;
                buffer.put((byte) password);
            }

            encrytedChunk = buffer.array();
            System.arraycopy(encrytedChunk, 0, encrytedBytes, index, dismodLength);
            buffer.clear();
        }

        return encrytedBytes;
    }

    private static JSONObject readData(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // available() sizes the array and a single read fills it; an empty file skips straight
            // to returning null.
            int available = fis.available();
            if (available > 0) {
                byte[] temp = new byte[available];
                int length = fis.read(temp);
                if (length != -1) {
                    byte[] decryptSdcardData = decryptSdcardData(temp);
                    if (decryptSdcardData != null) {
                        String result = new String(decryptSdcardData, "UTF-8");
                        return new JSONObject(result);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.close(fis);
        }
        return null;
    }
}
