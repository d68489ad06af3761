/*
 * Gathers device facts for analytics as display-ready strings or booleans: memory and storage
 * sizes, battery state, CPU model and frequencies, network type and addresses, hardware and SIM
 * identifiers, and screen size. All members are static and are grouped into final classes nested
 * in one interface. Many methods first ask AndPermissionClient whether a permission is granted. If
 * it is not, or if a system service, file read or parse fails, they return a fixed placeholder or
 * the default the caller passed in rather than throwing. The battery helpers share one cached
 * battery Intent that is refreshed at most every ten seconds.
 */
package com.renvozo.library.analytics.sdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.permission.AndPermissionClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * 设备相关工具类
 *
 */

public interface DeviceUtil {
    /**
     * Reads memory and storage sizes. Each method returns a two-element array, total first and
     * available second. Both elements start as a placeholder string, so the array is never shorter
     * than two even when nothing can be read.
     */
    final class StorageUtil {

        /**
         * Private so the holder of static helpers cannot be instantiated.
         */
        private StorageUtil() {
        }

        /**
         * Kernel pseudo-file with one "Name:   value unit" entry per line; getRamInfo reads only
         * its first two lines.
         */
        private static final String RAM_INFO_FILE = "/proc/meminfo";

        /**
         * 获取 RAM 信息
         *
         * @param context 上下文
         * @return 元素 0：total，元素 1：availableSize
         */
        @Nullable
        public static String[] getRamInfo(@NonNull Context context) {
            // Placeholders that survive whenever the permission is missing, the file is absent, a
            // line is null or parsing throws.
            String[] ramInfo = new String[]{"未知大小", "未知大小"};
            FileInputStream is = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            try {
                String result;
                // The read is gated on the external-storage write permission; without it the
                // placeholders are returned untouched.
                if (!AndPermissionClient.isPermissionEnable(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return ramInfo;
                }
                File ramInfoFile = new File(RAM_INFO_FILE);
                // If the file does not exist, no stream is opened and the placeholders are
                // returned.
                if (ramInfoFile.exists()) {
                    is = new FileInputStream(ramInfoFile);
                    isr = new InputStreamReader(is, "UTF-8");
                    br = new BufferedReader(isr);
                    result = br.readLine();
                    if (result != null) {
                        // Splits once on the colon and the whitespace after it and keeps the rest
                        // of the line, so "MemTotal:  3809328 kB" yields "3809328 kB". A line
                        // without ": " throws on index 1, and the catch below keeps whatever was
                        // already filled in.
                        ramInfo[0] = result.split(":\\s+", 2)[1];
                    }
                    result = br.readLine();
                    if (result != null) {
                        // The second line is taken positionally, whatever its label, and parsed
                        // the same way as the first.
                        ramInfo[1] = result.split(":\\s+", 2)[1];
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Only the outermost reader is closed here.
                if (null != br) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return ramInfo;
        }

        /**
         * 获取 ROM 信息
         *
         * @param context 上下文
         * @return 元素 0：totalSize，元素 1：availableSize
         */
        @Nullable
        public static String[] getRomInfo(@NonNull Context context) {
            // Same two-slot layout as getRamInfo, but filled with plain numbers in KiB.
            String[] romInfo = new String[]{"未知大小", "未知大小"};
            // Both storage permissions must be granted; if either is missing, no StatFs call is
            // made.
            if (!AndPermissionClient.isPermissionEnable(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || !AndPermissionClient.isPermissionEnable(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                return romInfo;
            }
            try {
                // Measures the internal data partition, not external storage.
                File sdcardDir = Environment.getDataDirectory();
                StatFs sf = new StatFs(sdcardDir.getAbsolutePath());
                long sdSize = sf.getBlockSize();
                // sdSize is a long, so the product is computed in long arithmetic before dividing
                // by 1024. For example, 4096-byte blocks times 1,000,000 blocks gives 4,000,000
                // KiB.
                long total = sf.getBlockCount() * sdSize / 1024;
                // Counts only the blocks available to the app, which can be fewer than the free
                // blocks the filesystem reports.
                long aviable = sf.getAvailableBlocks() * sdSize / 1024;
                // The values are stored as decimal strings with no unit suffix, unlike the RAM
                // strings, which keep the kernel's unit.
                romInfo[0] = total + "";
                romInfo[1] = aviable + "";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return romInfo;
        }

        /**
         * 获取 SD 卡信息
         *
         * @param context 上下文
         * @return 数组的 0 位是 totalSize，1 位是 availableSize
         */
        @Nullable
        public static String[] getSDCardInfo(@NonNull Context context) {
            // The result takes one of three forms: KiB numbers when external storage is mounted, a
            // "no SD card" text when it is not, or a "no permission" text when StatFs throws.
            String[] sdCardInfo = new String[]{"未知大小", "未知大小"};
            if (!AndPermissionClient.isPermissionEnable(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || !AndPermissionClient.isPermissionEnable(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                return sdCardInfo;
            }
            try {
                String status = Environment.getExternalStorageState();
                // Any state other than mounted, including mounted read-only, is reported as no
                // card.
                if (Environment.MEDIA_MOUNTED.equals(status)) {
                    File sdcardDir = Environment.getExternalStorageDirectory();
                    StatFs sf = new StatFs(sdcardDir.getAbsolutePath());
                    long bSize = sf.getBlockSize();
                    long bCount = sf.getBlockCount();
                    long availBlocks = sf.getAvailableBlocks();
                    // Same KiB arithmetic as getRomInfo, applied to the primary external storage
                    // directory.
                    long total = bCount * bSize / 1024;
                    long avail = availBlocks * bSize / 1024;
                    sdCardInfo[0] = total + "";
                    sdCardInfo[1] = avail + "";
                } else {
                    sdCardInfo[0] = "没有SD卡";
                    sdCardInfo[1] = "没有SD卡";
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception overwrites both slots, even a slot that was filled before the
                // failure.
                sdCardInfo[0] = "没有SD卡权限";
                sdCardInfo[1] = "没有SD卡权限";
            }
            return sdCardInfo;
        }
    }

    /**
     * Reports battery facts read from the system's sticky battery-changed Intent. Every public
     * method goes through getNowIntent, so they all share one cached snapshot.
     */
    final class BatteryUtil {
        /**
         * The last battery Intent seen; it is null until the first fetch or if the registration
         * returned nothing.
         */
        private static Intent CACHE_INSTANCE = null;
        /**
         * Wall-clock millis of the last refresh attempt; together with CACHE_INSTANCE it sets the
         * ten-second cache window.
         */
        private static long LAST_UPDATE_TIME = 0L;

        private BatteryUtil() {
        }


        /**
         * 获取设备电源工作模式
         *
         * @param context 上下文
         * @return 设备电池工作模式
         */
        public static int getChargePlug(@NonNull Context context) {
            // -1 is returned when no Intent is available or the plugged extra is absent. Otherwise
            // the value is BatteryManager's plug-type code, where 0 means running on battery.
            int chargePlug = -1;
            Intent intent = getNowIntent(context);
            if (intent != null) {
                chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            }
            return chargePlug;
        }

        /**
         * 获取电池健康状况
         *
         * @param context 上下文
         * @return 电池健康状态
         */
        @NonNull
        public static String getHealth(@NonNull Context context) {
            String health = "未知状态";
            Intent intent = getNowIntent(context);
            if (intent == null) {
                health = "未知状态";
            } else {
                // A missing health extra defaults to UNKNOWN. Any code not listed leaves the
                // initial unknown text, so the result is never null.
                switch (intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)) {
                    case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                        health = "未知状态";
                        break;
                    case BatteryManager.BATTERY_HEALTH_GOOD:
                        health = "状态良好";
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                        health = "电池过热";
                        break;
                    case BatteryManager.BATTERY_HEALTH_DEAD:
                        health = "电池没电";
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                        health = "电压过高";
                        break;
                    // Unspecified failure is deliberately folded into the same unknown text as
                    // UNKNOWN.
                    case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                        health = "未知状态";
                        break;
                    case BatteryManager.BATTERY_HEALTH_COLD:
                        health = "电池过冷";
                        break;
                }
            }
            return health;
        }

        /**
         * 获取电池剩余容量
         *
         * @param context 上下文
         * @return 电池剩余容量
         */
        @NonNull
        public static String getLevel(@NonNull Context context) {
            String levelStr = "未知电量";
            Intent intent = getNowIntent(context);
            if (intent == null) {
                levelStr = "未知电量";
            } else {
                // Raw level and scale are used as a ratio because scale is not guaranteed to be
                // 100.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                DecimalFormat df = new DecimalFormat("##0%");
                // The ratio is formatted as a whole percent. For example, level 45 with scale 100
                // gives 0.45, which formats as "45%". The "##0%" pattern multiplies by 100 and
                // rounds to an integer.
                levelStr = df.format((float) level / (float) scale);
            }
            return levelStr;
        }

        @Nullable
        private static Intent getNowIntent(@NonNull Context context) {
            // The broadcast is fetched again only when no Intent is cached or more than ten
            // seconds have passed since the last attempt. The timestamp is set before fetching, so
            // a null result still suppresses retries for ten seconds.
            if (CACHE_INSTANCE == null || System.currentTimeMillis() - LAST_UPDATE_TIME > 10000L) {
                LAST_UPDATE_TIME = System.currentTimeMillis();
                IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // The receiver exists only so that registration is possible. If onReceive does run
                // before unregistering, it simply overwrites the cache with the same kind of
                // Intent.
                BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        CACHE_INSTANCE = intent;
                    }
                };
                // Because battery-changed is a sticky broadcast, registerReceiver returns the
                // latest Intent right away. That gives a snapshot without waiting for a callback.
                CACHE_INSTANCE = context.registerReceiver(broadcastReceiver, filter);
                // Unregistering at once keeps no receiver attached to the context after the
                // snapshot is taken.
                context.unregisterReceiver(broadcastReceiver);
                TeemoLog.d("BatteryUtil", "getNowIntent:%s", CACHE_INSTANCE);
            }
            return CACHE_INSTANCE;
        }

        /**
         * 获取电池当前状态
         *
         * @param context 上下文
         * @return 电池当前状态
         */
        @NonNull
        public static String getStatus(@NonNull Context context) {
            String statusStr = "未知状态";
            Intent intent = getNowIntent(context);
            if (intent == null) {
                statusStr = "未知状态";
            } else {
                // Not-charging is reported with the same unknown text as UNKNOWN, not as a
                // separate state.
                switch (intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)) {
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                        statusStr = "未知状态";
                        break;
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        statusStr = "充电状态";
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        statusStr = "放电状态";
                        break;
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        statusStr = "未知状态";
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        statusStr = "满电状态";
                        break;
                }
            }
            return statusStr;
        }

        /**
         * 获取电池温度
         *
         * @param context 上下文
         * @return 电池温度
         */
        @NonNull
        public static String getTemperature(@NonNull Context context) {
            String temperature = "未知温度";
            Intent intent = getNowIntent(context);
            if (intent == null) {
                temperature = "未知温度";
            } else {
                // The extra is in tenths of a degree Celsius.
                int batteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
                DecimalFormat df = new DecimalFormat("##0.0");
                // Scales tenths to degrees with one decimal, so 325 becomes "32.5℃".
                temperature = df.format((float) batteryTemperature / 10.0f) + "℃";
            }
            return temperature;
        }

        /**
         * 获取电池电压
         *
         * @param context 上下文
         * @return 电池电压值
         */
        @NonNull
        public static String getVoltage(@NonNull Context context) {
            String voltageString = "未知电压";
            Intent intent = getNowIntent(context);
            if (intent == null) {
                voltageString = "未知电压";
            } else {
                // The value is in millivolts. If the extra is absent, the default -1 produces
                // "-1mV" rather than the unknown text.
                int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
                voltageString = voltage + "mV";
            }
            return voltageString;
        }

        /**
         * 是否正在充电
         *
         * @param context 上下文
         * @return 是否正在充电
         */
        public static boolean isCharging(@NonNull Context context) {
            boolean ret = false;
            Intent intent = getNowIntent(context);
            if (intent != null) {
                // Only the CHARGING status counts; FULL while still plugged in returns false.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                ret = (status == BatteryManager.BATTERY_STATUS_CHARGING);
            }
            return ret;
        }
    }

    /**
     * Reads CPU model, supported ABIs, core count and cpu0 frequency limits, mostly from kernel
     * pseudo-files. The file-reading methods return placeholder text when the storage permission
     * is missing, the file is absent or parsing fails.
     */
    final class CpuUtil {

        /**
         * Private so the holder of static helpers cannot be instantiated.
         */
        private CpuUtil() {
        }

        /**
         * Holds the highest CPU index the kernel supports, so getNumberOfKernels adds one to get a
         * count.
         */
        private static final String CPU_NUMBER_OF_KERNEL_FILE = "/sys/devices/system/cpu/kernel_max";
        /**
         * Text listing of processor details, one "key : value" line at a time.
         */
        private static final String CPU_PROCESSOR_FILE = "/proc/cpuinfo";
        /**
         * cpu0's maximum frequency in kHz as a single integer line.
         */
        private static final String CPU_MAX_FREQ_FILE = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
        /**
         * cpu0's minimum frequency in kHz, in the same format as the maximum file.
         */
        private static final String CPU_MIN_FREQ_FILE = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";

        /**
         * 获取处理器型号
         *
         * @param context 上下文
         * @return 型号
         */
        @Nullable
        public static String getProcessor(@NonNull Context context) {
            // Resolution order: the "Hardware" line of /proc/cpuinfo, then Build.BOARD, then the
            // value of the first cpuinfo line. The placeholder is returned only if all three are
            // unavailable.
            String processor = "未知型号";
            FileInputStream is = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            try {
                // Without the storage permission the file is skipped entirely, and Build.BOARD is
                // used if it is non-empty.
                if (!AndPermissionClient.isPermissionEnable(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (Build.BOARD != null && Build.BOARD.length() > 0) {
                        processor = Build.BOARD;
                    }
                    return processor;
                }
                File cpuInfoFile = new File(CPU_PROCESSOR_FILE);
                if (cpuInfoFile.exists()) {
                    is = new FileInputStream(cpuInfoFile);
                    isr = new InputStreamReader(is, "UTF-8");
                    br = new BufferedReader(isr);
                } else {
                    return processor;
                }

                String hardwareInfo = null;
                String processorInfo = null;
                String item = br.readLine();

                while (item != null) {
                    // Remembers the very first line as the last-resort fallback.
                    if (processorInfo == null) {
                        processorInfo = item;
                    }
                    if (item.startsWith("Hardware")) {
                        // Takes the text after the first colon and its whitespace. A "Hardware"
                        // line without that separator throws, and the catch returns the current
                        // value.
                        hardwareInfo = item.split(":\\s+", 2)[1];
                    }
                    // Stops at the first non-empty hardware value; later lines are not read.
                    if (null != hardwareInfo && hardwareInfo.length() > 0) {
                        processor = hardwareInfo;
                        break;
                    }
                    item = br.readLine();
                }
                // Reached when no usable Hardware line exists. Build.BOARD is preferred over the
                // first cpuinfo line.
                if (null == hardwareInfo || !(hardwareInfo.length() > 0)) {
                    if (Build.BOARD != null && Build.BOARD.length() > 0) {
                        processor = Build.BOARD;
                    } else {
                        if (processorInfo != null && processorInfo.length() > 0) {
                            processor = processorInfo.split(":\\s+", 2)[1];
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtil.close(br);
            }
            return processor;
        }

        /**
         * 获取CPU指令集信息
         *
         * @return 指令集信息
         */
        @NonNull
        public static String getAbis() {
            String[] abis;
            // From Lollipop on, all supported ABIs are listed in preference order. Older releases
            // expose only the primary and secondary ABI, and the secondary may be empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                abis = Build.SUPPORTED_ABIS;
            } else {
                abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            }
            // The result is rendered in bracketed list form, for example "[arm64-v8a,
            // armeabi-v7a]".
            return Arrays.toString(abis);
        }

        /**
         * 获取核数
         *
         * @param context 上下文
         * @return 核数
         */
        @NonNull
        public static String getNumberOfKernels(@NonNull Context context) {
            String numberOfKernels = "未知数目";
            FileInputStream is = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            try {
                if (!AndPermissionClient.isPermissionEnable(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return numberOfKernels;
                }
                File kernelFile = new File(CPU_NUMBER_OF_KERNEL_FILE);
                if (kernelFile.exists()) {
                    is = new FileInputStream(kernelFile);
                    isr = new InputStreamReader(is, "UTF-8");
                    br = new BufferedReader(isr);
                } else {
                    return numberOfKernels;
                }
                // Only the first line is read; it is expected to hold a bare integer index.
                String kernelInfo = br.readLine();
                try {
                    // A non-numeric or null line makes parsing throw. The inner catch keeps the
                    // placeholder without aborting the close in finally.
                    int numOfKernels = Integer.parseInt(kernelInfo);
                    // Converts the highest index to a count, so "7" becomes "8核".
                    numberOfKernels = (numOfKernels + 1) + "核";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtil.close(br);
            }
            return numberOfKernels;
        }

        /**
         * 获取最大频率。
         *
         * @param context 上下文
         * @return 最大频率
         */
        @NonNull
        public static String getMaxFreq(@NonNull Context context) {
            String freq = "未知频率";
            FileInputStream is = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            try {
                if (!AndPermissionClient.isPermissionEnable(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return freq;
                }
                File cpuInfoFile = new File(CPU_MAX_FREQ_FILE);
                if (cpuInfoFile.exists()) {
                    is = new FileInputStream(cpuInfoFile);
                    isr = new InputStreamReader(is, "UTF-8");
                    br = new BufferedReader(isr);
                } else {
                    return freq;
                }
                try {
                    String cpuMaxFreqStr = br.readLine();
                    // The file holds kHz; parsing as long tolerates any magnitude the file can
                    // hold.
                    long cpuMaxFreqLong = Long.parseLong(cpuMaxFreqStr);
                    DecimalFormat df = new DecimalFormat("0.0GHz");
                    // kHz divided by one million gives GHz, formatted with one decimal place and
                    // the literal suffix, so 2400000 becomes "2.4GHz".
                    freq = df.format((float) cpuMaxFreqLong / 1000000.0f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtil.close(br);
            }
            return freq;
        }

        /**
         * 获取最小频率
         *
         * @param context 上下文
         * @return 最小频率
         */
        @NonNull
        public static String getMinFreq(@NonNull Context context) {
            String freq = "未知频率";
            FileInputStream is = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            try {
                if (!AndPermissionClient.isPermissionEnable(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return freq;
                }
                File cpuInfoFile = new File(CPU_MIN_FREQ_FILE);
                if (cpuInfoFile.exists()) {
                    is = new FileInputStream(cpuInfoFile);
                    isr = new InputStreamReader(is, "UTF-8");
                    br = new BufferedReader(isr);
                } else {
                    return freq;
                }
                try {
                    String cpuMinFreqStr = br.readLine();
                    long cpuMinFreqLong = Long.parseLong(cpuMinFreqStr);
                    DecimalFormat df = new DecimalFormat("0.0GHz");
                    // Same kHz-to-GHz conversion as getMaxFreq; for example, 300000 becomes
                    // "0.3GHz".
                    freq = df.format((float) cpuMinFreqLong / 1000000.0f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtil.close(br);
            }
            return freq;
        }
    }

    /**
     * Reports carrier, Wi-Fi IP and MAC, connection type, and connectivity flags. Lookups take a
     * caller-supplied fallback string that is returned unchanged on any missing permission, null
     * service, null value or exception. Every exception is swallowed silently.
     */
    final class NetworkUtil {
        /**
         * Returned by getNetworkType when there is no active connected network.
         */
        private static final String NETWOR_TYPE_NO_NETWORD = "NoNetwork";
        private static final String NETWORK_TYPE_WIFI = "WIFI";
        private static final String NETWORK_TYPE_2G = "2G";
        private static final String NETWORK_TYPE_3G = "3G";
        private static final String NETWORK_TYPE_4G = "4G";


        /**
         * These numbers are the same values TelephonyManager uses for these radio types, so
         * NetworkInfo.getSubtype() can be switched on directly.
         */
        private static final int NETWORK_TYPE_GPRS = 1;
        private static final int NETWORK_TYPE_EDGE = 2;
        private static final int NETWORK_TYPE_UMTS = 3;
        private static final int NETWORK_TYPE_CDMA = 4;
        private static final int NETWORK_TYPE_EVDO_0 = 5;
        private static final int NETWORK_TYPE_EVDO_A = 6;
        private static final int NETWORK_TYPE_1xRTT = 7;
        private static final int NETWORK_TYPE_HSDPA = 8;
        private static final int NETWORK_TYPE_HSUPA = 9;
        private static final int NETWORK_TYPE_HSPA = 10;
        private static final int NETWORK_TYPE_IDEN = 11;
        private static final int NETWORK_TYPE_EVDO_B = 12;
        private static final int NETWORK_TYPE_LTE = 13;
        private static final int NETWORK_TYPE_EHRPD = 14;
        private static final int NETWORK_TYPE_HSPAP = 15;

        /**
         * 获取运营商信息
         *
         * @param context 上下文
         * @return 运营商信息
         */
        @NonNull
        public static String getCarrier(@NonNull Context context, String carrier) {
            // The caller's carrier string is the fallback. It is replaced only when the
            // phone-state permission is granted, the SIM is ready and the operator name is
            // non-null.
            try {
                if (!AndPermissionClient.isPermissionEnable(context, Manifest.permission.READ_PHONE_STATE)) {
                    return carrier;
                }
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (tm == null) {
                    return carrier;
                }
                // With no ready SIM, the network operator name is not consulted at all.
                if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    String tmpOperator = tm.getNetworkOperatorName();
                    if (null != tmpOperator) {
                        carrier = tmpOperator;
                    }
                }
            } catch (Exception e) {
            }
            return carrier;
        }

        /**
         * 获取设备局域网 IP 地址
         *
         * @param context 上下文
         * @return 局域网 IP
         */
        @NonNull
        public static String getLanIp(@NonNull Context context, String beforeIp) {
            if (null == context) {
                return beforeIp;
            }
            try {
                TeemoContext teemoContext = TeemoContext.instance();
                // IP collection is also gated by the SDK-wide TeemoContext flag. If the context is
                // not set up or the flag is off, the fallback is returned.
                if (teemoContext == null || !(teemoContext.isAutoFetchLocationEnabled())) {
                    return beforeIp;
                }
                if (!AndPermissionClient.isPermissionEnable(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                    return beforeIp;
                }

                WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiMgr == null) {
                    return beforeIp;
                }

                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                if (wifiInfo == null) {
                    return beforeIp;
                }
                // WifiInfo packs IPv4 into an int with the first octet in the low byte, and 0
                // means no address.
                int ip = wifiInfo.getIpAddress();
                if (ip != 0) {
                    beforeIp = (ip & 0xFF) + "." +
                            ((ip >> 8) & 0xFF) + "." +
                            ((ip >> 16) & 0xFF) + "." +
                            (ip >> 24 & 0xFF);
                }
            } catch (Exception e) {
            }
            return beforeIp;
        }

        /**
         * 获取 MAC 地址
         *
         * @param context 上下文
         * @return MAC 地址
         */
        @NonNull
        public static String getMacAddress(@NonNull Context context, String beforeMac) {
            if (null == context) {
                return beforeMac;
            }
            try {
                TeemoContext teemoContext = TeemoContext.instance();
                // The MAC lookup is gated by the same TeemoContext flag and Wi-Fi permission as
                // getLanIp.
                if (teemoContext == null || !(teemoContext.isAutoFetchLocationEnabled())) {
                    return beforeMac;
                }
                if (!AndPermissionClient.isPermissionEnable(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                    return beforeMac;
                }

                WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiMgr == null) {
                    return beforeMac;
                }

                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                if (wifiInfo == null) {
                    return beforeMac;
                }
                String tmpMac = wifiInfo.getMacAddress();
                if (null != tmpMac) {
                    beforeMac = tmpMac;
                }
            } catch (Exception e) {
            }
            return beforeMac;
        }

        /**
         * Maps a radio subtype to a generation label. Any subtype not listed, for example a newer
         * one, returns the passed-in string unchanged.
         */
        private static String getMobileSubType(int networkType, String networkTypeStr) {
            switch (networkType) {
                case NETWORK_TYPE_GPRS:
                case NETWORK_TYPE_EDGE:
                case NETWORK_TYPE_CDMA:
                case NETWORK_TYPE_1xRTT:
                case NETWORK_TYPE_IDEN:
                    // 2G
                    networkTypeStr = NETWORK_TYPE_2G;
                    break;
                case NETWORK_TYPE_LTE:
                    // 4G
                    networkTypeStr = NETWORK_TYPE_4G;
                    break;
                case NETWORK_TYPE_UMTS:
                case NETWORK_TYPE_HSPA:
                case NETWORK_TYPE_HSDPA:
                case NETWORK_TYPE_HSUPA:
                case NETWORK_TYPE_EVDO_0:
                case NETWORK_TYPE_EVDO_A:
                case NETWORK_TYPE_EVDO_B:
                case NETWORK_TYPE_EHRPD:
                case NETWORK_TYPE_HSPAP:
                    // 3G
                    networkTypeStr = NETWORK_TYPE_3G;
                    break;
            }
            return networkTypeStr;
        }

        /**
         * 获取网络类型。
         *
         * @param context 上下文
         * @return 网络类型。WIFI/2G/3G/4G/NoNetwork
         */
        @NonNull
        public static String getNetworkType(@NonNull Context context, String type) {
            try {
                if (context == null) {
                    return type;
                }
                if (!AndPermissionClient.isPermissionEnable(context, android.Manifest.permission.ACCESS_NETWORK_STATE)
                        || !AndPermissionClient.isPermissionEnable(context, android.Manifest.permission.INTERNET)) {
                    return type;
                }

                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm == null) {
                    return type;
                }
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (null == networkInfo || !networkInfo.isConnected()) {
                    // Both "no active network" and "active but not connected" are reported as
                    // "NoNetwork", not as the caller's default.
                    return NETWOR_TYPE_NO_NETWORD;
                }
                int netType = networkInfo.getType();
                switch (netType) {
                    case ConnectivityManager.TYPE_WIFI:
                        return NETWORK_TYPE_WIFI;
                    case ConnectivityManager.TYPE_MOBILE:
                        // The caller's default is passed through, so unknown mobile subtypes also
                        // fall back to it.
                        return getMobileSubType(networkInfo.getSubtype(), type);
                    // Other connection types, such as Ethernet or Bluetooth, return the caller's
                    // default.
                    default:
                        return type;
                }
            } catch (Exception e) {
            }
            return type;
        }

        /**
         * 判断移动网络是否可用。
         *
         * @param context 上下文
         * @return 移动网络是否可用
         */
        public static boolean isMobileEnable(@NonNull Context context) {
            try {
                if (context == null) {
                    return false;
                }
                if (!AndPermissionClient.isPermissionEnable(context, android.Manifest.permission.ACCESS_NETWORK_STATE)
                        || !AndPermissionClient.isPermissionEnable(context, android.Manifest.permission.INTERNET)) {
                    return false;
                }

                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm == null) {
                    return false;
                }
                // Checks the mobile network specifically, so the result can be true even when
                // Wi-Fi is the active network.
                NetworkInfo n = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (null != n && n.isConnected()) {
                    return true;
                }
            } catch (Exception e) {
            }
            return false;
        }

        /**
         * 判断网络是否可用
         *
         * @param context 上下文
         * @return 网络是否可用
         */
        public static boolean isNetworkEnable(@NonNull Context context) {
            try {
                if (context == null) {
                    return false;
                }
                if (!AndPermissionClient.isPermissionEnable(context, android.Manifest.permission.ACCESS_NETWORK_STATE)
                        || !AndPermissionClient.isPermissionEnable(context, android.Manifest.permission.INTERNET)) {
                    return false;
                }

                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm == null) {
                    return false;
                }
                // Unlike isMobileEnable and isWifiEnable, this checks whatever network is
                // currently active, regardless of type.
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (null != info && info.isConnected()) {
                    return true;
                }
            } catch (Exception e) {
            }
            return false;
        }

        /**
         * 判断Wi-Fi是否可用
         *
         * @param context 上下文
         * @return Wi-Fi是否可用
         */
        public static boolean isWifiEnable(@NonNull Context context) {
            try {
                if (context == null) {
                    return false;
                }
                if (!AndPermissionClient.isPermissionEnable(context, android.Manifest.permission.ACCESS_NETWORK_STATE)
                        || !AndPermissionClient.isPermissionEnable(context, android.Manifest.permission.INTERNET)) {
                    return false;
                }

                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm == null) {
                    return false;
                }
                // Checks the Wi-Fi network specifically, independent of which network is active.
                NetworkInfo n = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (null != n && n.isConnected()) {
                    return true;
                }
            } catch (Exception e) {
            }
            return false;
        }
    }

    /**
     * Reads device and SIM identifiers. Each lookup takes a fallback and returns it whenever the
     * value cannot be read; the two methods without a fallback derive or return a value directly.
     */
    final class IdentifyUtil {
        /**
         * 获取设备的设备号。ANDROID_ID
         *
         * @param context 上下文
         * @return 设备号
         */
        public static String getAndroidId(@NonNull Context context, String idsValue) {
            // A null or empty ANDROID_ID leaves the caller's value unchanged. There is no
            // permission check because this setting is readable without one.
            String tempIdsValue = null;
            try {
                tempIdsValue = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(tempIdsValue)) {
                idsValue = tempIdsValue;
            }
            return idsValue;
        }

        /**
         * 获取设备ID。
         *
         * @param context 上下文
         * @return 设备ID
         */
        public static String getDeviceId(@NonNull Context context, String deviceId) {
            try {
                if (!AndPermissionClient.isPermissionEnable(context, Manifest.permission.READ_PHONE_STATE)) {
                    return deviceId;
                }
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // A null TelephonyManager throws inside the try, so the caller's deviceId is
                // returned.
                String tempDeviceId = tm.getDeviceId();
                if (tempDeviceId != null) {
                    deviceId = tempDeviceId;
                }
            } catch (Exception e) {
            }
            return deviceId;
        }

        /**
         * On Oreo and later the serial requires the phone-state permission, and an empty string is
         * returned without it or on SecurityException. Older releases return Build.SERIAL with no
         * permission check.
         */
        @SuppressLint({"MissingPermission", "HardwareIds"})
        public static String getHardwareSerialNumber(@NonNull Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!AndPermissionClient.isPermissionEnable(context, Manifest.permission.READ_PHONE_STATE)) {
                    return "";
                }
                try {
                    return Build.getSerial();
                } catch (SecurityException e) {
                    return "";
                }
            } else {
                return Build.SERIAL;
            }
        }

        /**
         * 获取ICCID。
         *
         * @param context 上下文
         * @return ICCID
         */
        @NonNull
        public static String getICCID(@NonNull Context context, String iccid) {
            try {
                if (!AndPermissionClient.isPermissionEnable(context, Manifest.permission.READ_PHONE_STATE)) {
                    return iccid;
                }
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (tm == null) {
                    return iccid;
                }
                // A null SIM serial, for example when no SIM is present, keeps the caller's iccid.
                String tempVar = tm.getSimSerialNumber();
                if (null != tempVar) {
                    iccid = tempVar;
                }
            } catch (Exception e) {
            }
            return iccid;
        }

        /**
         * 获取IMEI。
         *
         * @param context 上下文
         * @return IMEI
         */
        @NonNull
        public static String getIMEI(@NonNull Context context, String imei) {
            try {
                if (!AndPermissionClient.isPermissionEnable(context, Manifest.permission.READ_PHONE_STATE)) {
                    return imei;
                }
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Uses the same TelephonyManager call as getDeviceId, so both methods return the
                // same value on a given device.
                String tempVar = tm.getDeviceId();
                if (null != tempVar) {
                    imei = tempVar;
                }
            } catch (Exception e) {
            }
            return imei;
        }

        /**
         * 获取IMSI。
         *
         * @param context 上下文
         * @return IMSI
         */
        @NonNull
        public static String getIMSI(@NonNull Context context, String imsi) {
            try {
                if (!AndPermissionClient.isPermissionEnable(context, Manifest.permission.READ_PHONE_STATE)) {
                    return imsi;
                }
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (tm == null) {
                    return imsi;
                }
                // The subscriber ID is taken only when non-null; otherwise the caller's imsi
                // stands.
                String tempVar = tm.getSubscriberId();
                if (null != tempVar) {
                    imsi = tempVar;
                }
            } catch (Exception e) {
            }
            return imsi;
        }

        @NonNull
        public static String getPseudoUniqueId() {
            String idPrefix = "35";
            // The leading empty string makes every following + a string concatenation. Each field
            // therefore contributes one digit, the last digit of its length, instead of being
            // summed. For example, BOARD "msm8996" of length 7 adds "7". The result is always "35"
            // followed by 13 digits.
            String lengthDigits = "" +
                    Build.BOARD.length() % 10 +
                    Build.BRAND.length() % 10 +
                    Build.CPU_ABI.length() % 10 +
                    Build.DEVICE.length() % 10 +
                    Build.DISPLAY.length() % 10 +
                    Build.HOST.length() % 10 +
                    Build.ID.length() % 10 +
                    Build.MANUFACTURER.length() % 10 +
                    Build.MODEL.length() % 10 +
                    Build.PRODUCT.length() % 10 +
                    Build.TAGS.length() % 10 +
                    Build.TYPE.length() % 10 +
                    Build.USER.length() % 10;
            return idPrefix + lengthDigits;
        }

        /**
         * 检查设备是否已经ROOT
         *
         * @param context 上下文
         * @return 是否已经ROOT
         */
        public static boolean isRoot(@NonNull Context context) {
            boolean isRoot = false;
            // The check is gated on the storage write permission. Without it the method reports
            // false whatever the device state.
            if (AndPermissionClient.isPermissionEnable(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // 通过文件是否存在来判断是否有ROOT权限
                String binPath = "/system/bin/su";
                String xBinPath = "/system/xbin/su";
                // The device counts as rooted if an su binary exists at either standard system
                // path; the first match returns immediately.
                if (new File(binPath).exists()) {
                    return true;
                }
                if (new File(xBinPath).exists()) {
                    return true;
                }
            }
            return isRoot;
        }
    }

    /**
     * Reads the default display's pixel size as a single "heightxwidth" string.
     */
    final class HardwareUtil {
        /**
         * 获取设备分辨率
         *
         * @param context 上下文
         * @return 分辨率
         */
        @NonNull
        public static String getResolution(@NonNull Context context) {
            String resolution;
            // "0x0" is returned for a null context, a null WindowManager or a null default
            // display.
            if (null == context) {
                resolution = "0x0";
            } else {
                WindowManager windowManager = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                if (null == windowManager) {
                    resolution = "0x0";
                } else {
                    Display display = windowManager.getDefaultDisplay();
                    if (null == display) {
                        resolution = "0x0";
                    } else {
                        DisplayMetrics metrics = new DisplayMetrics();
                        // getMetrics fills the object passed in. The values are in the display's
                        // current orientation.
                        display.getMetrics(metrics);
                        StringBuilder builder = new StringBuilder();
                        // Height is written first. A portrait 1080-by-1920 phone therefore yields
                        // "1920x1080", and rotating it to landscape swaps the two numbers.
                        builder.append(metrics.heightPixels).append("x").append(metrics.widthPixels);
                        resolution = builder.toString();
                    }
                }
            }
            return resolution;
        }
    }
}
