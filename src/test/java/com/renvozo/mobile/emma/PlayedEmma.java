package com.renvozo.mobile.emma;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Looper;

import com.renvozo.mtmfgj.StartApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/**
 * The cleansing device for the tests, played through Robolectric's Bluetooth shadows: it
 * advertises as "Emma", offers its services once connected (mode 3 gear 2, battery 80 %, water
 * level 03, id SPA0001, firmware V10003) and sends what a test hands it as notifications.
 */
public final class PlayedEmma {

    static final String ADDRESS = "C4:BE:84:00:00:01";

    final Application app;
    final BluetoothAdapter adapter;
    final BluetoothDevice device;
    volatile BluetoothGatt gatt;
    private final BluetoothGattCharacteristic notify;

    PlayedEmma() throws Exception {
        app = RuntimeEnvironment.getApplication();
        adapter = bluetoothOn(app);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("Emma");
        BluetoothGattService spa = new BluetoothGattService(uuid("FFF0"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        spa.addCharacteristic(characteristic(uuid("FFF2"), BluetoothGattCharacteristic.PROPERTY_READ, new byte[]{0x32, 0x50, 0x03}));
        spa.addCharacteristic(characteristic(uuid("FFF3"), BluetoothGattCharacteristic.PROPERTY_WRITE, null));
        notify = characteristic(uuid("FFF4"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, null);
        spa.addCharacteristic(notify);
        BluetoothGattService info = new BluetoothGattService(uuid("180A"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        info.addCharacteristic(characteristic(uuid("2A25"), BluetoothGattCharacteristic.PROPERTY_READ, "SPA0001".getBytes()));
        info.addCharacteristic(characteristic(uuid("2A26"), BluetoothGattCharacteristic.PROPERTY_READ, "V10003".getBytes()));
        BluetoothGattService oad = new BluetoothGattService(UUID.fromString("f000ffd0-0451-4000-b000-000000000000"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        oad.addCharacteristic(characteristic(UUID.fromString("f000ffd1-0451-4000-b000-000000000000"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, null));
        offerOnConnect(device, notify, newGatt -> gatt = newGatt, spa, info, oad);
    }

    /** When the app connects to the device, it offers the services and lets the characteristic notify. */
    public static void offerOnConnect(BluetoothDevice device, BluetoothGattCharacteristic notifying,
                                      Consumer<BluetoothGatt> connected, BluetoothGattService... services) {
        shadowOf(device).setGattConnectionInterceptor(newGatt -> {
            for (BluetoothGattService service : services) {
                shadowOf(newGatt).addDiscoverableService(service);
            }
            shadowOf(newGatt).allowCharacteristicNotification(notifying);
            connected.accept(newGatt);
        });
    }

    /** Sets the host up as a device (StartApp.setUpDevice) with Bluetooth switched on; returns the adapter. */
    public static BluetoothAdapter bluetoothOn(Application app) throws Exception {
        StartApp.setUpDevice(app);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    /** Opens the scan screen, is found and connects; returns the intent of the screen it leads to. */
    Intent connectFromScanScreen() {
        Robolectric.buildActivity(ConnectingActivity.class).setup();
        appear(device);
        waitFor(() -> gatt != null);
        shadowOf(gatt).notifyConnection(ADDRESS);
        Intent next = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Shows the device to the app's next scan, close by. */
    void appear(BluetoothDevice advertiser) {
        waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(advertiser, -50, new byte[0]);
    }

    byte[] written() {
        return shadowOf(gatt).getLatestWrittenBytes();
    }

    void send(byte[] value) {
        notify.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        waitFor(() -> true);
    }

    /** Runs the main thread (and its delayed posts) until the condition gives a value other than null or false. */
    public static <T> T waitFor(Callable<T> condition) {
        try {
            for (int i = 0; i < 150; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                T value = condition.call();
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    public static BluetoothGattCharacteristic characteristic(UUID id, int property, byte[] value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(id, property, 0);
        if (value != null) {
            c.setValue(value);
        }
        return c;
    }

    private static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805F9B34FB");
    }
}
