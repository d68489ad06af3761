package com.renvozo.mobile.emma;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.renvozo.grace.http.server.ServerDataRule;
import com.renvozo.mobile.emma.utils.SQLiteHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Callable;

/** The cleansing device played through Robolectric's Bluetooth shadows, from the emma app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmmaDeviceTest {

    private static final String ADDRESS = "C4:BE:84:00:00:01";
    private static final UUID SPA = uuid("FFF0");

    @Rule
    public final ServerDataRule server = new ServerDataRule();

    private android.app.Application app;
    private BluetoothAdapter adapter;
    private BluetoothDevice emma;
    private volatile BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        emma = adapter.getRemoteDevice(ADDRESS);
        shadowOf(emma).setName("Emma");
        // Mode 3 (import) gear 2, battery 0x50 (80 %), water level 03 (44 degrees); id "SPA0001".
        BluetoothGattService spa = new BluetoothGattService(SPA, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        spa.addCharacteristic(characteristic("FFF2", BluetoothGattCharacteristic.PROPERTY_READ, new byte[]{0x32, 0x50, 0x03}));
        spa.addCharacteristic(characteristic("FFF3", BluetoothGattCharacteristic.PROPERTY_WRITE, null));
        notify = characteristic("FFF4", BluetoothGattCharacteristic.PROPERTY_NOTIFY, null);
        spa.addCharacteristic(notify);
        BluetoothGattService info = new BluetoothGattService(uuid("180A"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        info.addCharacteristic(characteristic("2A25", BluetoothGattCharacteristic.PROPERTY_READ, "SPA0001".getBytes()));
        shadowOf(emma).setGattConnectionInterceptor(newGatt -> {
            shadowOf(newGatt).addDiscoverableService(spa);
            shadowOf(newGatt).addDiscoverableService(info);
            shadowOf(newGatt).allowCharacteristicNotification(notify);
            gatt = newGatt;
        });
    }

    @Test
    public void foundEmmaConnectsShowsItsStateAndStoresAndListsTwoCleansings() throws Exception {
        Robolectric.buildActivity(ConnectingActivity.class).setup();
        waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(emma, -50, new byte[0]);
        waitFor(() -> gatt != null);
        shadowOf(gatt).notifyConnection(ADDRESS);
        Intent next = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());

        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, next).setup().get();
        TextView id = main.findViewById(R.id.tv_emma_id);
        waitFor(() -> id.getText().toString().equals("设备号 SPA0001"));
        assertEquals("80%", ((TextView) main.findViewById(R.id.tv_battery_status)).getText().toString());
        TextView temperature = main.findViewById(R.id.tv_emma_temperature);
        assertEquals("44度", temperature.getText().toString());
        // The user sets the water to 39 degrees: level 1 goes to the device.
        main.findViewById(R.id.ll_emma_temperature).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.panel_39).performClick();
        chooser.findViewById(R.id.btnPositiveButton).performClick();
        waitFor(() -> temperature.getText().toString().equals("39度"));
        assertArrayEquals(new byte[]{4, 1, 0}, shadowOf(gatt).getLatestWrittenBytes());

        // Ten seconds after connecting the app asks for the stored cleansings; the user opens the
        // records while the device sends them: two sessions a day apart, then its clock (seconds).
        waitFor(() -> Arrays.equals(shadowOf(gatt).getLatestWrittenBytes(), new byte[]{2, 0, 0}));
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class).setup().get();
        int clock = 200000;
        sendRecords(record(3, 90, 2, 60, clock - 90000), record(3, 120, 0, 0, clock - 600), new byte[12]);
        byte[] end = new byte[37];
        end[0] = (byte) 0xcc;
        end[1] = (byte) 0xdd;
        end[2] = (byte) (clock >> 24);
        end[3] = (byte) (clock >> 16);
        end[4] = (byte) (clock >> 8);
        end[5] = (byte) clock;
        send(end);

        TextView total = records.findViewById(R.id.txt_total_clean_count);
        waitFor(() -> total.getText().toString().equals("Cleansed 2 times"));
        records.onPause();
        try (Cursor rows = new SQLiteHelper(app).queryRecords(new String[]{"%"})) {
            assertEquals(2, rows.getCount());
        }
    }

    private void sendRecords(byte[]... records) {
        byte[] packet = new byte[37];
        packet[0] = (byte) 0xcc;
        for (int i = 0; i < records.length; i++) {
            System.arraycopy(records[i], 0, packet, 1 + 12 * i, 12);
        }
        send(packet);
    }

    /** One session: gear and seconds for mode 1 and mode 2 slots, the device time least significant first. */
    private static byte[] record(int gear1, int seconds1, int gear2, int seconds2, int time) {
        return new byte[]{(byte) gear1, (byte) seconds1, (byte) gear2, (byte) seconds2, 0, 0, 0, 0,
                (byte) time, (byte) (time >> 8), (byte) (time >> 16), (byte) (time >> 24)};
    }

    private void send(byte[] value) {
        notify.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        waitFor(() -> true);
    }

    /** Runs the main thread (and its delayed posts) until the condition gives a non-null value. */
    private static <T> T waitFor(Callable<T> condition) {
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

    private static BluetoothGattCharacteristic characteristic(String id, int property, byte[] value) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(id), property, 0);
        if (value != null) {
            c.setValue(value);
        }
        return c;
    }

    private static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805F9B34FB");
    }
}
