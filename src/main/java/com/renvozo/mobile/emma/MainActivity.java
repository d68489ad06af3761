/*
 * Bare test screen for the connection helper. It stores the Application in ApplicationHolder and
 * registers a change listener that writes each event name into statusText. The scan button adds a
 * scan listener and resumes scanning after 1000 ms. Each reported device name is appended to
 * logText, and a device with the fixed name triggers auto-connect. The other two buttons request a
 * device-name read and start notifications, whatever their field names suggest.
 */
package com.renvozo.mobile.emma;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvozo.mobile.emma.connector.bluetooh_v2.data.BleDevice;
import com.renvozo.mobile.emma.utils.ApplicationHolder;
import com.renvozo.mobile.emma.utils.ConnectorHelper;

public class MainActivity extends AppCompatActivity {


    private ConnectorHelper.ScanListener scanCallback;
    private ConnectorHelper.ChangeListener connectionCallback;
    private Button scanButton, disconnectButton, stopButton;
    private TextView logText, statusText;

    //创建方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Done before any helper call. ConnectingActivity reads this value back through
        // ApplicationHolder.getApplication() when it re-initialises BleManager.
        ApplicationHolder.setApplication(getApplication());

        setContentView(AppResource.Layout.activity_main);

        scanButton = (Button) findViewById(AppResource.Id.button);
        disconnectButton = (Button) findViewById(AppResource.Id.button2);
        stopButton = (Button) findViewById(AppResource.Id.button3);
        logText = (TextView) findViewById(AppResource.Id.textView);
        statusText = (TextView) findViewById(AppResource.Id.textView2);


        // Registered once in onCreate, so connection status appears even before the scan button is
        // pressed.
        connectionCallback = new ConnectorHelper.ChangeListener() {
            @Override
            public void onConnected() {

                statusText.setText("onConnectStart");
            }

            @Override
            public void onDisconnected() {

                statusText.setText("onDisConnect");
            }

            @Override
            public void onChanged() {

                statusText.setText("connected");


            }
        };

        scanCallback = new ConnectorHelper.ScanListener() {

            @Override
            public void onScanFinished() {
            }

            @Override
            public void onScanDevice(BleDevice dev) {
                // Appends every reported device, repeats included, so the log grows with each scan
                // result.
                logText.setText(logText.getText() + "\r\nname:" + dev.getName());
                if (dev.getName() != null && dev.getName().equals("Emma")
                        ) {
                    // Unlike ConnectingActivity, there is no RSSI threshold and no unbond step
                    // before auto-connect.
                    ConnectorHelper.getInstance().cancelConnect();

                    ConnectorHelper.getInstance().startAutoConnect(dev);
                }
            }
        };




        ConnectorHelper.getInstance().addChangeListener(connectionCallback);

        scanButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /** 添加扫描监听 */
                ConnectorHelper.getInstance().addScanListener(scanCallback);
                ConnectorHelper.getInstance().resumeScanDelayed(1000);
            }
        });

        // Despite the field name, this button asks the helper to read the device name.
        disconnectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ConnectorHelper.getInstance().readDeviceName();
            }
        });

        // Despite the field name, this button asks the helper to start notifications.
        stopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ConnectorHelper.getInstance().startNotify();
            }
        });


    }

}
