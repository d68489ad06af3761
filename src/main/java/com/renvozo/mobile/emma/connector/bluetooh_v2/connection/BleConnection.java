package com.renvozo.mobile.emma.connector.bluetooh_v2.connection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.renvozo.mobile.emma.connector.bluetooh_v2.BleManager;
import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleGattCallback;
import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleMtuChangedCallback;
import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleNotifyCallback;
import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleReadCallback;
import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleRequest;
import com.renvozo.mobile.emma.connector.bluetooh_v2.callback.BleWriteCallback;
import com.renvozo.mobile.emma.connector.bluetooh_v2.data.BleConnectState;
import com.renvozo.mobile.emma.connector.bluetooh_v2.data.BleDevice;
import com.renvozo.mobile.emma.connector.bluetooh_v2.exception.BleException;
import com.renvozo.mobile.emma.connector.bluetooh_v2.exception.OtherException;
import com.renvozo.mobile.emma.connector.bluetooh_v2.utils.BleLogger;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The GATT link to one device: connects (retrying up to the manager's retry count), discovers
 * services, registers itself with the connection manager, and runs characteristic operations,
 * delivering their results on the main thread.
 */
public class BleConnection {

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BleDevice bleDevice;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, BleNotifyCallback> notifyCallbacks = new ConcurrentHashMap<>();
    private final Map<String, BleRequest> pending = new ConcurrentHashMap<>();
    private BleGattCallback gattCallback;
    private BleMtuChangedCallback mtuCallback;
    private BluetoothGatt bluetoothGatt;
    private BleConnectState state = BleConnectState.CONNECT_IDLE;
    private boolean activeDisconnect;
    private int retries;

    public BleConnection(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public BleDevice getDevice() {
        return bleDevice;
    }

    public BleConnectState getState() {
        return state;
    }

    public synchronized BluetoothGatt connect(BleDevice device, boolean autoConnect, BleGattCallback callback) {
        this.gattCallback = callback;
        this.activeDisconnect = false;
        state = BleConnectState.CONNECT_CONNECTING;
        callback.onStartConnect();
        BluetoothDevice remote = device.getDevice();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bluetoothGatt = remote.connectGatt(BleManager.getInstance().getContext(), autoConnect, coreCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            bluetoothGatt = remote.connectGatt(BleManager.getInstance().getContext(), autoConnect, coreCallback);
        }
        if (bluetoothGatt == null) {
            state = BleConnectState.CONNECT_FAILURE;
            callback.onConnectFail(new OtherException("GATT connect exception occurred!"));
        }
        return bluetoothGatt;
    }

    public synchronized void disconnect() {
        activeDisconnect = true;
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            if (state == BleConnectState.CONNECT_CONNECTED) {
                // the state-change callback closes the GATT and reports the disconnect
                return;
            }
            bluetoothGatt.close();
        }
        state = BleConnectState.CONNECT_DISCONNECT;
        BleManager.getInstance().getConnectionManager().removeConnection(this);
    }

    public Operator getGatt() {
        return new Operator();
    }

    public void removeKey(String key) {
        BleNotifyCallback callback = notifyCallbacks.remove(key);
        if (callback != null) {
            notifyCallbacks.values().remove(callback);
        }
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    private void fail(final BleRequest request, final String message) {
        if (request == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                request.onFailure(new BleException(101, message));
            }
        });
    }

    private static String descriptorKey(BluetoothGattCharacteristic characteristic) {
        return characteristic.getUuid() + "/" + CLIENT_CONFIG;
    }

    /** Operations on the connected GATT. */
    public class Operator {

        public void setMtu(int mtu, BleMtuChangedCallback callback) {
            mtuCallback = callback;
            if (bluetoothGatt == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                    || !bluetoothGatt.requestMtu(mtu)) {
                mtuCallback = null;
                fail(callback, "gatt requestMtu fail");
            }
        }

        public CharacteristicOperator getCharacteristic(String serviceUuid, String characteristicUuid) {
            BluetoothGattCharacteristic characteristic = null;
            if (bluetoothGatt != null) {
                BluetoothGattService service = bluetoothGatt.getService(UUID.fromString(serviceUuid));
                if (service != null) {
                    characteristic = service.getCharacteristic(UUID.fromString(characteristicUuid));
                }
            }
            return new CharacteristicOperator(characteristic);
        }
    }

    /** Read, write and notify on one characteristic (absent when the device lacks it). */
    public class CharacteristicOperator {
        private final BluetoothGattCharacteristic characteristic;

        CharacteristicOperator(BluetoothGattCharacteristic characteristic) {
            this.characteristic = characteristic;
        }

        public void enableNotify(BleNotifyCallback callback, String key) {
            subscribe(callback, key, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, "this characteristic can not notify");
        }

        /** Like enableNotify, for a characteristic that indicates (acknowledged notifications). */
        public void enableIndicate(BleNotifyCallback callback, String key) {
            subscribe(callback, key, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, "this characteristic can not indicate");
        }

        private void subscribe(final BleNotifyCallback callback, String key, byte[] enableValue, String failMessage) {
            boolean awaitDescriptor = characteristic != null && characteristic.getDescriptor(CLIENT_CONFIG) != null;
            if (awaitDescriptor) {
                pending.put(descriptorKey(characteristic), callback);
            }
            if (characteristic == null || !setSubscription(true, enableValue)) {
                if (awaitDescriptor) {
                    pending.remove(descriptorKey(characteristic));
                }
                fail(callback, failMessage);
                return;
            }
            notifyCallbacks.put(characteristic.getUuid().toString(), callback);
            notifyCallbacks.put(key, callback);
            if (awaitDescriptor) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onNotifySuccess();
                }
            });
        }

        public boolean disableNotify() {
            return characteristic != null && setNotification(false);
        }

        public void read(BleReadCallback callback, String key) {
            if (characteristic == null) {
                fail(callback, "this characteristic not support read!");
                return;
            }
            pending.put(characteristic.getUuid().toString(), callback);
            if (!bluetoothGatt.readCharacteristic(characteristic)) {
                pending.remove(characteristic.getUuid().toString());
                fail(callback, "gatt readCharacteristic fail");
            }
        }

        public void write(byte[] data, BleWriteCallback callback, String key) {
            if (characteristic == null) {
                fail(callback, "this characteristic not support write!");
                return;
            }
            BleRequest previous = pending.put(characteristic.getUuid().toString(), callback);
            if (!characteristic.setValue(data) || !bluetoothGatt.writeCharacteristic(characteristic)) {
                if (previous != null) {
                    pending.put(characteristic.getUuid().toString(), previous);
                } else {
                    pending.remove(characteristic.getUuid().toString());
                }
                fail(callback, "gatt writeCharacteristic fail");
            }
        }

        private boolean setNotification(boolean enable) {
            return setSubscription(enable, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }

        private boolean setSubscription(boolean enable, byte[] enableValue) {
            if (!bluetoothGatt.setCharacteristicNotification(characteristic, enable)) {
                return false;
            }
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(enable ? enableValue : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                return bluetoothGatt.writeDescriptor(descriptor);
            }
            return true;
        }
    }

    private final BluetoothGattCallback coreCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, int newState) {
            BleLogger.info("onConnectionStateChange status " + status + " newState " + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gatt.close();
                if (state == BleConnectState.CONNECT_CONNECTING
                        && retries < BleManager.getInstance().getConnectRetry()) {
                    retries++;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            connect(bleDevice, false, gattCallback);
                        }
                    });
                    return;
                }
                final boolean wasConnected = state == BleConnectState.CONNECT_CONNECTED;
                state = wasConnected ? BleConnectState.CONNECT_DISCONNECT : BleConnectState.CONNECT_FAILURE;
                BleManager.getInstance().getConnectionManager().removeConnection(BleConnection.this);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (wasConnected) {
                            gattCallback.onDisConnected(activeDisconnect, bleDevice, gatt, status);
                        } else {
                            gattCallback.onConnectFail(new BleException(101, "Gatt Exception Occurred! status " + status));
                        }
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                state = BleConnectState.CONNECT_CONNECTED;
                retries = 0;
                BleManager.getInstance().getConnectionManager().addConnection(BleConnection.this);
                post(new Runnable() {
                    @Override
                    public void run() {
                        gattCallback.onConnectSuccess(bleDevice, gatt, status);
                    }
                });
            } else {
                state = BleConnectState.CONNECT_FAILURE;
                gatt.close();
                post(new Runnable() {
                    @Override
                    public void run() {
                        gattCallback.onConnectFail(new BleException(101, "discover services fail, status " + status));
                    }
                });
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            final BleNotifyCallback callback = notifyCallbacks.get(characteristic.getUuid().toString());
            final byte[] value = characteristic.getValue();
            if (callback != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCharacteristicChanged(value);
                    }
                });
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            final BleRequest request = pending.remove(characteristic.getUuid().toString());
            final byte[] value = characteristic.getValue();
            if (request instanceof BleReadCallback) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            ((BleReadCallback) request).onReadSuccess(value);
                        } else {
                            request.onFailure(new BleException(101, "read fail, status " + status));
                        }
                    }
                });
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            final BleRequest request = pending.remove(characteristic.getUuid().toString());
            final byte[] value = characteristic.getValue();
            if (request instanceof BleWriteCallback) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            ((BleWriteCallback) request).onSuccess(1, 1, value);
                        } else {
                            request.onFailure(new BleException(101, "write fail, status " + status));
                        }
                    }
                });
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
            final BleRequest request = pending.remove(descriptorKey(descriptor.getCharacteristic()));
            if (request instanceof BleNotifyCallback) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            ((BleNotifyCallback) request).onNotifySuccess();
                        } else {
                            request.onFailure(new BleException(101, "descriptor write fail, status " + status));
                        }
                    }
                });
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, final int mtu, final int status) {
            final BleMtuChangedCallback callback = mtuCallback;
            mtuCallback = null;
            if (callback != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            callback.onMtuChanged(mtu);
                        } else {
                            callback.onSetMTUFailure(new BleException(101, "set mtu fail, status " + status));
                        }
                    }
                });
            }
        }
    };
}
