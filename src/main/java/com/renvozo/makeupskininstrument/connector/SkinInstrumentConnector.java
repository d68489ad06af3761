/*
 * Keeps one Bluetooth LE connection to a skin instrument and turns each indication it sends into a
 * complete reading. A scan filtered on one service UUID finds devices, a connect raises the MTU,
 * and then indications are enabled. Each indication triggers a chain of GATT reads: config values
 * (cached in prefs or queried from the device), temperature, humidity and PS data. Every step
 * starts from the success callback of the one before, so the steps run strictly in order, and all
 * of them use the shared device, gatt and uploadParam fields. Connection, upload and scan events
 * fan out to three listener lists, and the last connected device is persisted as a Base64 parcel
 * and restored at construction.
 */
package com.renvozo.makeupskininstrument.connector;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupskininstrument.util.AppPrefs;
import com.renvozo.mobile.emma.utils.ParcelUtil;
import com.renvozo.makeupskininstrument.util.ThreadUtils;
import com.renvozo.makeupskininstrument.bean.InstrumentUploadParam;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.BleManager;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleConnectCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleMtuCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleWriteCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.IndicateCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.ScanCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.scan.BleScanRule;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.data.BleDevice;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.exception.BleException;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.utils.BleUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@TargetApi(18)
public class SkinInstrumentConnector {
    /**
     * Assigned twice: from the return of connect and again in onConnectSuccess. refreshGatt
     * disconnects and closes it.
     */
    private BluetoothGatt gatt;
    /**
     * Target of every read, write, indicate and stopNotify in this class. It holds the restored
     * device from construction onward and is replaced on each successful connect.
     */
    private BleDevice device;
    private boolean indicateReady;
    /**
     * Recreated on each indication and filled piece by piece by the read chain. An indication that
     * arrives mid-chain swaps in a new object, and the remaining callbacks then write into that
     * one.
     */
    private InstrumentUploadParam uploadParam;
    private List<UploadListener> uploadListeners = new ArrayList<>();
    private List<ConnectionListener> connectionListeners = new ArrayList<>();
    private List<DeviceFoundListener> deviceListeners = new ArrayList<>();
    /**
     * MACs already seen in the current scan. It is cleared at scan start and in reset, so each
     * device is handled at most once per scan.
     */
    private List<BleDevice> foundDevices = new ArrayList<>();

    /**
     * Set by startScanAndConnect and cleared by startScanOnly. It decides whether a new device is
     * connected right away or only reported to device listeners.
     */
    private boolean connectOnFound;
    private boolean autoConnecting;
    private String autoConnectMac;

    private BleConnectCallback gattCallback = new BleConnectCallback() {

        @Override
        public void onStartConnect() {
            notifyConnecting();
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            notifyConnected();
            // Prefs are rewritten only when the MAC differs, compared case-insensitively, so
            // reconnecting to the same instrument leaves the saved parcel untouched.
            if(device == null || !device.getMac().equalsIgnoreCase(bleDevice.getMac())){
                saveDevice(bleDevice);
            }
            device = bleDevice;
            SkinInstrumentConnector.this.gatt = gatt;
            // The MTU request is the first step of the setup chain; both of its outcomes lead to
            // enableIndicate.
            requestMtu(bleDevice, 100);
        }

        @Override
        public void onConnectFailure(BleException exception) {
            notifyDisconnected();
            // Only a failed connect clears this flag; a later disconnect leaves it set.
            autoConnecting = false;
        }

        @Override
        public void onDisconnected(boolean isActiveDisconnect, BleDevice device, BluetoothGatt gatt, int status) {
            notifyDisconnected();
            // Stops indications on the device field, not on the device passed to this callback.
            stopIndicate();
        }
    };

    private IndicateCallback indicateCallback = new IndicateCallback() {

        @Override
        public void onIndicateSuccess() {
            indicateReady = true;
        }

        @Override
        public void onIndicateFailure(BleException exception) {
            Debug.log("OTA", "onIndicateFailure");
        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
            Debug.log("OTA", "onCharacteristicChanged");
            // Each indication starts a new reading: the decoded payload goes into
            // NOTIFY_FROM_SERVER, then loadConfig begins the read chain.
            uploadParam = new InstrumentUploadParam();
            uploadParam.setNOTIFY_FROM_SERVER(BleUtils.bytesToString(data));
            loadConfig();
        }
    };

    private ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onScanStarted(boolean success) {
            // Clearing here lets a device found in an earlier scan be reported again in this one.
            foundDevices.clear();
        }

        @Override
        public void onScanning(BleDevice bleDevice) {
            // Delegates to the base callback; new devices reach this class through onDeviceFound.
            super.onScanning(bleDevice);
        }

        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {

        }

        @Override
        public void onDeviceFound(BleDevice bleDevice) {
            // Forwards to the outer method, which filters duplicates and chooses between
            // connecting and reporting.
            SkinInstrumentConnector.this.onDeviceFound(bleDevice);
        }
    };

    /**
     * Restores the saved device first so that connectOrRestore can connect directly without
     * scanning.
     */
    private SkinInstrumentConnector() {
        loadSavedDevice();
        initConnector();
    }

    //region logic
    private void notifyFailed() {
        // Runs when any read or write in the reading chain fails. It calls onIndicateReady on each
        // upload listener.
        for (int i = 0; i < uploadListeners.size(); i++) {
            uploadListeners.get(i).onIndicateReady();
        }
    }

    private void notifyConnecting() {
        for (int i = 0; i < connectionListeners.size(); i++) {
            connectionListeners.get(i).onConnecting();
        }
    }

    private void notifyConnected() {
        for (int i = 0; i < connectionListeners.size(); i++) {
            connectionListeners.get(i).onConnected();
        }
    }

    private void notifyDisconnected() {
        for (int i = 0; i < connectionListeners.size(); i++) {
            connectionListeners.get(i).onDisconnected();
        }
    }

    /**
     * Reverses saveDevice: Base64 decode, unmarshall the parcel, then rebuild the device through
     * CREATOR. If the key is absent, device stays null and null is returned.
     */
    private BleDevice loadSavedDevice() {
        BleDevice bleDevice = null;
        String bleDeviceInfo = AppPrefs.getString("ble_deviceInfo_nemo", null);
        if (bleDeviceInfo != null) {
            byte[] deviceInfo = Base64.decode(bleDeviceInfo, Base64.DEFAULT);
            Parcel parcel = ParcelUtil.unmarshall(deviceInfo);
            device = BleDevice.CREATOR.createFromParcel(parcel);
            bleDevice = device;
        }
        return bleDevice;
    }

    /**
     * Holder idiom: the singleton is built on the first getInstance call, and JVM class
     * initialisation makes that construction happen once.
     */
    private static class InstanceHolder {
        private static final SkinInstrumentConnector INSTANCE = new SkinInstrumentConnector();
    }

    public static SkinInstrumentConnector getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Checks only that the pref key exists; it does not decode the stored device.
     */
    public static boolean hasSavedDevice() {
        return AppPrefs.getString("ble_deviceInfo_nemo", null) != null;
    }

    public static void disconnectAll() {
        BleManager.getInstance().disconnectAll();
    }

    private void initConnector() {
        // Initialises BleManager with the application context, then sets a reconnect count of 7
        // and a connect timeout of 15000.
        BleManager.getInstance().init(BaseApplication.getApplication());
        BleManager.getInstance()
                .enableLog(false)
                .setReconnectCount(7)
                .setConnectOverTime(15000);
        // Scans report only devices advertising this single service, which is also the service
        // used for the config command and reply characteristics.
        UUID[] serviceUUIDs = new UUID[1];
        serviceUUIDs[0] = UUID.fromString("6AF2EE35-F7DD-4189-BDD8-5D653FB8B611".toLowerCase());
        BleScanRule scanRule = new BleScanRule.Builder()
                .setServiceUuids(serviceUUIDs)
                .setScanTimeOut(200000L)
                .build();
        BleManager.getInstance().initScanRule(scanRule);
    }

    private void notifyDataReceived(final InstrumentUploadParam data) {
        for (int i = 0; i < uploadListeners.size(); i++) {
            uploadListeners.get(i).onDataUploaded(data);
        }
    }

    /**
     * The MTU outcome is only logged; on success or failure the code moves on to enableIndicate,
     * so indications are enabled even if negotiation fails.
     */
    private void requestMtu(BleDevice device1, int mtu) {
        Debug.log("OTA", "setMtu");
        BleManager.getInstance().setMtu(device1, mtu, new BleMtuCallback() {
            @Override
            public void onMtuChanged(int mtu) {
                enableIndicate();
            }

            @Override
            public void onSetMtuFailure(BleException exception) {
                Debug.log("OTA", "onSetMTUFailure" + exception.getDescription());
                enableIndicate();
            }
        });
    }

    private void enableIndicate() {
        Debug.log("OTA", "startIndicate");
        // Subscribes the device field to the same characteristic that stopIndicate later
        // unsubscribes.
        startIndicate(device, "64e9837d-ca48-48c4-bb71-323e5a85b51f", "4D7280AA-9461-4916-BBA5-209CDD47E087");
    }

    private void stopIndicate() {
        BleManager.getInstance().stopNotify(device, "64e9837d-ca48-48c4-bb71-323e5a85b51f", "4D7280AA-9461-4916-BBA5-209CDD47E087");
    }

    private void startIndicate(BleDevice device, String serviceUuid, String characterUUID) {
        BleManager.getInstance().indicate(device, serviceUuid, characterUUID, indicateCallback);
    }

    private String configIndex0B;
    private String configIndex0C;
    private String configIndex0E;

    /**
     * The locals shadow the fields of the same names. All three cached values must be present to
     * skip the device query; if any one is missing, all three are read from the device again.
     */
    private void loadConfig() {
        String configIndex0B = AppPrefs.getString("CONFIG_INDEX_0B", null);
        String configIndex0C = AppPrefs.getString("CONFIG_INDEX_0C", null);
        String configIndex0E = AppPrefs.getString("CONFIG_INDEX_0E", null);

        if (configIndex0B != null && configIndex0C != null && configIndex0E != null) {
            applyConfig(configIndex0B, configIndex0C, configIndex0E);
        } else {
            startConfigRead();
        }
    }

    private void applyConfig(String configIndex0B, String configIndex0C, String configIndex0E) {
        uploadParam.setCONFIG_INDEX_0B(configIndex0B);
        uploadParam.setCONFIG_INDEX_0C(configIndex0C);
        uploadParam.setCONFIG_INDEX_0E(configIndex0E);
        readTemperature();
    }

    /**
     * First of three reads. Each success stores bytesToString of the reply and starts the next
     * read. Any failure calls notifyFailed and ends the chain, so listeners get a param only after
     * all three reads succeed.
     */
    private void readTemperature() {
        BleManager.getInstance().read(
                device,
                "0000181a-0000-1000-8000-00805f9b34fb",
                "00002a6e-0000-1000-8000-00805f9b34fb",
                new BleCallback() {

                    @Override
                    public void onFailure(BleException exception) {
                        notifyFailed();
                    }

                    @Override
                    public void onSuccess(byte[] data) {
                        uploadParam.setTEMPERATURE(BleUtils.bytesToString(data));
                        // Humidity is read only after temperature has been stored.
                        readHumidity();
                    }
                });
    }

    private void readHumidity() {
        BleManager.getInstance().read(
                device,
                "0000181a-0000-1000-8000-00805f9b34fb",
                "00002a6f-0000-1000-8000-00805f9b34fb",
                new BleCallback() {

                    @Override
                    public void onFailure(BleException exception) {
                        notifyFailed();
                    }

                    @Override
                    public void onSuccess(byte[] data) {
                        uploadParam.setHUMIDITY(BleUtils.bytesToString(data));
                        readPsData();
                    }
                });
    }

    private void readPsData() {
        BleManager.getInstance().read(
                device,
                "64e9837d-ca48-48c4-bb71-323e5a85b51f",
                "B781A184-45E1-4653-8703-21359BF4205E",
                new BleCallback() {

                    @Override
                    public void onFailure(BleException exception) {
                        notifyFailed();
                    }

                    @Override
                    public void onSuccess(byte[] data) {
                        uploadParam.setPS_DATA(BleUtils.bytesToString(data));
                        // The param now holds the notify payload, the three config values,
                        // temperature, humidity and PS data.
                        notifyDataReceived(uploadParam);
                    }
                });
    }

    private void startConfigRead() {
        readConfigFromDevice();
    }

    /**
     * Config protocol: write a one-byte index to the command characteristic, then read the reply
     * from the response characteristic. Index 0B is queried first and its reply goes into
     * configIndex0B.
     */
    private void readConfigFromDevice() {
        BleManager.getInstance().write(
                device,
                "6AF2EE35-F7DD-4189-BDD8-5D653FB8B611",
                "90B9DDA9-E8D4-4B26-BD6C-EB08288C61CE",
                BleUtils.hexToBytes("0B"),
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        BleManager.getInstance().read(
                                device,
                                "6AF2EE35-F7DD-4189-BDD8-5D653FB8B611",
                                "11CFA744-2FBB-4262-9B1B-E68C27A21118",
                                new BleCallback() {
                                    @Override
                                    public void onFailure(BleException exception) {
                                        notifyFailed();
                                    }

                                    @Override
                                    public void onSuccess(byte[] data) {
                                        configIndex0B = BleUtils.bytesToString(data);
                                        // The next query starts only after this reply is stored,
                                        // so each reply lines up with the index that was just
                                        // written.
                                        readConfig0E();
                                    }
                                });
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        notifyFailed();
                    }
                });
    }

    /**
     * Writes index 0C and stores the reply in configIndex0C, then continues with
     * readConfig0EThenSerial.
     */
    private void readConfig0E() {
        BleManager.getInstance().write(
                device,
                "6AF2EE35-F7DD-4189-BDD8-5D653FB8B611",
                "90B9DDA9-E8D4-4B26-BD6C-EB08288C61CE",
                BleUtils.hexToBytes("0C"),
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        BleManager.getInstance().read(
                                device,
                                "6AF2EE35-F7DD-4189-BDD8-5D653FB8B611",
                                "11CFA744-2FBB-4262-9B1B-E68C27A21118",
                                new BleCallback() {
                                    @Override
                                    public void onFailure(BleException exception) {
                                        notifyFailed();
                                    }

                                    @Override
                                    public void onSuccess(byte[] data) {
                                        configIndex0C = BleUtils.bytesToString(data);
                                        readConfig0EThenSerial();
                                    }
                                });
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        notifyFailed();
                    }
                });
    }

    /**
     * Persists all three values so that later indications take the cached branch in loadConfig.
     */
    private void saveConfig() {
        AppPrefs.putString("CONFIG_INDEX_0B", configIndex0B);
        AppPrefs.putString("CONFIG_INDEX_0C", configIndex0C);
        AppPrefs.putString("CONFIG_INDEX_0E", configIndex0E);
    }

    /**
     * Reads the reply to the 0E write. Saving happens before applyConfig, so the cache is filled
     * even if the sensor reads that follow fail.
     */
    private void readSerialAndApply() {
        BleManager.getInstance().read(
                device,
                "6AF2EE35-F7DD-4189-BDD8-5D653FB8B611",
                "11CFA744-2FBB-4262-9B1B-E68C27A21118",
                new BleCallback() {
                    @Override
                    public void onFailure(BleException exception) {
                        notifyFailed();
                    }

                    @Override
                    public void onSuccess(byte[] data) {
                        configIndex0E = BleUtils.bytesToString(data);
                        saveConfig();
                        applyConfig(configIndex0B, configIndex0C, configIndex0E);
                    }
                });
        }

        /**
         * Last config query: writes index 0E, and readSerialAndApply then reads its reply.
         */
        private void readConfig0EThenSerial() {
            BleManager.getInstance().write(
                device,
                "6AF2EE35-F7DD-4189-BDD8-5D653FB8B611",
                "90B9DDA9-E8D4-4B26-BD6C-EB08288C61CE",
                BleUtils.hexToBytes("0E"),
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        readSerialAndApply();
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        notifyFailed();
                    }
                });
    }

    /**
     * The flag is set before the scan is registered on a background task, so the first callback
     * already sees the connect mode.
     */
    private void startScanAndConnect() {
        connectOnFound = true;
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                registerScanCallback();
            }
        });
    }

    private void startScanOnly() {
        connectOnFound = false;
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                registerScanCallback();
            }
        });
    }

    private void registerScanCallback() {
        BleManager.getInstance().scan(scanCallback);
    }

    /**
     * Waits for the delay and then starts a scan in report-only mode, which overrides any earlier
     * connect mode.
     */
    public void scheduleScan(long delay) {
        ThreadUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                startScanOnly();
            }
        }, delay);
    }

    private void onDeviceFound(BleDevice device) {
        // Devices that are null, lack a MAC or were already seen are ignored. For example, a MAC
        // advertising twice in one scan is handled only once.
        if (device == null || device.getMac() == null || isDeviceKnown(device)) {
            return;
        }

        foundDevices.add(device);
        if (connectOnFound) {
            // The scan is stopped before the delayed connect is queued, so the first new device
            // wins.
            stopScan();
            connectDevice(device);
        } else {
            notifyDeviceFound(device);
        }
    }

    /**
     * Compares MACs with case-sensitive equals, unlike the case-insensitive check in
     * onConnectSuccess.
     */
    private boolean isDeviceKnown(BleDevice device) {
        boolean rst = false;
        for (int i = 0; i < foundDevices.size(); i++) {
            if (device.getMac().equals(foundDevices.get(i).getMac())) {
                rst = true;
                break;
            }
        }
        return rst;
    }

    private void notifyDeviceFound(BleDevice device) {
        for (int i = 0; i < deviceListeners.size(); i++) {
            deviceListeners.get(i).onDeviceFound(device);
        }
    }

    /**
     * Sets the field as well, then stores the device as a marshalled parcel encoded in Base64
     * under the key that loadSavedDevice reads.
     */
    private void saveDevice(BleDevice device) {
        this.device = device;
        AppPrefs.putString("ble_deviceInfo_nemo",
                Base64.encodeToString(ParcelUtil.marshall(this.device), Base64.DEFAULT));
    }
    //endregion

    //region outgoing api
    public void addConnectionListener(@NonNull ConnectionListener listener) {
        // The contains check stops duplicates, so a listener added twice still gets one callback
        // per event.
        if (!connectionListeners.contains(listener)) {
            this.connectionListeners.add(listener);
        }
    }

    public void addUploadListener(@NonNull UploadListener listener) {
        if (!uploadListeners.contains(listener)) {
            this.uploadListeners.add(listener);
        }
    }

    public void addDeviceListener(@NonNull DeviceFoundListener listener) {
        if (!deviceListeners.contains(listener)) {
            this.deviceListeners.add(listener);
        }
    }

    /**
     * Returns true only when BleManager reports the device as connected; a null device gives
     * false.
     */
    public boolean isDeviceConnectable(BleDevice device) {
        boolean rst = false;
        if (device == null) {
            return false;
        }

        if (BleManager.getInstance().isConnected(device)) {
            rst = true;
        }
        return rst;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public void removeConnectionListener(@NonNull ConnectionListener listener) {
        this.connectionListeners.remove(listener);
    }

    public void removeUploadListener(@NonNull UploadListener listener) {
        this.uploadListeners.remove(listener);
    }

    public void removeDeviceListener(@NonNull DeviceFoundListener listener) {
        this.deviceListeners.remove(listener);
    }

    public void connectDevice(BleDevice device) {
        Debug.log("OTA", "startAutoConnect");
        // The connect runs 1500 after the call. autoConnectMac and autoConnecting are set just
        // before it, inside the delayed task.
        ThreadUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                autoConnectMac = device.getMac();
                autoConnecting = true;
                gatt = BleManager.getInstance().connect(device, gattCallback);
            }
        }, 1500L);
    }

    public BleDevice getConnectedDevice() {
        return device;
    }

    public boolean isConnecting(){
        return BleManager.getInstance().isConnecting();
    }

    /**
     * With a restored or current device it reconnects directly; otherwise it scans and connects to
     * the first new device found.
     */
    public void connectOrRestore() {
        if (device == null) {
            startScanAndConnect();
        } else {
            connectDevice(device);
        }
    }

    public void stopScan() {
        BleManager.getInstance().stopScan();
    }

    /**
     * Scan and indication are stopped while BleManager is still initialised. Listeners are cleared
     * before disconnectAll, so they receive no disconnect events from it. Destroy comes next, and
     * then refreshGatt closes the stored gatt.
     */
    public void reset() {
        stopScan();
        stopIndicate();
        uploadListeners.clear();
        connectionListeners.clear();
        deviceListeners.clear();
        foundDevices.clear();
        BleManager.getInstance().disconnectAll();
        BleManager.getInstance().destroy();
        refreshGatt();
    }

    /**
     * Returns false when there is no gatt. Otherwise it returns refresh's result, or false if the
     * reflective call throws. In every case past the null check, the finally block disconnects and
     * closes the gatt.
     */
    public boolean refreshGatt() {
        boolean rst;
        if (gatt == null) {
            return false;
        }
        try {
            // The cache refresh is invoked before the connection is disconnected and closed.
            // hidden BluetoothGatt API, reached by reflection
            final Method refresh = gatt.getClass().getMethod("refresh");
            if (refresh == null) {
                return false;
            }
            rst = (boolean) refresh.invoke(gatt);
            Log.d("refreshDevice", "bool: " + rst);
            return rst;
        } catch (Exception e) {
            Debug.logError("ConnectorHelper_skin1", "refreshServices() An exception occured while refreshing device");
        } finally {
            gatt.disconnect();
            gatt.close();
        }
        return false;
    }
    //endregion

    public interface ConnectionListener {
        /**
         * Fired from onStartConnect when a connect attempt begins.
         */
        void onConnecting();

        void onConnected();

        /**
         * Fired both when a connect fails and when an established link drops.
         */
        void onDisconnected();
    }

    public interface UploadListener {
        /**
         * Called once per reading, after PS data completes the param.
         */
        void onDataUploaded(InstrumentUploadParam param);

        /**
         * Invoked by notifyFailed whenever a read or write in the reading chain fails; that chain
         * is not resumed.
         */
        void onIndicateReady();
    }

    public interface DeviceFoundListener {
        /**
         * Called only in report-only scans, once for each new MAC.
         */
        void onDeviceFound(BleDevice device);
    }
}
