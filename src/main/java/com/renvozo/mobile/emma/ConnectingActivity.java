/*
 * Scans for a nearby device advertising one fixed name, connects to it, and opens Main2Activity
 * when the connection helper reports a change. onCreate registers a scan listener and a change
 * listener with the shared ConnectorHelper singleton. The scan listener accepts a matching device
 * with RSSI above -65, removes any existing bond and starts auto-connect. The change listener
 * hands off to the next screen. The finished flag is set on back press or after hand-off, and it
 * turns later callbacks into no-ops. If nothing connects within timeoutMillis, the retry button is
 * clicked in code, which either rescans or falls back to the not-found layout and dialogs.
 */
package com.renvozo.mobile.emma;

import com.renvozo.library.analytics.annotation.TeemoPage;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.mobile.emma.connector.bluetooh_v2.data.BleDevice;
import com.renvozo.mobile.emma.utils.ApplicationHolder;
import com.renvozo.mobile.emma.utils.ConnectorHelper;
import com.renvozo.mobile.emma.utils.Logger;
import com.renvozo.mobile.emma.utils.SpreadView;
import com.renvozo.mobile.emma.utils.ThreadUtil;

@TeemoPage(pageId = "ms_spa_scan_page")
public class ConnectingActivity extends BaseActivity {

    //创建成员变量。
    private TextView titleText, hintText;
    private ImageView statusImage;
    private Button reconnectButton;
    private SpreadView connectingAnimation;

    private View helpPanel;

    private boolean autoConnect = true;
    /**
     * Wait of 15000 ms (15 s), used both before the first scan is retried and before a retried
     * scan gives up and shows the not-found layout.
     */
    private int timeoutMillis = 15000;
    /**
     * Set when the screen is leaving, either by back press or hand-off. The scan callback, the
     * change callback and the first timeout all check it, so a late event cannot start a
     * connection or a second activity.
     */
    private boolean finished;
    private ConnectorHelper.ScanListener scanCallback;
    private ConnectorHelper.ChangeListener connectCallback;

    //创建方法
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Set after super.onBackPressed, and the pending connection is cancelled, so a scan result
        // or change arriving during the finish does nothing.
        finished = true;
        ConnectorHelper.getInstance().cancelConnect();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(AppResource.Layout.activity_connecting);

        initViews();

        titleText = (TextView) findViewById(AppResource.Id.main_title_txt);
        hintText = (TextView) findViewById(AppResource.Id.hint_title_txt);
        statusImage = (ImageView) findViewById(AppResource.Id.main_img);
        reconnectButton = (Button) findViewById(AppResource.Id.btn_reconnect);
        connectingAnimation = (SpreadView) findViewById(AppResource.Id.connecting_animation);
        helpPanel = findViewById(AppResource.Id.nofound_help_panel);


        // Opens the connection FAQ page (the test or production page, chosen by
        // AppConfig.isForTester), logs the click, and switches to the not-found layout, which also
        // cancels any pending connection.
        helpPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.isForTester()) {
                    WebViewActivity.open(ConnectingActivity.this, "http://test.example/skin/question_spa_connect.html");
                } else {
                    WebViewActivity.open(ConnectingActivity.this, "https://h5.example/skin/question_spa_connect.html");
                }

                Teemo.logPageEvent("click_spa_connect_question");
                setConnectingState(false);
            }
        });


        // Only onChanged acts; the connected and disconnected events are ignored on this screen.
        connectCallback = new ConnectorHelper.ChangeListener() {

            @Override
            public void onConnected() {

            }

            @Override
            public void onDisconnected() {

            }

            @Override
            public void onChanged() {
                // Stops a repeated change event from opening Main2Activity twice, and stops any
                // event from acting after the activity is destroyed.
                if (finished || isDestroyed()) {
                    return;
                }

                android.content.Intent intent = new Intent(ConnectingActivity.this, Main2Activity.class);
                // The "from" extra tells Main2Activity which screen started it.
                intent.putExtra("from", "ConnectingActivity");
                ConnectingActivity.this.startActivity(intent);

                // Set before finish() so any further change event is dropped by the guard above.
                finished = true;
                ConnectingActivity.this.finish();

            }
        };


        scanCallback = new ConnectorHelper.ScanListener() {

            @Override
            public void onScanFinished() {

            }

            @Override
            public void onScanDevice(BleDevice dev) {
                if (finished || isDestroyed()) {
                    return;
                }

                Logger.logInfo("deviceinfo =" + dev.getName() + "rssi:" + dev.getRssi());
                // The null check comes before equals, so devices with no name are skipped. Only an
                // exact, case-sensitive name match goes on.
                if (dev.getName() != null && dev.getName().equals("Emma")
                        ) {

                    // Keeps only strong signals. An RSSI of -60 passes, while -65 or -70 is
                    // ignored, so a matching device farther from the phone is not taken.
                    if (dev.getRssi() > -65) {

                        // Cancels whatever attempt the helper has in progress before unbonding and
                        // auto-connecting. A matching device reported again by the scan therefore
                        // restarts the attempt for that device.
                        ConnectorHelper.getInstance().cancelConnect();

                        unbondDevice(dev);

                        ConnectorHelper.getInstance().startAutoConnect(dev);

                    }
                }
            }
        };

        reconnectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                //判断是否开启蓝牙
                Logger.logInfo("ConnectorHelper.getInstance().isBluetoothEnable()=" + ConnectorHelper.getInstance().isBluetoothEnabled());
                // When the helper already reports a connected device, a retry click does nothing.
                if (!ConnectorHelper.getInstance().isCurrentDeviceConnected()) {

                    if (!ConnectorHelper.getInstance().isBluetoothEnabled()) {
                        setConnectingState(false);
                        // openAttempts counts OK presses on the Bluetooth dialog. After the third
                        // press (value 3), the next retry with Bluetooth still off shows the
                        // permission dialog instead and resets the count to 0.
                        if (openAttempts > 2) {
                            showPermissionDialog();
                            openAttempts =0;
                        } else {
                            showBluetoothDialog();
                        }
                    } else {

                        //UI表现为扫描过程。
                        setConnectingState(true);

                        // Stops the scan and clears connection state before re-adding both
                        // listeners. The scan then resumes 500 ms later, so the listeners are in
                        // place before any result can arrive.
                        ConnectorHelper.getInstance().stopScan();

                        //清除连接状态，添加连接改变监听
                        ConnectorHelper.getInstance().disconnectAndClear();

                        ConnectorHelper.getInstance().addChangeListener(connectCallback);

                        //添加扫描监听，用scanCallback 事件传输
                        ConnectorHelper.getInstance().addScanListener(scanCallback);

                        //启动扫描
                        ConnectorHelper.getInstance().resumeScanDelayed(500);

                        //超时以后恢复未找到设备的界面并提示
                        ThreadUtil.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                setConnectingState(false);
                                showGpsDialog();

                            }
                        }, timeoutMillis);

                        Teemo.logPageEvent("click_spa_connect_retry");
                    }
                }
            }
        });

        // The first attempt repeats the retry setup, but its timeout clicks the retry button
        // instead of giving up. That gives a second 15 s scan, so the not-found layout appears
        // after about 30 s if Bluetooth stays on and nothing connects.
        if (!ConnectorHelper.getInstance().isBluetoothEnabled()) {
            setConnectingState(false);
            showBluetoothDialog();
        } else {
            ConnectorHelper.getInstance().stopScan();
            ConnectorHelper.getInstance().disconnectAndClear();
            ConnectorHelper.getInstance().addChangeListener(connectCallback);
            ConnectorHelper.getInstance().addScanListener(scanCallback);
            ConnectorHelper.getInstance().resumeScanDelayed(500);

            ThreadUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The timeout is skipped once the screen has handed off, been backed out of,
                    // or been destroyed.
                    if (reconnectButton == null || isDestroyed() || finished) {
                        return;
                    }

                    reconnectButton.callOnClick();
                }
            }, timeoutMillis);

        }
    }

    /**
     * When true, resets an existing connection so the scan starts fresh, then shows the connecting
     * title, image, hint and animation and hides the retry button. When false, cancels any pending
     * connection and shows the not-found title and image with the retry button. INVISIBLE keeps
     * each hidden view's space in the layout.
     */
    private void setConnectingState(boolean isConnecting) {

        if (isConnecting) {
            if (ConnectorHelper.getInstance().isCurrentDeviceConnected()) {
                ConnectorHelper.getInstance().resetConnection();
            }

            titleText.setText(AppResource.Strings.str_connecting);
            statusImage.setImageResource(AppResource.Drawable.jiemianyi);
            reconnectButton.setVisibility(View.INVISIBLE);
            hintText.setVisibility(View.VISIBLE);

            connectingAnimation.setVisibility(View.VISIBLE);
        } else {
            ConnectorHelper.getInstance().cancelConnect();

            titleText.setText(AppResource.Strings.str_nofound_title);
            statusImage.setImageResource(AppResource.Drawable.jiemianyi2);
            reconnectButton.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.INVISIBLE);
            connectingAnimation.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Incremented by the Bluetooth dialog's OK button; read and reset to 0 by the retry handler.
     */
    int openAttempts =0;

    /**
     * On OK, bumps openAttempts and asks the helper to turn Bluetooth on. If that call returns
     * true, BleManager is re-initialised with the application; if it returns false, a failure
     * toast is shown. Cancel only closes the dialog, and an outside touch cannot dismiss it.
     */
    private void showBluetoothDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(AppResource.Strings.open_bluetooth);
        dialog.setMessage(AppResource.Strings.open_bluetooth_tip);
        dialog.setPositiveButton(AppResource.Strings.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                openAttempts++;
                if (ConnectorHelper.getInstance().enableBluetooth()) {
                    com.renvozo.mobile.emma.connector.bluetooh_v2.BleManager.getInstance().init(ApplicationHolder.getApplication());
                } else {
                    Toast.makeText(ConnectingActivity.this, AppResource.Strings.open_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.setNegativeButton(AppResource.Strings.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
            }
        });

        AlertDialog alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }


    private void showGpsDialog() {
        // Returns early if the activity is destroyed; the retry timeout can call this after the
        // screen is gone.
        if (this == null || this.isDestroyed()) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(AppResource.Strings.open_dialog_hit);
        dialog.setMessage(AppResource.Strings.emma_connect_gps_dialog);
        dialog.setPositiveButton(AppResource.Strings.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {

            }
        });

        AlertDialog alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Shown by the retry handler in place of the Bluetooth dialog once openAttempts exceeds 2.
     */
    private void showPermissionDialog() {
        if (this == null || this.isDestroyed()) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(AppResource.Strings.open_dialog_hit);
        dialog.setMessage(AppResource.Strings.emma_connect_perimssion_dialog);
        dialog.setPositiveButton(AppResource.Strings.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {

            }
        });

        AlertDialog alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }


    private void unbondDevice(BleDevice device) {


        // Only a device already bonded with the system has its bond removed, so the auto-connect
        // that follows starts from an unbonded device. getDevice() must not return null here.
        if (device != null && device.getDevice().getBondState() == BluetoothDevice.BOND_BONDED) {

            Logger.logInfo("unBondBluetoothDevice");

            com.renvozo.mobile.emma.connector.bluetooh_v2.BleManager.removeBond(device.getDevice());

        }


    }


    /**
     * The listeners added in onCreate are not removed here and stay registered with the helper
     * while paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }


}
