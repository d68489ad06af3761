/*
 * Keeps one BLE link for the app on top of BleManager: it scans, connects, saves the last
 * connected device to preferences and runs reads, writes and notify subscriptions one at a time
 * from a background queue. Scan hits flow from scanCallback through onDeviceFound to ScanListeners
 * or to an automatic connect, while connectCallback updates connectedDevice and gatt and fans
 * events out to ChangeListeners. Queued commands dispatch only while connectedDevice is set.
 * Results reach every DataListener as prefixed strings, and failures reach only listeners of the
 * matching type. resetConnection and disconnectAndClear empty all listener lists, so callers must
 * register again afterwards.
 */
package com.renvozo.mobile.emma.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;

import com.renvozo.mobile.emma.connector.bluetooh_v2.BleManager;
import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleGattCallback;
import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleMtuChangedCallback;
import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleNotifyCallback;
import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleReadCallback;
import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleScanCallback;
import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleWriteCallback;
import com.renvozo.mobile.emma.connector.bluetooh_v2.scan.ScanConfig;
import com.renvozo.mobile.emma.connector.bluetooh_v2.data.BleDevice;
import com.renvozo.mobile.emma.connector.bluetooh_v2.exception.BleException;
import com.renvozo.mobile.emma.connector.bluetooh_v2.utils.BleUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ConnectorHelper {

    /**
     * Receives each new device once per scan, and only while autoConnect is off, plus the end of
     * every scan.
     */
    public interface ScanListener {
        void onScanFinished();

        void onScanDevice(BleDevice device);
    }

    /**
     * onConnected fires when a connection attempt starts, onChanged after the MTU request
     * succeeds, and onDisconnected on connect failure or link loss.
     */
    public interface ChangeListener {
        void onChanged();

        void onDisconnected();

        void onConnected();
    }

    /**
     * Set when startAutoConnect's posted runnable calls connect; every path of connectCallback and
     * resetConnection set it back to false.
     */
    private boolean connecting;

    /**
     * When true, each new device found by a scan stops the scan and is connected instead of being
     * reported; resumeScan sets it to false.
     */
    private boolean autoConnect;

    /**
     * GATT handle from the last connect call, replaced on success and set to null by
     * refreshGattCache.
     */
    private BluetoothGatt gatt;

    private List<DataListener> dataListeners = new ArrayList<>();

    private List<ChangeListener> changeListeners = new ArrayList<>();

    private List<ScanListener> scanListeners = new ArrayList<>();

    /**
     * Last connected device, or the one restored from preferences at construction; the command
     * thread leaves commands queued while this is null.
     */
    private BleDevice connectedDevice;

    private String macAddress;

    /**
     * Devices seen in the current scan, used to report each MAC once; cleared at every scan start.
     */
    private List<BleDevice> scannedDevices = new ArrayList<>();

    /**
     * Connection callback passed to every BleManager.connect call made by startAutoConnect.
     */
    private BleGattCallback connectCallback = new BleGattCallback() {

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            Logger.logInfo("onConnectSuccess");
            connecting = false;
            // Only a different device, with the MAC compared ignoring case, is written to
            // preferences, so reconnecting to the same device skips the write.
            if (connectedDevice == null || !connectedDevice.getMac().equalsIgnoreCase(bleDevice.getMac())) {
                saveDevice(bleDevice);
            }
            // Keeps the new BleDevice instance even when the MAC matched and saveDevice was
            // skipped.
            connectedDevice = bleDevice;
            ConnectorHelper.this.gatt = gatt;
            // ChangeListeners get onChanged only after this MTU request succeeds; a failed request
            // is just logged, and no onChanged follows.
            requestMtu(bleDevice, 100);

        }

        @Override
        public void onConnectFail(BleException exception) {
            Logger.logError("onConnectFail =" + exception.getDescription());
            notifyDisconnected();
            connecting = false;
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            connecting = false;
            notifyDisconnected();

            // enableNotify here calls BleManager.stopNotify, ending the FFF0/FFF4 subscription on
            // connectedDevice after the link drops.
            enableNotify();
        }

        @Override
        public void onStartConnect() {
            // onConnected is sent when the attempt begins, not when it succeeds; success is
            // signalled later through onChanged.
            notifyConnected();
        }

    };

    /**
     * Routes a failure by command type, 1 for reads and 3 for notify. For example, a failed read
     * with type 1 reaches listeners built with 1 or 0 but not a listener built with 3.
     */
    private void dispatchFailure(int type) {
        for (int i = 0; i < dataListeners.size(); i++) {
            // type 0 receives every failure
            if (dataListeners.get(i).type == type || dataListeners.get(i).type == 0) {
                dataListeners.get(i).onFailure();
            }
        }
    }

    /**
     * Asks BleManager for the given MTU. Success fans onChanged out to every ChangeListener;
     * failure is only logged.
     */
    private void requestMtu(final BleDevice bleDevice, int mtu) {
        BleManager.getInstance().setMtu(bleDevice, mtu, new BleMtuChangedCallback() {
            @Override
            public void onMtuChanged(int mtu) {
                Logger.logDebug("ConnectorHelper", "onMtuChanged  mtu:" + mtu);
                notifyChangeListeners();
            }

            @Override
            public void onSetMTUFailure(BleException exception) {
                Logger.logDebug("ConnectorHelper", "onSetMTUFailure" + exception.getDescription());
            }
        });
    }

    /**
     * Scan callback handed to BleManager.startScan; it feeds onDeviceFound and notifyScanFinished.
     */
    private BleScanCallback scanCallback = new BleScanCallback() {

        @Override
        public void onScanStarted(boolean isScanning) {
            Logger.logDebug("ConnectorHelper", "onScanStarted");
            // Clearing here lets every new scan report each device afresh.
            scannedDevices.clear();
        }

        @Override
        public void onLeScan(BleDevice bleDevice) {
            super.onLeScan(bleDevice);
        }

        @Override
        public void onScanning(BleDevice result) {
            Logger.logDebug("ConnectorHelper", "onScanning");
            Logger.logDebug("ConnectorHelper", "----result:" + result.getName());
            onDeviceFound(result);
        }

        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {
            Logger.logDebug("ConnectorHelper", "onScanFinished");
            // The result list is ignored because listeners already received the devices one by one
            // through onDeviceFound.
            notifyScanFinished();
        }
    };

    /**
     * Appends under the cmdQueue lock, which the command thread also holds while it takes and
     * dispatches a command, so an add can wait for a dispatch to finish.
     */
    private void addCommand(BleCommand cmd) {
        synchronized (cmdQueue) {
            Logger.logInfo("addCmd");
            cmdQueue.add(cmd);
        }
    }

    /**
     * Sends every result to every DataListener whatever its type; the listener tells results apart
     * by the type argument and by the prefix before '#'.
     */
    private void notifyDataChanged(String data, int type) {
        Logger.logInfo("ConnectorHelper:notifyDataChanged:" + dataListeners.size());
        for (int i = 0; i < dataListeners.size(); i++) {
            dataListeners.get(i).onDataReceived(data, type);
        }
    }

    /**
     * Queues a type 1 command; the callback runs after the command thread dispatches it to
     * BleManager.
     */
    private void enqueueRead(String uuid_service, String uuid_characteristic, BleReadCallback callback) {
        addCommand(new BleCommand(uuid_service, uuid_characteristic, callback, 1));
    }

    /**
     * Ignores null devices, devices without a MAC and MACs already seen in this scan.
     */
    private void onDeviceFound(BleDevice device) {
        if (device != null && device.getMac() != null && !isDeviceScanned(device)) {
            scannedDevices.add(device);
            // cancelConnect only stops the scan, so the scan ends before the delayed connect
            // starts.
            if (autoConnect) {
                cancelConnect();
                startAutoConnect(device);
            } else {
                notifyScanListeners(device);
            }
        }
    }

    /**
     * Linear search by exact, case-sensitive MAC string.
     */
    private boolean isDeviceScanned(BleDevice device) {
        boolean have = false;

        for (int i = 0; i < scannedDevices.size(); i++) {
            if (device.getMac().equals(scannedDevices.get(i).getMac())) {
                have = true;
                break;
            }
        }

        return have;
    }

    private void notifyScanListeners(BleDevice device) {
        for (int i = 0; i < scanListeners.size(); i++) {
            scanListeners.get(i).onScanDevice(device);
        }
    }

    /**
     * Stores the device as Base64 text of its Parcel bytes under ble_deviceInfo, and
     * loadSavedDevice reverses this. SharePreferenceUtil.init must have run first because
     * putString uses the preferences object directly.
     */
    private void saveDevice(BleDevice bleDevice) {
        connectedDevice = bleDevice;
        SharePreferenceUtil.putString("ble_deviceInfo", Base64.encodeToString(ParcelUtil.marshall(connectedDevice), Base64.DEFAULT));
    }

    /**
     * Restores the saved device before init starts the command thread, so with a saved device,
     * queued commands can dispatch before any connection is made.
     */
    private ConnectorHelper() {
        loadSavedDevice();
        init();
    }

    // 是否保存过连接过的设备
    public static boolean hasSavedDevice() {
        // Initialises preferences itself, so it works even if nothing else has called init yet.
        SharePreferenceUtil.init();
        return SharePreferenceUtil.getString("ble_deviceInfo", null) != null;
    }

    /**
     * The holder class creates the single instance on the first call, through JVM class
     * initialisation.
     */
    public static ConnectorHelper getInstance() {
        return ConnectorHolder.INSTANCE;
    }

    private void init() {
        BleManager.getInstance().init(ApplicationHolder.getApplication());
        // Turns logging on and sets 7 connect retries and a scan timeout of 15000.
        BleManager.getInstance().setLogEnable(true).setConnectRetry(7).setScanTimeout(15000);
        UUID[] serviceUuids = {UUID.fromString("00001800-0000-1000-8000-00805F9B34FB".toLowerCase())};
        // Operate timeout of 200000, with BleManager's own reconnect turned off.
        ScanConfig bleScanConfig = new ScanConfig.Builder().setOperateTimeout(200000L).setReconnect(false).build();
        BleManager.getInstance().setScanConfig(bleScanConfig);

        // Starts the one long-running consumer of cmdQueue; the constructor runs once, so this
        // starts once.
        startCommandThread();
    }

    /**
     * Calls stopNotify on connectedDevice for the same FFF0/FFF4 pair that startNotify subscribes
     * to.
     */
    private void enableNotify() {
        BleManager.getInstance().stopNotify(connectedDevice, "0000FFF0-0000-1000-8000-00805F9B34FB", "0000FFF4-0000-1000-8000-00805F9B34FB");
    }

    private void startScan() {
        // Skips the call when a scan is already running, so repeated resumeScan calls do not
        // restart it.
        if (!BleManager.getInstance().isScanning()) {
            BleManager.getInstance().startScan(scanCallback);
        }
    }

    private void notifyScanFinished() {
        for (int i = 0; i < scanListeners.size(); i++) {
            scanListeners.get(i).onScanFinished();
        }
    }

    private void notifyChangeListeners() {
        Logger.logInfo("changeListenerList =" + changeListeners.size());
        for (int i = 0; i < changeListeners.size(); i++) {
            changeListeners.get(i).onChanged();
        }
    }

    private void notifyConnected() {
        for (int i = 0; i < changeListeners.size(); i++) {
            changeListeners.get(i).onConnected();
        }
    }

    private void notifyDisconnected() {
        for (int i = 0; i < changeListeners.size(); i++) {
            changeListeners.get(i).onDisconnected();
        }
    }

    /**
     * Returns null and leaves connectedDevice unchanged when nothing is saved or preferences are
     * not initialised.
     */
    private BleDevice loadSavedDevice() {
        String deviceSaved = SharePreferenceUtil.getString("ble_deviceInfo", null);

        if (deviceSaved != null) {
            Parcel parcel = ParcelUtil.unmarshall(Base64.decode(deviceSaved, Base64.DEFAULT));
            connectedDevice = BleDevice.CREATOR.createFromParcel(parcel);
            return connectedDevice;
        } else {
            return null;
        }
    }

    /**
     * Posts to the main handler, so after the delay resumeScan runs on the main thread and then
     * moves the scan start to the pool.
     */
    public void resumeScanDelayed(long delay) {
        ThreadUtil.postDelayed(new Runnable() {

            @Override
            public void run() {
                resumeScan();

            }
        }, delay);
    }


    /**
     * A listener already in the list, compared by equals, is not added again, so it is called once
     * per event; the other add methods follow the same rule.
     */
    public void addChangeListener(@NonNull ChangeListener listener) {
        if (!changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public void addScanListener(@NonNull ScanListener listener) {
        if (!scanListeners.contains(listener)) {
            scanListeners.add(listener);
        }
    }

    public void addDataListener(@NonNull DataListener listener) {
        if (!dataListeners.contains(listener)) {
            dataListeners.add(listener);
        }
    }

    /**
     * Queues a type 3 command that subscribes to notifications on the given characteristic.
     */
    public void enqueueNotify(String uuid_service, String uuid_notify, BleNotifyCallback callback) {
        addCommand(new BleCommand(uuid_service, uuid_notify, callback, 3));
    }

    /**
     * Queues a type 2 command that carries the bytes to write; writes run in enqueue order
     * together with reads and notifies.
     */
    public void enqueueWrite(String uuid_service, String uuid_write, byte[] data, BleWriteCallback callback) {
        addCommand(new BleCommand(uuid_service, uuid_write, callback, data, 2));
    }

    /**
     * Writes to characteristic FFF3 of service FFF0.
     */
    public void writeDefaultData(byte[] data, BleWriteCallback callback) {
        enqueueWrite("0000FFF0-0000-1000-8000-00805F9B34FB", "0000FFF3-0000-1000-8000-00805F9B34FB", data, callback);
    }

    /**
     * Returns false for null without asking BleManager.
     */
    public boolean isDeviceConnected(BleDevice result) {
        Logger.logInfo("isDeviceConnected");
        if (result == null) {
            return false;
        } else {
            return BleManager.getInstance().isConnected(result);
        }
    }

    public BleDevice getConnectedDevice() {
        return connectedDevice;
    }

    /**
     * Connects 100 ms later on the main handler.
     */
    public void startAutoConnect(final BleDevice device) {
        Logger.logInfo("startAutoConnect");
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // If getMac throws, the error is logged and connect still runs.
                    macAddress = device.getMac();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("ConnectorHelper", "mac = " + macAddress);
                }
                connecting = true;
                // The returned handle is kept until onConnectSuccess replaces it with the one from
                // the callback.
                gatt = BleManager.getInstance().connect(device, connectCallback);
            }
        }, 100L);
    }

    /**
     * OTA bytes go through the same queue as every other command, so each chunk waits behind the
     * commands queued before it.
     */
    public void writeOtaData(byte[] data, BleWriteCallback callback) {
        enqueueWrite("f000ffd0-0451-4000-b000-000000000000", "f000ffd1-0451-4000-b000-000000000000", data, callback);
    }

    public boolean isBluetoothEnabled() {
        return BleManager.getInstance().isBluetoothEnabled();
    }

    public boolean enableBluetooth() {
        return BleManager.getInstance().enableBluetooth();
    }

    /**
     * Checks the stored device, which may be one restored from preferences, against BleManager's
     * live connection state.
     */
    public boolean isCurrentDeviceConnected() {
        if (connectedDevice == null) {
            return false;
        } else {
            return BleManager.getInstance().isConnected(connectedDevice);
        }
    }

    /**
     * Each change arrives at every DataListener as hex text with type 3, and a subscribe failure
     * goes to listeners of type 3 or 0.
     */
    public void startNotify() {
        Logger.logDebug("ConnectorHelper", "startNotify");
        enqueueNotify("0000FFF0-0000-1000-8000-00805F9B34FB", "0000FFF4-0000-1000-8000-00805F9B34FB", new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                Logger.logDebug("ConnectorHelper", "onNotifySuccess");
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                Logger.logError("ConnectorHelper", exception.toString());
                dispatchFailure(3);
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                Logger.logDebug("ConnectorHelper", BleUtils.formatHexString(data));
                notifyDataChanged(BleUtils.formatHexString(data), 3);

            }
        });
    }

    /**
     * The result is delivered as "4#" plus the bytes formatted as hex by BleUtils, with type 1.
     */
    public void readDeviceName() {
        enqueueRead("00001800-0000-1000-8000-00805F9B34FB", "00002A00-0000-1000-8000-00805F9B34FB", new BleReadCallback() {

            @Override
            public void onReadFailure(BleException exception) {
                dispatchFailure(1);
            }

            @Override
            public void onReadSuccess(byte[] data) {
                String name = BleUtils.formatHexString(data);
                notifyDataChanged("4#" + name, 1);
            }
        });
    }

    /**
     * Delivers "3#" plus the value as text, with type 1.
     */
    public void readDeviceId() {
        Logger.logInfo("readDeviceID");
        enqueueRead("0000180A-0000-1000-8000-00805F9B34FB", "00002A25-0000-1000-8000-00805F9B34FB", new BleReadCallback() {

            @Override
            public void onReadFailure(BleException exception) {
                Logger.logError(" onReadFailure readDeviceID:" + exception.getCode() + "-" + exception.getDescription());
                // A failure whose description contains this text also disconnects the current gatt
                // before failure listeners are told.
                if (exception.getDescription().contains("gatt readCharacteristic fail")) {
                    gatt.disconnect();
                }
                dispatchFailure(1);
            }

            @Override
            public void onReadSuccess(byte[] data) {
                // Decodes the bytes with the platform default charset.
                String id = new String(data);
                Logger.logInfo(" onReadSuccess readDeviceID:" + id);
                notifyDataChanged("3#" + id, 1);
            }

        });
    }

    /**
     * The result is delivered as "2#" plus hex text, with type 1.
     */
    public void readModelAndBattery() {
        Logger.logInfo("readModelAndBatteryInfo");
        enqueueRead("0000FFF0-0000-1000-8000-00805F9B34FB", "0000FFF2-0000-1000-8000-00805F9B34FB", new BleReadCallback() {

            @Override
            public void onReadFailure(BleException exception) {
                Logger.logError(" onReadFailure readModelAndBatteryInfo:" + exception.getCode() + "-" + exception.getDescription());
                dispatchFailure(1);
            }

            @Override
            public void onReadSuccess(byte[] data) {
                String result = BleUtils.formatHexString(data);
                Logger.logInfo(" onReadSuccess readModelAndBatteryInfo:" + result);
                notifyDataChanged("2#" + result, 1);
            }

        });
    }

    /**
     * Turns autoConnect off so that found devices go to ScanListeners, then starts a scan on a
     * pool thread.
     */
    public void resumeScan() {
        autoConnect = false;
        ThreadUtil.execute(new Runnable() {

            @Override
            public void run() {
                startScan();

            }
        });
    }

    /**
     * Only stops scanning: any exception from stopScan is printed and swallowed, and an existing
     * connection is left in place.
     */
    public void cancelConnect() {
        try {
            BleManager.getInstance().stopScan();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stops scan and notify, drops every listener and every scanned device, then disconnects,
     * refreshes and closes gatt.
     */
    public void resetConnection() {
        cancelConnect();
        enableNotify();
        dataListeners.clear();
        changeListeners.clear();
        scanListeners.clear();
        scannedDevices.clear();
        // Started and then stopped, so the connection manager ends up stopped.
        BleManager.getInstance().startConnectionManager();
        BleManager.getInstance().stopConnectionManager();
        refreshGattCache();
        connecting = false;
    }

    /**
     * Like resetConnection, but leaves gatt, the connection manager and connecting untouched.
     */
    public void disconnectAndClear() {
        cancelConnect();
        enableNotify();
        dataListeners.clear();
        changeListeners.clear();
        scanListeners.clear();
        scannedDevices.clear();
    }

    public void stopScan() {
        BleManager.getInstance().stopScan();
        // resetConnection leaves the connection manager stopped; the scan screen connects after this.
        BleManager.getInstance().startConnectionManager();
    }

    /**
     * Disconnects the gatt, calls the hidden BluetoothGatt.refresh() by reflection to clear cached
     * services, then closes it. Returns false when gatt is null, the method is missing or it
     * throws.
     */
    @SuppressLint("NewApi")
    public boolean refreshGattCache() {
        boolean bool = false;

        if (gatt == null) {
            return bool;
        } else {
            try {
                gatt.disconnect();
                Method localMethod = gatt.getClass().getMethod("refresh", new Class[0]);
                if (localMethod != null) {
                    bool = ((Boolean) localMethod.invoke(gatt, new Object[0])).booleanValue();
                    Logger.logInfo("bool: " + bool);
                }
            } catch (Exception localException) {
                Logger.logError("ConnectorHelper", "refreshServices() An exception occured while refreshing device");
            }
            // Closed and set to null even when refresh failed, so a later call returns false at
            // once.
            gatt.close();
            gatt = null;
            return bool;
        }
    }


    /**
     * Loop flag for the command thread; the loop ends once it becomes true.
     */
    boolean stopped = false;

    /**
     * FIFO of pending BLE commands, guarded by its own monitor.
     */
    ArrayList<BleCommand> cmdQueue = new ArrayList<BleCommand>();

    /**
     * Each call starts another consumer loop on a pool thread, all reading the same queue.
     */
    public void startCommandThread() {
        ThreadUtil.execute(new Runnable() {

            @Override
            public void run() {
                // one queued command every 200 ms: 1 read, 2 write, 3 notify
                while (!stopped) {
                    try {
                        synchronized (cmdQueue) {
                            // Commands stay queued while no device is known and run in order once
                            // one is.
                            if (cmdQueue.size() > 0 && connectedDevice != null) {
                                Logger.logInfo("remove cmd =" + cmdQueue.size());
                                BleCommand currentCommand = cmdQueue.get(0);
                                // Removed before dispatch, so a command that throws is dropped and
                                // not retried.
                                cmdQueue.remove(0);
                                if (currentCommand != null) {
                                    if (currentCommand.type == 1) {
                                        BleManager.getInstance().readCharacteristic(connectedDevice, currentCommand.serviceUuid, currentCommand.characteristicUuid,
                                                (BleReadCallback) currentCommand.connection);
                                    } else if (currentCommand.type == 2) {
                                        BleManager.getInstance().writeCharacteristic(connectedDevice, currentCommand.serviceUuid, currentCommand.characteristicUuid, currentCommand.data,
                                                (BleWriteCallback) currentCommand.connection);
                                    } else if (currentCommand.type == 3) {
                                        BleManager.getInstance().enableNotify(connectedDevice, currentCommand.serviceUuid, currentCommand.characteristicUuid,
                                                (BleNotifyCallback) currentCommand.connection);
                                    }
                                }
                            }
                        }
                        // Sleeps outside the lock, so producers can add commands during the wait.
                        Thread.sleep(200L);
                    } catch (Exception e) {
                        // A callback whose type does not match the command, or a BleManager error,
                        // ends up here; the loop then moves on to the next command.
                        e.printStackTrace();
                        Logger.logError("wrong cmd type drop it!");
                    }

                }
            }
        });

    }

    /**
     * Reads characteristic 2A26 the same way readDeviceId does, and delivers "5#" plus the text.
     */
    public void readDeviceVersion() {
        Logger.logInfo("readDeviceVersion");
        enqueueRead("0000180A-0000-1000-8000-00805F9B34FB", "00002A26-0000-1000-8000-00805F9B34FB", new BleReadCallback() {

            @Override
            public void onReadFailure(BleException exception) {
                Logger.logError(" onReadFailure readDeviceID:" + exception.getCode() + "-" + exception.getDescription());
                if (exception.getDescription().contains("gatt readCharacteristic fail")) {
                    gatt.disconnect();
                }
                dispatchFailure(1);
            }

            @Override
            public void onReadSuccess(byte[] data) {
                String id = new String(data);
                Logger.logInfo(" onReadSuccess readDeviceVersion:" + id);
                notifyDataChanged("5#" + id, 1);
            }

        });
    }

    /**
     * INSTANCE is built, which loads the saved device and starts the command thread, the first
     * time getInstance touches this class.
     */
    private static class ConnectorHolder {
        private static final ConnectorHelper INSTANCE = new ConnectorHelper();
    }

}
