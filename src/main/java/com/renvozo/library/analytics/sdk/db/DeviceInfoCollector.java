/*
 * Assembles one JSON string describing the device for analytics: identifiers, app and OS details,
 * network, location, hardware, battery, and values stored earlier through putValue.
 * buildDeviceInfo first asks the ContentDispatcher whether device info is restricted, and if so
 * returns an empty object. Otherwise buildDeviceInfoWithUploadPermission fills the object field by
 * field. Several identifiers pass through resolveCachedValue, which keeps the first non-empty
 * value in PreferenceStorage. As a result, the plain key reports that stored value while the
 * current_ key reports what was read now. The static store wrapper is shared by putValue and by
 * each getter here that reads by key.
 */
package com.renvozo.library.analytics.sdk.db;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.collection.LocationCollector;
import com.renvozo.library.analytics.sdk.contract.Gid;
import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.utils.AppUtil;
import com.renvozo.library.analytics.sdk.utils.DeviceUtil;
import com.renvozo.library.analytics.sdk.utils.JsonUtil;
import com.renvozo.library.analytics.sdk.model.GeoPoint;
import com.renvozo.library.analytics.sdk.storage.PreferenceStorage;
import com.renvozo.library.analytics.sdk.storage.StorageKey;
import com.renvozo.library.analytics.sdk.storage.StorageKeys;

import org.json.JSONObject;

public class DeviceInfoCollector {
    /**
     * Process-wide key/value wrapper. putValue writes into it, and getUid, getChannel, getAds,
     * getAbInfo, getAb and the location and global_params reads take from it, so each read falls
     * back to its default until putValue has set that key.
     */
    private static final JsonUtil.JsonIgnoreErrorWrapper store = JsonUtil.with("");

    /**
     * Returns the uid held in the store, or null when none has been put.
     */
    public static String getUid() {
        return store.getString("uid", null);

    }

    /**
     * When restricted, returns the text of a fresh JSONObject with no fields, "{}", rather than
     * null, so the restricted case still yields parseable JSON.
     */
    static String buildDeviceInfo(Context context) {
        ContentDispatcher contentDispatcher = ContentDispatcher.getInstance();
        JsonUtil.JsonIgnoreErrorWrapper jsonWriter = JsonUtil.with(new JSONObject());
        if (contentDispatcher.isDeviceInfoRestricted()) {
            return jsonWriter.get().toString();
        }
        return buildDeviceInfoWithUploadPermission(context, contentDispatcher, jsonWriter);
    }

    private static String buildDeviceInfoWithUploadPermission(Context context, ContentDispatcher serviceManager, JsonUtil.JsonIgnoreErrorWrapper jsonWriter) {
        PreferenceStorage sharedPreferenceManager = serviceManager.getStorage();
        //IMEI
        String imei =
                DeviceUtil.IdentifyUtil.getIMEI(context, null);
        // The imei key gets the first non-empty IMEI stored, while current_imei gets this read.
        // When nothing is stored yet and this read is non-empty, it is stored and both keys match.
        jsonWriter.put("imei", resolveCachedValue(sharedPreferenceManager, StorageKeys.IMEI, imei));
        jsonWriter.put("current_imei", imei);
        //ICCID
        String iccid =
                DeviceUtil.IdentifyUtil.getICCID(context, null);
        jsonWriter.put("iccid", resolveCachedValue(sharedPreferenceManager, StorageKeys.ICCID, iccid));
        jsonWriter.put("current_iccid", iccid);
        //Mac Address
        String macAddress = DeviceUtil.NetworkUtil.getMacAddress(context, null);
        // The MAC address goes only through the cached path, so there is no current_mac_addr
        // field.
        jsonWriter.put("mac_addr", resolveCachedValue(sharedPreferenceManager, StorageKeys.MAC_ADDRESS, macAddress));
        //AndroidId
        String androidId = DeviceUtil.IdentifyUtil.getAndroidId(context, null);
        jsonWriter.put("android_id", resolveCachedValue(sharedPreferenceManager, StorageKeys.ANDROID_ID, androidId));
        jsonWriter.put("current_android_id", androidId);
        //AdvertisingId
        String advertisingId = getAds();
        // The advertising id comes from the store key "ads", not from the device, so it is null
        // until putValue has set "ads".
        jsonWriter.put("advertising_id", resolveCachedValue(sharedPreferenceManager, StorageKeys.ADVERTISING_ID, advertisingId));
        jsonWriter.put("current_advertising_id", advertisingId);
        //channel
        jsonWriter.put("channel", getChannel((String) null));
        //app_version
        jsonWriter.put("app_version", AppUtil.getVersionName(context));
        //sdk_version
        jsonWriter.put("sdk_version", "4.1.0");
        //device_model
        jsonWriter.put("device_model", Build.MODEL);
        //device carrier
        jsonWriter.put("carrier", DeviceUtil.NetworkUtil.getCarrier(context, null));
        //network
        jsonWriter.put("network", DeviceUtil.NetworkUtil.getNetworkType(context, null));
        //os_version
        jsonWriter.put("os_version", Build.VERSION.RELEASE);
        //language
        String[] lang = AppUtil.getLanguageAndCountry();
        // Expects getLanguageAndCountry to return at least two elements; for example {"en", "US"}
        // gives "en_US".
        jsonWriter.put("language", lang[0] + "_" + lang[1]);
        //is root
        jsonWriter.put("is_root", !DeviceUtil.IdentifyUtil.isRoot(context) ? 2 : 1);
        //uid
        jsonWriter.put("uid", getUid());
        //time zone
        jsonWriter.put("timezone", AppUtil.getTimeZoneGMT());
        //brand
        jsonWriter.put("brand", Build.BRAND);
        //location
        GeoPoint locationValue = LocationCollector.getLocation(store.getString("location", null));

        // When LocationCollector yields no point, both coordinates are sent as 0.0 instead of
        // being left out.
        jsonWriter.put("longitude", locationValue == null ? 0.0 : locationValue.getLongitude());
        jsonWriter.put("latitude", locationValue == null ? 0.0 : locationValue.getLatitude());
        //pseudo_unique_id
        jsonWriter.put("pseudo_unique_id", DeviceUtil.IdentifyUtil.getPseudoUniqueId());
        //硬件序列号
        jsonWriter.put("hardware_serial_number", DeviceUtil.IdentifyUtil.getHardwareSerialNumber(context));
        //gid
        Gid.GidModel gidResult = serviceManager.getGidHelper().getGidInfo(serviceManager, false);
        // The gid info is fetched with false as the second argument, and its status is sent as a
        // string, not a number.
        jsonWriter.put("gid", gidResult.getId());
        jsonWriter.put("gid_status", String.valueOf(gidResult.getStatus()));

        // Reads the IMSI with the dispatcher's context rather than the context parameter used by
        // the other reads.
        jsonWriter.put("imsi", DeviceUtil.IdentifyUtil.getIMSI(serviceManager.getContext(), null));
        //AB
        jsonWriter.put("ab_info", getAbInfo());
        jsonWriter.put("ab_codes", getAb());

        //硬件信息
        //CPU
        jsonWriter.put("cpu_info", getCpuInfo(context));
        //内存
        jsonWriter.put("ram_info", getRamInfo(context));
        //Rom
        jsonWriter.put("rom_info", getRomInfo(context));
        //sdcard
        jsonWriter.put("sd_card_info", getSdCardInfo(context));
        //battery_info
        jsonWriter.put("battery_info", getBatteryInfo(context));
        //camera_info
        jsonWriter.put("camera_info", getCameraInfo(context));

        //app自定义参数
        jsonWriter.put("app_global_params", store.getString("global_params", null));

        // If serializing throws, the exception is printed and an empty string is returned instead
        // of JSON.
        String result = "";
        try {
            result = jsonWriter.get().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 如果原值为空, 那么直接使用next.
     */
    public static String resolveCachedValue(PreferenceStorage sharedPreferenceManager, StorageKey<String> key, String next) {
        // Worked cases: stored empty and next "A" stores and returns "A". Stored "B" and next "A"
        // returns "B" with no write. Both empty returns next unchanged, which may be null. A
        // non-empty stored value is never replaced here.
        String current = sharedPreferenceManager.get(key);

        if ((!TextUtils.isEmpty(next)) && (TextUtils.isEmpty(current))) {
            sharedPreferenceManager.put(key, next);
        }

        if (!TextUtils.isEmpty(current)) {
            return current;
        }
        return next;
    }

    /**
     * Returns the store's channel, or defaultChannel when unset; the builder above passes null.
     */
    public static String getChannel(String defaultChannel) {
        return store.getString("channel", defaultChannel);
    }

    /**
     * Package-private way to fill the shared store; later builds pick the value up under the same
     * key.
     */
    static void putValue(String key, String value) {
        store.put(key, value);
    }

    private static String getAds() {
        return store.getString("ads", null);
    }

    /**
     * Gathers the CPU readings into a nested object placed under cpu_info, each put as the getter
     * returns it.
     */
    private static JSONObject getCpuInfo(Context context) {
        JsonUtil.JsonIgnoreErrorWrapper jsonWriter = JsonUtil.with(new JSONObject());
        jsonWriter.put("cpu_max_freq", DeviceUtil.CpuUtil.getMaxFreq(context));
        jsonWriter.put("cpu_min_freq", DeviceUtil.CpuUtil.getMinFreq(context));
        jsonWriter.put("cpu_processor", DeviceUtil.CpuUtil.getProcessor(context));
        jsonWriter.put("cpu_kernels", DeviceUtil.CpuUtil.getNumberOfKernels(context));
        jsonWriter.put("cpu_abis", DeviceUtil.CpuUtil.getAbis());
        return jsonWriter.get();
    }

    private static String getAbInfo() {
        return store.getString("ab_info", null);
    }

    private static JSONObject getRamInfo(Context context) {
        JsonUtil.JsonIgnoreErrorWrapper jsonWriter = JsonUtil.with(new JSONObject());
        // Index 0 is taken as total and index 1 as free, so the array must have at least two
        // entries.
        String[] ramInfo = DeviceUtil.StorageUtil.getRamInfo(context);
        jsonWriter.put("ram_total", ramInfo[0]);
        jsonWriter.put("ram_free", ramInfo[1]);

        return jsonWriter.get();
    }

    private static String getAb() {
        return store.getString("ab", null);
    }

    private static JSONObject getRomInfo(Context context) {
        JsonUtil.JsonIgnoreErrorWrapper jsonWriter = JsonUtil.with(new JSONObject());
        // Same two-entry layout as the RAM array: total first, free second.
        String[] romInfo = DeviceUtil.StorageUtil.getRomInfo(context);
        jsonWriter.put("rom_total", romInfo[0]);
        jsonWriter.put("rom_free", romInfo[1]);

        return jsonWriter.get();
    }

    private static JSONObject getSdCardInfo(Context context) {
        JsonUtil.JsonIgnoreErrorWrapper jsonWriter = JsonUtil.with(new JSONObject());
        // Same two-entry layout: total first, free second.
        String[] sdCardInfo = DeviceUtil.StorageUtil.getSDCardInfo(context);
        jsonWriter.put("sd_card_total", sdCardInfo[0]);
        jsonWriter.put("sd_card_free", sdCardInfo[1]);

        return jsonWriter.get();
    }

    private static JSONObject getBatteryInfo(Context context) {
        // Five battery readings gathered into the nested object placed under battery_info.
        JsonUtil.JsonIgnoreErrorWrapper jsonWriter = JsonUtil.with(new JSONObject());
        jsonWriter.put("battery_health", DeviceUtil.BatteryUtil.getHealth(context));
        jsonWriter.put("battery_status", DeviceUtil.BatteryUtil.getStatus(context));
        jsonWriter.put("battery_level", DeviceUtil.BatteryUtil.getLevel(context));
        jsonWriter.put("battery_temperature", DeviceUtil.BatteryUtil.getTemperature(context));
        jsonWriter.put("battery_voltage", DeviceUtil.BatteryUtil.getVoltage(context));
        return jsonWriter.get();
    }

    // Camera info is not collected.
    private static JSONObject getCameraInfo(Context context) {
        return null;
    }

}
