package com.renvozo.makeupskininstrument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renvozo.mobile.emma.PlayedEmma;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InstrumentConnectFlowActivityTest {

    @Test
    public void changingTheInstrumentOpensAnEmptyScanListWhenNoInstrumentIsNear() {
        InstrumentManagerActivity manager = Robolectric.buildActivity(InstrumentManagerActivity.class).setup().get();
        manager.findViewById(R.id.instrument_change_tv).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(InstrumentConnectFlowActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(100, scan.requestCode);

        InstrumentConnectFlowActivity activity =
                Robolectric.buildActivity(InstrumentConnectFlowActivity.class, scan.intent).setup().get();
        RecyclerView list = activity.findViewById(ResourceIds.IdRes2.instrument_scan_rv);
        assertNotNull(list.getAdapter());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aFoundInstrumentIsListedAndPickingItConnects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = PlayedEmma.bluetoothOn(app);
        BluetoothDevice instrument = adapter.getRemoteDevice("D0:B5:C2:00:00:02");

        InstrumentConnectFlowActivity activity = Robolectric.buildActivity(InstrumentConnectFlowActivity.class).setup().get();
        RecyclerView list = activity.findViewById(ResourceIds.IdRes2.instrument_scan_rv);
        PlayedEmma.waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(instrument, -50, new byte[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        TextView name = list.getChildAt(0).findViewById(R.id.instrument_scan_device_name_tv);
        assertEquals("beautymore SC1", name.getText().toString());

        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(instrument).getBluetoothGatts().size());
    }
}
