package com.renvozo.library.analytics.gid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.library.analytics.sdk.content.Constants;
import com.renvozo.library.analytics.sdk.crypto.cipher.AesCipher;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.utils.JsonUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * <p>
 * 迁移旧的gid。实现步骤：<br>
 * 01. 如果存在旧的gid info，则读取<br>
 * 02. 删除旧的gid info。<b>不要等到生成新的gid info后再删除，防止迁移过程出错或其他原因，导致gid有问题</b>。<br>
 * 如果不存在，不需要特殊处理<br>
 * 02. 如果读取的旧的gid info不为空，则解析。如果为空，返回null。<br>
 * 01. 将旧的gid info封装成新的gid info<br>
 * 02. 如果封装成功，则返回。<br>
 * 03. 如果封装失败，返回null<br>
 * </p>
 */
final class GidMigrationHelper {

    private static final String TAG = "GidMigrationHelper";

    private static final String OLD_KEY_GID_INFO = "gid_info";
    /**
     * 旧的gid info 的 AES 密钥（占位，需替换为实际密钥）
     */
    private static final byte[] OLD_CIPHER_KEY = new byte[16];

    /**
     * 旧版本GID的key
     */
    private interface OldGidInfo {
        String OLD_KEY_ID = "id";
        String OLD_KEY_STATUS = "status";
        String OLD_KEY_UPDATE_AT = "updateAt";
        String OLD_KEY_IMEI = "imei";
        String OLD_KEY_ICCID = "iccId";
        String OLD_KEY_MAC_ADDRESS = "macAddress";
        String OLD_KEY_ANDROID_ID = "androidId";
        String OLD_KEY_ADS_ID = "adsId";
    }

    /**
     * 新版本GID的key
     */
    private interface NewGidInfo {
        String NEW_KEY_ID = "Id";
        String NEW_KEY_STATUS = "Status";
        String NEW_KEY_UPDATE_AT = "UpdateAt";
        String NEW_KEY_IMEI = "Imei";
        String NEW_KEY_ICCID = "IccId";
        String NEW_KEY_MAC_ADDRESS = "Mac";
        String NEW_KEY_ANDROID_ID = "AndroidId";
        String NEW_KEY_ADS_ID = "AdsId";
    }

    private static String getDecryptedOldGidInfo(String encryptedGidInfo) {
        String decrypt = null;
        byte[] decode = null;
        try {
            decode = Base64.decode(encryptedGidInfo, Base64.DEFAULT);
            if (decode == null) {
                return null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        byte[] bytes = AesCipher.decrypt(OLD_CIPHER_KEY, decode);
        if (bytes != null) {
            decrypt = new String(bytes);
        }
        return decrypt;
    }

    /**
     * 删除旧的 gid info
     *
     * @param context 上下文
     * @param name    SharedPreferences 的名字
     */
    private static void removeOldGidInfo(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(OLD_KEY_GID_INFO);
        edit.apply();
    }

    private static void removeOldGidInfoFile(Context context, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // N及以上，是有API支持删除SharedPreferences
            context.deleteSharedPreferences(name);
        } else {
            // N以下，需要特殊处理
            try {
                File file = getSharedPreferenceFile(context, name);
                // 同时删除备份文件
                String backName = file.getPath() + ".bak";
                File newPath = new File(backName);
                file.delete();
                newPath.delete();
            } catch (Exception e) {
                e.printStackTrace();
                TeemoLog.i(TAG, e.getMessage());
            }
        }
    }

    /**
     * 获取SharePreference对应的File对象。<br/>
     * 存在的问题：其他版本SDK是否定义和此版本一样，需要检测或者捕获异常
     *
     * @param context context
     * @param name    name
     * @return File
     */
    private static File getSharedPreferenceFile(Context context, String name) {
        return Constants.Lazy.getSharedPrefsFile(context, name + ".xml");
    }

    /**
     * 从 SharedPreferences 中，获取旧的XML 数据
     *
     * @param context context
     * @param name    sp name
     * @return 旧的gid info
     */
    private static String getOldGidInfo(Context context, String name) {
        String gidInfo = getEncryptedOldGidInfoStr(context, name);
        if (TextUtils.isEmpty(gidInfo)) {
            return null;
        }
        return getDecryptedOldGidInfo(gidInfo);
    }

    /**
     * 获取旧 key 对应的密文
     *
     * @param context context
     * @param name    sp name
     * @return 加密后的字符串
     */
    private static String getEncryptedOldGidInfoStr(Context context, String name) {
        File file = getSharedPreferenceFile(context, name);
        if (!file.exists()) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sp.getString(OLD_KEY_GID_INFO, "");
    }

    /**
     * 迁移旧的GID，对应的Gid信息。<br>
     * <b>注意：此操作不要在UI线程调用</b>
     *
     * @param context             上下文
     * @param sharedPreferenceKey 用于获取旧的GID
     * @return 新的GID信息。如果为空，则表示不需要迁移数据。
     */
    static GidInfo migrateGidInfo(Context context, String sharedPreferenceKey) {
        if (context == null || TextUtils.isEmpty(sharedPreferenceKey)) {
            return null;
        }
        final String oldGidInfo = getOldGidInfo(context, sharedPreferenceKey);
        if (!TextUtils.isEmpty(oldGidInfo)) {
            removeOldGidInfo(context, sharedPreferenceKey);
            return buildGidInfo(oldGidInfo);
        }
        return null;
    }

    /**
     * 将旧的gid对应的json字符串，封装为新的GidInfo
     *
     * @param oldGidInfoStr 旧的gid json
     * @return 封装的GidInfo
     */
    private static GidInfo buildGidInfo(String oldGidInfoStr) {
        if (TextUtils.isEmpty(oldGidInfoStr)) {
            return null;
        }
        JsonUtil.JsonIgnoreErrorWrapper oldJson = JsonUtil.with(oldGidInfoStr);
        String id = oldJson.getString(OldGidInfo.OLD_KEY_ID, "");
        String status = oldJson.getString(OldGidInfo.OLD_KEY_STATUS, "");
        // 旧数据的 updateAt 为浮点数（秒），乘以 1000 转为毫秒后转为 long
        long updateAt = (long) (oldJson.getDouble(OldGidInfo.OLD_KEY_UPDATE_AT, 0) * 1000);
        String imei = oldJson.getString(OldGidInfo.OLD_KEY_IMEI, "");
        String iccId = oldJson.getString(OldGidInfo.OLD_KEY_ICCID, "");
        String mac = oldJson.getString(OldGidInfo.OLD_KEY_MAC_ADDRESS, "");
        String androidId = oldJson.getString(OldGidInfo.OLD_KEY_ANDROID_ID, "");
        String adsId = oldJson.getString(OldGidInfo.OLD_KEY_ADS_ID, "");

        JsonUtil.JsonIgnoreErrorWrapper newJson = JsonUtil.with(new JSONObject())
                .put(NewGidInfo.NEW_KEY_ID, id)
                .put(NewGidInfo.NEW_KEY_STATUS, status)
                .put(NewGidInfo.NEW_KEY_UPDATE_AT, updateAt)
                .put(NewGidInfo.NEW_KEY_IMEI, imei)
                .put(NewGidInfo.NEW_KEY_ICCID, iccId)
                .put(NewGidInfo.NEW_KEY_MAC_ADDRESS, mac)
                .put(NewGidInfo.NEW_KEY_ANDROID_ID, androidId)
                .put(NewGidInfo.NEW_KEY_ADS_ID, adsId);
        JSONObject newGidObj = newJson.get();
        String newGidInfoStr;
        if (newGidObj == null) {
            return null;
        }
        newGidInfoStr = newGidObj.toString();
        if (TextUtils.isEmpty(newGidInfoStr)) {
            return null;
        }
        byte[] bytes = Base64.encode(newGidInfoStr.getBytes(), Base64.DEFAULT);
        if (bytes == null) {
            return null;
        }
        String newGidInfoBse64Str = new String(bytes);
        return new GidInfo(newGidInfoBse64Str);
    }


    @VisibleForTesting
    private static void mockData(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        editor.putString(OLD_KEY_GID_INFO, "" +
                "" +
                "" +
                "");
        editor.apply();
    }
}
