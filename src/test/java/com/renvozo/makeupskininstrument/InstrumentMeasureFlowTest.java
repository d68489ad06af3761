package com.renvozo.makeupskininstrument;

import static com.renvozo.mobile.emma.PlayedEmma.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.grace.http.server.ServerDataRule;
import com.renvozo.makeupskininstrument.ota.OtaDialog;
import com.renvozo.makeupskininstrument.ota.OtaManager;
import com.renvozo.mobile.emma.PlayedEmma;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.UUID;

/** The skin instrument played through Robolectric's Bluetooth shadows: found, measures, uploads, report;
 * the next connect offers the newer firmware the server holds. */
@RunWith(RobolectricTestRunner.class)
public class InstrumentMeasureFlowTest {

    private static final String CONFIG = "6AF2EE35-F7DD-4189-BDD8-5D653FB8B611";
    private static final String MEASURE = "64e9837d-ca48-48c4-bb71-323e5a85b51f";
    private static final String ENVIRONMENT = "0000181a-0000-1000-8000-00805f9b34fb";

    @Rule
    public final ServerDataRule server = new ServerDataRule();

    private volatile BluetoothGatt gatt;

    @Test
    public void theFoundInstrumentMeasuresUploadsShowsItsReportAndIsOfferedNewerFirmware() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = PlayedEmma.bluetoothOn(app);
        BluetoothDevice instrument = adapter.getRemoteDevice("D0:B5:C2:00:00:01");
        shadowOf(instrument).setName("beautymore SC1");

        // The device answers a config read with the value of the index last written to it.
        BluetoothGattCharacteristic configValue = characteristic("11CFA744-2FBB-4262-9B1B-E68C27A21118",
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE, null);
        BluetoothGattCharacteristic configIndex = new BluetoothGattCharacteristic(
                UUID.fromString("90B9DDA9-E8D4-4B26-BD6C-EB08288C61CE"), BluetoothGattCharacteristic.PROPERTY_WRITE, 0) {
            @Override
            public boolean setValue(byte[] value) {
                configValue.setValue(new byte[]{value[0], (byte) 0xA5});
                return super.setValue(value);
            }
        };
        BluetoothGattService config = new BluetoothGattService(UUID.fromString(CONFIG), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        config.addCharacteristic(configIndex);
        config.addCharacteristic(configValue);
        BluetoothGattCharacteristic indication = characteristic("4D7280AA-9461-4916-BBA5-209CDD47E087",
                BluetoothGattCharacteristic.PROPERTY_INDICATE, null);
        BluetoothGattService measure = new BluetoothGattService(UUID.fromString(MEASURE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        measure.addCharacteristic(indication);
        measure.addCharacteristic(characteristic("B781A184-45E1-4653-8703-21359BF4205E",
                BluetoothGattCharacteristic.PROPERTY_READ, new byte[]{0x01, 0x2C, 0x00, (byte) 0xC8}));
        BluetoothGattService environment = new BluetoothGattService(UUID.fromString(ENVIRONMENT), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        environment.addCharacteristic(characteristic("00002a6e-0000-1000-8000-00805f9b34fb",
                BluetoothGattCharacteristic.PROPERTY_READ, new byte[]{(byte) 0xE6, 0x0B}));
        environment.addCharacteristic(characteristic("00002a6f-0000-1000-8000-00805f9b34fb",
                BluetoothGattCharacteristic.PROPERTY_READ, new byte[]{0x70, 0x17}));
        // Its device information names firmware 1.0.0.
        BluetoothGattService info = new BluetoothGattService(UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        info.addCharacteristic(characteristic("00002a26-0000-1000-8000-00805f9b34fb",
                BluetoothGattCharacteristic.PROPERTY_READ, "SC1 v1.0.0".getBytes()));
        PlayedEmma.offerOnConnect(instrument, indication, newGatt -> gatt = newGatt, config, measure, environment, info);

        // Bluetooth is on: the screen looks for the instrument and connects to the first one found.
        ActivityController<InstrumentManagerActivity> opened = Robolectric.buildActivity(InstrumentManagerActivity.class).setup();
        InstrumentManagerActivity manager = opened.get();
        TextView status = manager.findViewById(R.id.instrument_status_tv);
        assertEquals("正在连接", status.getText().toString());
        waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(instrument, -50, new byte[0]);
        waitFor(() -> gatt != null);
        shadowOf(gatt).notifyConnection(instrument.getAddress());
        waitFor(() -> status.getText().toString().equals("已连接"));
        // The first connection opens the guide.
        assertEquals(InstrumentDetectingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The user presses the head on the skin: the instrument indicates a measurement.
        indication.setValue(new byte[]{0x01});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, indication);
        Intent detecting = waitFor(() -> shadowOf(app).getNextStartedActivity());
        InstrumentDetectingActivity guide = Robolectric.buildActivity(InstrumentDetectingActivity.class, detecting).setup().get();
        Intent report = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertTrue(guide.isFinishing());
        String upload = server.received().toString();
        // Readings as plain hex; config index 0B and 0C each answered for its own index.
        assertTrue(upload, upload.contains("E60B") && upload.contains("0BA5") && upload.contains("0CA5"));

        InstrumentDetectReportActivity shown = Robolectric.buildActivity(InstrumentDetectReportActivity.class, report).setup().get();
        RecyclerView list = shown.findViewById(R.id.instrument_report_rv);
        waitFor(() -> list.getChildCount() > 0);
        TextView first = list.getChildAt(0).findViewById(R.id.tVName);
        assertEquals("Moisture", first.getText().toString());
        assertEquals("62", ((TextView) list.getChildAt(0).findViewById(R.id.tVScore)).getText().toString());
        // Its level bands lie side by side, each named and as wide as its share; then "This time" shows.
        TextView low = list.getChildAt(0).findViewById(R.id.tVLevel1);
        TextView normal = list.getChildAt(0).findViewById(R.id.tVLevel2);
        TextView current = list.getChildAt(0).findViewById(R.id.tVCurrent);
        waitFor(() -> current.getVisibility() == View.VISIBLE && normal.getLeft() > 0);
        assertEquals("Low", low.getText().toString());
        assertEquals("Normal", normal.getText().toString());
        assertEquals(low.getTop(), normal.getTop());
        assertEquals(low.getRight(), normal.getLeft());
        assertEquals(40, Math.round(100f * normal.getWidth() / ((View) low.getParent()).getWidth()));

        // The server offers firmware 1.0.1: that connect fetched and unpacked it, with no offer yet.
        File image = new File(app.getExternalCacheDir(), "ota/unzip/instrument_1.0.1.bin");
        waitFor(image::isFile);
        assertEquals(600, image.length());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof OtaDialog));
        // The user leaves, the instrument goes off; the screen opened again connects anew and,
        // as the instrument runs 1.0.0, offers the upgrade.
        opened.pause().stop().destroy();
        shadowOf(gatt).notifyDisconnection(instrument.getAddress());
        BluetoothGatt old = gatt;
        Robolectric.buildActivity(InstrumentManagerActivity.class).setup();
        waitFor(() -> gatt != old);
        shadowOf(gatt).notifyConnection(instrument.getAddress());
        Dialog offer = waitFor(() -> ShadowDialog.getLatestDialog() instanceof OtaDialog ? ShadowDialog.getLatestDialog() : null);
        assertTrue(offer.isShowing());
        ViewGroup box = (ViewGroup) ((ViewGroup) offer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("New firmware 1.0.1", ((TextView) box.getChildAt(0)).getText().toString());
    }

    /** An older firmware already unpacked: the newer one the server offers is still fetched and unpacked. */
    @Test
    public void aNewerFirmwareIsFetchedWhileAnOlderOneIsUnpacked() throws Exception {
        OtaManager ota = OtaManager.getInstance();
        File dir = new File((String) ReflectionHelpers.getStaticField(OtaManager.class, "otaDir"));
        new File(dir, "instrument_1.0.1.zip").delete();
        File unzip = new File(dir, "unzip");
        File image = new File(unzip, "instrument_1.0.1.bin");
        image.delete();
        unzip.mkdirs();
        new File(unzip, "instrument_1.0.0.bin").createNewFile();

        ota.checkOtaUpdate(null, null);
        waitFor(image::isFile);
        assertEquals(600, image.length());
    }

    private static BluetoothGattCharacteristic characteristic(String id, int property, byte[] value) {
        return PlayedEmma.characteristic(UUID.fromString(id), property, value);
    }
}
