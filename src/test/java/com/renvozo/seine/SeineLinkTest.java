package com.renvozo.seine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;

import com.renvozo.seine.bean.DataPacket;
import com.renvozo.seine.datapacket.Command;
import com.renvozo.seine.datapacket.CommandPacket;
import com.renvozo.seine.datapacket.DataPackageProcessor;
import com.renvozo.seine.usb.MTSeineUsbConnector;
import com.renvozo.seine.usb.UsbSeineManager;
import com.renvozo.seine.util.ByteConverter;
import com.renvozo.seine.wifi.WifiSeineManager;
import com.renvozo.seine.wifi.udp.ConnectConfig;
import com.renvozo.seine.wifi.udp.SocketConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SeineLinkTest {

    @Test
    public void commandFrameCarriesHeaderTypesLengthDataAndEnd() {
        CommandPacket packet = new CommandPacket();
        packet.setCommand(Command.LIGHT);
        packet.setData(new byte[]{7, 8, 9});

        byte[] frame = ByteConverter.toBytes(packet);

        assertEquals(16 + 3 + 4, frame.length);
        assertEquals(0, ByteConverter.indexOfHead(frame));
        assertEquals(Command.LIGHT.mCommandType, ByteConverter.bytesToInt(frame[4], frame[5], frame[6], frame[7]));
        assertEquals(Command.LIGHT.mDataType, ByteConverter.bytesToInt(frame[8], frame[9], frame[10], frame[11]));
        assertEquals(3, ByteConverter.bytesToInt(frame[12], frame[13], frame[14], frame[15]));
        assertArrayEquals(new byte[]{7, 8, 9}, new byte[]{frame[16], frame[17], frame[18]});
        assertTrue(ByteConverter.isFrameEnd(frame[19], frame[20], frame[21], frame[22]));
    }

    @Test
    public void headerIsFoundAfterNoiseAndMissingWithoutIt() {
        byte[] head = ByteConverter.toHeader(commandOf(Command.PREVIEW), 0);
        byte[] noisy = new byte[head.length + 2];
        System.arraycopy(head, 0, noisy, 2, head.length);
        assertEquals(2, ByteConverter.indexOfHead(noisy));
        assertEquals(-1, ByteConverter.indexOfHead(new byte[]{1, 2, 3}));
    }

    @Test
    public void devicePacketsReachTheListenersOfTheirKind() {
        WifiSeineManager manager = WifiSeineManager.getInstance();
        final List<String> seen = new ArrayList<>();
        MTSeineManager.StatusListener status = new MTSeineManager.StatusListener() {
            @Override
            public void onStatus(int bars) {
                seen.add("battery " + bars);
            }

            @Override
            public void onStatusMessage(String message) {
                seen.add("version " + message);
            }

            @Override
            public void onStatusFlag(boolean enabled) {
                seen.add("charging " + enabled);
            }

            @Override
            public void onError(String message) {
                seen.add("name " + message);
            }
        };
        MTSeineManager.ShootListener upgrade = new MTSeineManager.ShootListener() {
            @Override
            public void onShootStart() {
                seen.add("power warning");
            }

            @Override
            public void onShootCount(int count) {
                seen.add("upgrade " + count);
            }

            @Override
            public void onShootFlag(boolean enabled) {
                seen.add("upgraded " + enabled);
            }

            @Override
            public void onShootMode(boolean white) {
            }

            @Override
            public void onShootState(boolean isPreview) {
            }
        };
        manager.addStatusListener(status);
        manager.addShootListener(upgrade);
        try {
            deliver(manager, DataPackageProcessor.ELECTRICITY, new byte[]{(byte) 200});
            deliver(manager, DataPackageProcessor.CHARGING, new byte[]{1});
            deliver(manager, DataPackageProcessor.CHARGING, new byte[]{});
            deliver(manager, DataPackageProcessor.UPGRADE_PROGRESS, new byte[]{42});
            deliver(manager, DataPackageProcessor.UPGRADE, new byte[]{0});
        } finally {
            manager.removeStatusListener(status);
            manager.removeShootListener(upgrade);
        }

        List<String> expected = new ArrayList<>();
        expected.add("battery 200");
        expected.add("charging true");
        expected.add("upgrade 42");
        expected.add("upgraded false");
        assertEquals(expected, seen);
    }

    @Test
    public void unknownPacketTypeHasNoProcessor() {
        assertNull(DataPackageProcessor.getProcessor(99));
    }

    @Test
    public void connectionStartsAgainAfterTheDeviceResetIt() throws Exception {
        try (ServerSocket device = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            device.setSoTimeout(5000);
            SocketConnection connection = new SocketConnection(new ConnectConfig.Builder()
                    .setTag("127.0.0.1").setPort(device.getLocalPort()).setHost("[device]").build());
            Thread first = startInBackground(connection);
            Socket dropped = device.accept();
            dropped.setSoLinger(true, 0);
            dropped.close();
            first.join(5000);

            Thread second = startInBackground(connection);
            try (Socket again = device.accept()) {
                assertTrue(again.isConnected());
            } finally {
                connection.stopTcp();
                second.join(5000);
            }
        }
    }

    @Test
    public void unpluggingAnotherUsbDeviceKeepsTheDetectorConnected() {
        Application application = RuntimeEnvironment.getApplication();
        UsbManager usbManager = (UsbManager) application.getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(usbDevice("/dev/bus/usb/001/002", 0x2b5b, 0xaa01), true);
        MTSeineUsbConnector connector = new MTSeineUsbConnector(application);
        try {
            assertEquals(MTSeineManager.MTSeineState.CONNECT, UsbSeineManager.getInstance().getState());

            application.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED)
                    .putExtra(UsbManager.EXTRA_DEVICE, usbDevice("/dev/bus/usb/001/003", 0x0781, 0x5567)));
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(MTSeineManager.MTSeineState.CONNECT, UsbSeineManager.getInstance().getState());
        } finally {
            connector.unregister();
            UsbSeineManager.getInstance().disconnect(false);
        }
    }

    private static Thread startInBackground(final SocketConnection connection) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                connection.start();
            }
        });
        thread.start();
        return thread;
    }

    private static UsbDevice usbDevice(String name, int vendorId, int productId) {
        UsbInterface usbInterface = new UsbInterface(0, 0, "data", 255, 0, 0);
        usbInterface.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "default", 0, 0);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        return new UsbDevice.Builder(name, vendorId, productId, 0, 0, 0, "maker", "device", "1.0",
                new UsbConfiguration[]{configuration}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
    }

    private static CommandPacket commandOf(Command command) {
        CommandPacket packet = new CommandPacket();
        packet.setCommand(command);
        return packet;
    }

    private static void deliver(MTSeineManager manager, DataPackageProcessor type, byte[] payload) {
        DataPacket packet = new DataPacket();
        packet.setDataPacketType(type.mTypeId);
        packet.setDataPacket(payload);
        DataPackageProcessor.getProcessor(type.mTypeId).getSchemeProcessor().handle(packet, manager);
    }
}
