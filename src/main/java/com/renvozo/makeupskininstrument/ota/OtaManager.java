/*
 * Decides whether the connected device needs a firmware update and keeps the update package on
 * disk. checkOtaUpdate fetches package metadata over HTTP, and handleOtaVersion either downloads
 * and unzips the package into the cache directory or, once unzipped files exist, offers the
 * update. It offers it at once if the device already exposes the OTA service; otherwise it reads
 * the device's firmware version string over BLE and compares it with the server version, unless
 * the user refused today. The same singleton answers isInOtaMode for OtaFlow and offers plain
 * characteristic reads.
 */
package com.renvozo.makeupskininstrument.ota;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.grace.http.GraceHttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.StringResponseCallback;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.makeupcore.download.DownloadTaskListener;
import com.renvozo.makeupcore.download.DownloadRegistry;
import com.renvozo.makeupcore.download.DownloadTask;
import com.renvozo.makeupcore.util.GsonUtils;
import com.renvozo.makeupcore.util.UnzipUtil;
import com.renvozo.makeupskininstrument.connector.SkinInstrumentConnector;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.BleManager;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.data.BleDevice;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.exception.BleException;
import com.renvozo.makeupskininstrument.util.AppPrefs;
import com.renvozo.makeupskininstrument.util.DateUtils;
import com.renvozo.makeupskininstrument.util.ThreadUtils;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@TargetApi(18)
public class OtaManager {
    /**
     * Set in the constructor to the cache directory plus "ota"; download files and the unzip
     * directory live under it.
     */
    private static String otaDir;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization ensures only one is built across threads.
     */
    private static class SingletonHolder {
        private static final OtaManager instance = new OtaManager();
    }

    public static OtaManager getInstance() {
        return SingletonHolder.instance;
    }

    private OtaManager() {
        otaDir = getCacheDir() + File.separator + "ota";
    }

    private void requestOtaInfo(StringResponseCallback callback) {
        HttpRequest request = new HttpRequest();
        request.setUrl("https://api.example/community/detect/ota/file");
        GraceHttpClient.getInstance().enqueueDefault(request, callback);
    }

    /**
     * When files are missing, this run only downloads or unzips and offers nothing; a later
     * checkOtaUpdate finds the files. When the device is not in OTA mode, the callback is invoked
     * from the BLE read callback rather than posted to the UI thread.
     */
    private void handleOtaVersion(final OtaCallback callback, final BleDevice device, final OtaVO otaVo) {
        if (hasOtaFile(otaVo.getAddress()) && hasUnzippedFiles(getUnzipDir(otaVo.getAddress()))) {
            Debug.log("OtaFlowDialog", "文件已下载，开始进入升级流程检测 ");
            if (isInOtaMode()) {
                Debug.log("OtaFlowDialog", "已经在ota模式 开始ota ");
                if (null != callback) {
                    // Reached on the HTTP thread; the callback shows a dialog.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onUpgradeAvailable(otaVo);
                        }
                    });
                }
            } else {
                Debug.log("OtaFlowDialog", "读取远程固件版本 ");
                readFirmwareRevision(device, new BleCallback() {
                    @Override
                    public void onFailure(BleException exception) {
                        Debug.log("OtaFlowDialog", "读取固件版本失败 ");
                    }

                    @Override
                    public void onSuccess(byte[] data) {
                        if (isRefusedToday()) {
                            Debug.log("OtaFlowDialog", "被用户拒绝 今日不再提示 ");
                        } else {
                            try {
                                String firmwareVersion = new String(data);
                                // keep the part after the last 'v'
                                String[] firmwareSP = firmwareVersion.split("v");
                                // For example, "v1.2.3" splits into "" and "1.2.3", and a string
                                // without 'v' is used whole. A result above 0 means the server
                                // version is newer; a non-numeric part throws and is only logged.
                                String firmware = firmwareSP[firmwareSP.length - 1];
                                if (VersionUtils.compareVersion(otaVo.getVersionCode(), firmware) > 0) {
                                    if (null != callback) {
                                        callback.onUpgradeAvailable(otaVo);
                                    }
                                }
                            } catch (Exception e) {
                                Debug.printStackTrace(e);
                            }
                        }
                    }
                });
            }
        } else {
            if (hasOtaFile(otaVo.getAddress())) {
                unzipOtaFile(otaVo.getAddress());
            } else {
                downloadOtaFile(otaVo.getAddress());
            }
        }
    }

    /**
     * Looks for the service with the OTA UUID and reports whether it carries the data
     * characteristic that OtaFlow writes firmware to; the first matching service decides.
     */
    private boolean hasOtaService(BluetoothGatt bluetoothGatt) {
        List<BluetoothGattService> services = bluetoothGatt.getServices();
        if (services != null) {
            for (int i = 0; i < services.size(); i++) {
                BluetoothGattService service = services.get(i);
                if (service.getUuid().toString().equals("1d14d6ee-fd63-4fa1-bfa4-8f47b42119f0")) {
                    return service.getCharacteristic(UUID.fromString("984227f3-34fc-4045-a5d0-2c581f81a153")) != null;
                }
            }
        }
        return false;
    }

    private boolean hasOtaFile(String address) {
        String path = getDownloadPath(address);
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any non-empty directory counts as unzipped; the files inside are not checked.
     */
    private boolean hasUnzippedFiles(String unzipDir) {
        if (!TextUtils.isEmpty(unzipDir)) {
            File file = new File(unzipDir);
            if (file.exists() && file.isDirectory() && file.listFiles().length > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Errors and cancels are ignored, and only completion triggers unzipping. A null path, from an
     * address without a separator, skips the download.
     */
    private void downloadOtaFile(final String address) {
        String path = getDownloadPath(address);
        if (!TextUtils.isEmpty(path)) {
            DownloadRegistry.getInstance().download(address, path, new DownloadTaskListener() {
                @Override
                public void onCancel(DownloadTask task) {

                }

                @Override
                public void onProgress(DownloadTask task, double progressRatio) {

                }

                @Override
                public void onError(DownloadTask task) {

                }

                @Override
                public void onComplete(DownloadTask task) {
                    unzipOtaFile(address);
                }
            });
        }
    }

    /**
     * Prefers the external cache directory and falls back to the internal one when external
     * storage is unavailable.
     */
    private String getCacheDir() {
        return BaseApplication.getApplication().getExternalCacheDir() == null ?
                BaseApplication.getApplication().getCacheDir().getAbsolutePath() :
                BaseApplication.getApplication().getExternalCacheDir().getAbsolutePath();
    }

    /**
     * On failure the unzip directory is deleted, so hasUnzippedFiles stays false and the next
     * check unzips again from the downloaded file.
     */
    private void unzipOtaFile(String address) {
        try {
            String filePath = getDownloadPath(address);
            String unzipDir = getUnzipDir(address);
            File file = new File(unzipDir);
            if (!file.exists()) file.mkdirs();
            UnzipUtil.unzip(filePath, unzipDir);
        } catch (Exception e) {
            Debug.logError(e);
            FileUtil2.deleteDirectory(getUnzipDir(address));
        }
    }

    /**
     * Ignores address: every package unzips into the same otaDir/unzip directory.
     */
    private String getUnzipDir(String address) {
        return otaDir + File.separator + "unzip";
    }

    /**
     * The -1 default means no refusal was ever stored; otherwise, only a refusal recorded today,
     * per DateUtils.isToday, suppresses the prompt.
     */
    private boolean isRefusedToday() {
        long lastTime = AppPrefs.getLong("last_refuse_time", -1);
        if (lastTime < 0) {
            return false;
        }
        return DateUtils.isToday(lastTime);
    }

    @Nullable
    private String getDownloadPath(String address) {
        String path = null;
        if (!TextUtils.isEmpty(address)) {
            if (address.contains(File.separator)) {
                String[] sps = address.split(File.separator);
                path = otaDir + File.separator + sps[sps.length - 1];
            }
        }
        return path;
    }

    /**
     * Firmware file inside the shared unzip directory, named by the server metadata.
     */
    public String getOtaFilePath(OtaVO otaVO) {
        return getUnzipDir(otaVO.getAddress()) + File.separator + otaVO.getFileName();
    }

    public void readFirmwareRevision(BleDevice device, BleCallback callback) {
        BleManager.getInstance().read(device, "0000180a-0000-1000-8000-00805f9b34fb", "00002a26-0000-1000-8000-00805f9b34fb", callback);
    }

    /**
     * HTTP errors and a null parse result end the check without calling the callback.
     */
    public void checkOtaUpdate(final OtaCallback callback, final BleDevice device) {
        Debug.log("OtaFlowDialog", "开始检测升级");
        requestOtaInfo(new StringResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String responseString) {
                OtaVO otaVO = GsonUtils.fromJson(responseString, OtaVO.class);
                if (otaVO != null) {
                    handleOtaVersion(callback, device, otaVO);
                }
            }

            @Override
            public void onError(HttpRequest httpRequest, Exception e) {

            }
        });
    }

    /**
     * The stored timestamp is what isRefusedToday compares against the current day.
     */
    public void markRefusedToday() {
        AppPrefs.putLong("last_refuse_time", DateUtils.currentTimeMillis());
    }

    public void readBatteryLevel(BleDevice device, BleCallback callback) {
        BleManager.getInstance().read(device, "0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb", callback);
    }

    /**
     * False when there is no GATT; otherwise true only if the OTA service with its data
     * characteristic is present.
     */
    public boolean isInOtaMode() {
        if (SkinInstrumentConnector.getInstance().getGatt() != null) {
            return hasOtaService(SkinInstrumentConnector.getInstance().getGatt());
        }
        return false;
    }
}
