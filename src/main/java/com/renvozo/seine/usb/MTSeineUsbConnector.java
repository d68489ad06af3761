/*
 * Finds one USB device, matched by fixed product and vendor IDs and a non-empty product name, and
 * opens it. It asks the user for permission when the app does not yet have it, then hands the
 * opened connection and the device's first interface to the UsbSeineManager singleton. The
 * constructor registers a receiver for the permission result, attach and detach broadcasts, and
 * then scans the devices already attached. The receiver retries connectDevice when permission is
 * granted or a device is attached, guarded by the static connecting flag. When the current device
 * is detached, it tears down the manager and clears the stored device. unregister() removes the
 * receiver registered in the constructor.
 */
package com.renvozo.seine.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.util.Logger;

import java.util.Iterator;
import java.util.Map;

/**
 * 连接usb设备的管理类
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class MTSeineUsbConnector {

    /**
     * The flag is static, so it is shared by every connector instance. It is set to true before a
     * connect attempt and then to that attempt's result, and it is cleared on detach.
     */
    private static boolean connecting = false;
    private String permissionAction;
    private Context context;

    private UsbManager usbManager;

    private UsbDevice device;
    private UsbInterface usbInterface;
    private DeviceListener listener;


    public MTSeineUsbConnector(@NonNull Context context) {
        this.context = context;
        // The action string is built from the package name. The same string is used for the filter
        // below and for the PendingIntent in connectDevice, so the permission result comes back to
        // usbReceiver.
        this.permissionAction = context.getPackageName() + ".USB_PERMISSION";
        //注册要监听的Action
        IntentFilter intentFilter = new IntentFilter(permissionAction);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);

        context.registerReceiver(usbReceiver, intentFilter);

        usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);

        Map<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Iterator<UsbDevice> iterator = deviceList.values().iterator();
        while (iterator.hasNext()) {
            // Stops at the first device that connectDevice reports. If none matches, device keeps
            // whatever the last connectDevice call stored, and connect() later retries that
            // device. Passing false makes UsbSeineManager start its writer at once.
            device = iterator.next();
            if (connectDevice(device, false)) {
                break;
            }
        }

    }

    /**
     * 监听Usb设备
     * <p>
     * 1.USB_PERMISSION
     * 2.USB_DEVICE_ATTACHED
     * 3.USB_DEVICE_DETACHED
     */
    private BroadcastReceiver usbReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Logger.log(action);
            //判断是否是自定义的广播
            if (permissionAction.equals(action)) {
                // requestPermission fills in EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED on the
                // broadcast built from permissionAction.
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                boolean permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                Logger.log("Application for usb access result = " + permission);

                if (permission) {
                    // 判断同一时间是否重复连接
                    if (!connecting) {
                        connecting = true;
                        // The flag stays true only if connectDevice returned true. A false result
                        // lets a later attach or permission broadcast try again. Passing true
                        // defers starting the writer until the reader reports that communication
                        // is allowed.
                        connecting = connectDevice(usbDevice, true);
                    }
                } else { //用户不允许使用
                    if (listener != null) {
                        // A denied request only triggers the listener callback when a listener is
                        // set; nothing is retried.
                        listener.onPermissionDenied(usbDevice);
                    }
                }
            } else if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // 判断同一时间是否重复连接
                if (!connecting) {
                    connecting = true;
                    connecting = connectDevice(usbDevice, true);
                }
            } else if (action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // Only the removal of the device in use affects the connection.
                if (device != null && !device.equals(usbDevice)) {
                    return;
                }
                if (UsbSeineManager.getInstance().getState() == MTSeineManager.MTSeineState.CONNECT) {
                    // Passes false because the device is gone, so no disconnect packet is sent to
                    // it.
                    UsbSeineManager.getInstance().disconnect(false);
                }
                connecting = false;
                device = null;
            }

            Logger.log("USB connect receive status : USB isConnecting = " + connecting);
        }
    };

    /**
     * Stores usbDevice in the device field before any check, even when it is null or does not
     * match. Returns true once openDevice gives a connection. Without permission it only requests
     * it and returns false; the answer arrives later through usbReceiver, which calls back in with
     * startWriter set to true.
     */
    private boolean connectDevice(UsbDevice usbDevice, boolean startWriter) {
        boolean haveDevice = false;

        // 设备是否存在
        this.device = usbDevice;


        if (device != null && device.getProductId() == 0xaa01 && device.getVendorId() == 0x2b5b && !TextUtils.isEmpty(device.getProductName())) {
            Logger.log(device.toString());

            int interfaceCount = device.getInterfaceCount();
            Logger.log("Usb InterfaceCount " + interfaceCount);

            if (0 < interfaceCount) {
                // Only interface 0 is used, whatever the interface count.
                UsbInterface iface = device.getInterface(0);
                Logger.log("Usb Interface " + 0 + " EndpointCount" + iface.getEndpointCount());

                this.usbInterface = iface;
            }

            if (usbInterface != null) {
                if (usbManager.hasPermission(device)) {

                    UsbDeviceConnection connection = usbManager.openDevice(device);
                    if (connection != null) {

                        // Passing true as force lets Android detach a kernel driver that holds the
                        // interface.
                        if (connection.claimInterface(usbInterface, true)) {

                            Logger.log("Find usb device success");

                            UsbSeineManager.getInstance().open(connection, usbInterface, startWriter);

                        } else {
                            connection.close();
                        }
                        // This is set whenever openDevice returned a connection, including when
                        // the claim failed and the connection was closed.
                        haveDevice = true;
                    }
                } else { // 没有权限就去请求权限
                    Logger.log("No permission,and to apply for permission");
                    PendingIntent intent = PendingIntent.getBroadcast(context, 0, new Intent(permissionAction), 0);
                    usbManager.requestPermission(device, intent);
                }
            } else {
                Logger.log("Find usb device fail");
            }
        }

        return haveDevice;
    }

    /**
     * 外部连接设备接口
     */
    public boolean connect() {
        // Retries the stored device with startWriter false, so the writer starts as soon as the
        // device is opened.
        return connectDevice(device, false);
    }

    public void unregister() {
        // Must be paired with the constructor's registration; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        context.unregisterReceiver(usbReceiver);
    }

    /**
     * 其它回调
     */
    public interface DeviceListener {
        void onPermissionDenied(UsbDevice device);
    }
}
