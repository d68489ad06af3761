/*
 * Shows the devices found by the shared SkinInstrumentConnector in a list and lets the user pick
 * one to connect. On create it drops any current connection, adds a connection listener and a
 * device-found listener, and then schedules a scan. Each found device is added to the
 * BleDeviceListView, and picking a device asks the connector to connect to it. The screen closes
 * as soon as the connector reports that connecting has begun. onDestroy removes both listeners and
 * stops the scan.
 */
package com.renvozo.makeupskininstrument;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupskininstrument.connector.SkinInstrumentConnector;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.data.BleDevice;
import com.renvozo.makeupskininstrument.widget.BleDeviceListView;

public class InstrumentConnectFlowActivity extends MTBaseActivity {
    /**
     * Only onConnecting does anything: this screen closes as soon as a connection attempt begins,
     * and connected or disconnected events are ignored here.
     */
    private SkinInstrumentConnector.ConnectionListener connectStateListener = new SkinInstrumentConnector.ConnectionListener() {
        @Override
        public void onConnecting() {
            finish();
        }

        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected() {

        }
    };
    /**
     * Set in initViews, which runs before the listeners are added, so device callbacks normally
     * find it set.
     */
    private BleDeviceListView deviceAdapter;

    private SkinInstrumentConnector.DeviceFoundListener deviceListener = new SkinInstrumentConnector.DeviceFoundListener() {
        @Override
        public void onDeviceFound(BleDevice device) {
            // A found device is added only when both the list and the device exist; otherwise the
            // event is dropped.
            if (deviceAdapter != null && device != null) {
                deviceAdapter.addDevice(device);
            }
        }
    };

    private void initViews() {
        MDTopBarView topBar = findViewById(ResourceIds.IdRes2.instrument_scan_top_bar);
        topBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView scanRv = findViewById(ResourceIds.IdRes2.instrument_scan_rv);
        deviceAdapter = new BleDeviceListView(this, scanRv);
        deviceAdapter.setDeviceListener(new BleDeviceListView.DeviceSelectListener() {
            @Override
            public void onDeviceSelected(@NonNull BleDevice device) {
                // Picking a device only starts the connection, and the onConnecting callback that
                // follows is what closes this screen.
                SkinInstrumentConnector.getInstance().connectDevice(device);
            }
        });

    }

    /**
     * The screen is opened for a result with request code 100, so the caller must match 100 in
     * onActivityResult.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, InstrumentConnectFlowActivity.class);
        context.startActivityForResult(intent, 100);
    }

    private void startScanning() {
        SkinInstrumentConnector.getInstance().scheduleScan(1500);
    }

    private void registerListeners() {
        SkinInstrumentConnector.getInstance().addConnectionListener(connectStateListener);
        SkinInstrumentConnector.getInstance().addDeviceListener(deviceListener);
    }

    private void unregisterListeners() {
        SkinInstrumentConnector.getInstance().removeConnectionListener(connectStateListener);
        SkinInstrumentConnector.getInstance().removeDeviceListener(deviceListener);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.beautyskin_instrument_scan_activity);
        initViews();
        // The returned instance is not used; the call makes sure the singleton exists before the
        // static disconnectAll runs.
        SkinInstrumentConnector.getInstance();
        // Any existing connection is dropped first, so the scan starts from a disconnected state.
        SkinInstrumentConnector.disconnectAll();
        // The listeners are added before the scan is scheduled, so no device found by that scan is
        // missed.
        registerListeners();
        startScanning();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listeners are removed and the scan is stopped here; without this the connector would
        // still hold these listeners and call into a finished activity.
        unregisterListeners();
        SkinInstrumentConnector.getInstance().stopScan();
    }

}
