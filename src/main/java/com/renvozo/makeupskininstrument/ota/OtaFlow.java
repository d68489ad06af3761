/*
 * Drives a firmware update over BLE. A one-byte 0x00 command on the control characteristic does
 * one of two things: if the connected GATT lacks the OTA data characteristic, it reboots the
 * device into OTA mode; once in OTA mode, it triggers an MTU request, after which the whole file
 * is streamed in packets sized from the negotiated MTU. Control passes between the connection
 * listener, the two write callbacks and the MTU callback, which share the offset, packet length,
 * mode and state fields. Each step records an integer state, and notifyState reports it to the
 * listener on the main thread. release unregisters the connection listener that the constructor
 * adds.
 */
package com.renvozo.makeupskininstrument.ota;

import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupskininstrument.connector.SkinInstrumentConnector;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.BleManager;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleMtuCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleWriteCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.exception.BleException;
import com.renvozo.makeupskininstrument.util.DateUtils;
import com.renvozo.makeupskininstrument.util.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

public class OtaFlow {

    private OtaFlowListener listener;
    /**
     * Event code read by dispatchState: 1 error, 2 success, 3 rebooting, 4 reconnecting, 5
     * reconnected, 6 transfer started, 7 progress, 8 entering OTA mode.
     */
    private int state;
    private String errorMessage;
    private byte[] otaData;
    private File otaFile;
    /**
     * Requested MTU. onMtuChanged replaces it with the value the device accepts, and prepareData
     * derives packetLength from it.
     */
    private int mtu = 247;
    /**
     * Index of the first byte not yet acknowledged; dataCallback advances it by packetLength after
     * each successful data write.
     */
    private int offset = 0;
    private int packetLength;
    private int progress;
    private long startTime = 0;
    private String speedText;
    /**
     * Set by startOta. onConnected sends 0x00 on every connection, even before start, so the write
     * callback only reboots or sets the MTU while this is true.
     */
    private boolean flowActive;
    /**
     * Whether the current GATT exposes the OTA service with its data characteristic; rechecked on
     * start and on every reconnection.
     */
    private boolean otaMode;

    private SkinInstrumentConnector.ConnectionListener connectionListener = new SkinInstrumentConnector.ConnectionListener() {
        @Override
        public void onConnected() {
            // The device may come back from the reboot in OTA mode, so the mode is rechecked
            // before 0x00 is resent; the write callback then chooses setMtu instead of another
            // reboot.
            otaMode = OtaManager.getInstance().isInOtaMode();
            sendOtaCommand((byte) 0x00);
        }

        @Override
        public void onDisconnected() {
            // A disconnect in OTA mode ends the flow and reports state 1 with whatever
            // errorMessage last held; outside OTA mode, disconnects are expected as part of the
            // reboot.
            if (otaMode) {
                flowActive = false;
                otaMode = false;
                state = 1;
                notifyState();
            }
        }

        @Override
        public void onConnecting() {

        }
    };
    private BleWriteCallback writeCallback = new BleWriteCallback() {

        @Override
        public void onWriteSuccess(int code, int id, byte[] data) {
            // Only single-byte echoes of the control commands are handled: 0x00 starts the mode
            // switch or the transfer, and 0x03 follows the post-transfer reboot command.
            if (data.length == 1) {
                if (data[0] == 0x00) {
                    Debug.log("OtaFlowDialog", "写 0x00成功  is otaMode" + otaMode);
                    if (!otaMode && flowActive) {
                        // Not yet in OTA mode: drop the link and reconnect after 4 s so the device
                        // can restart; onConnected then resends 0x00.
                        rebootDevice(4000);
                    } else if (otaMode && flowActive) {
                        setMtu();
                    }
                } else if (data[0] == 0x03) {
                    Debug.log("OtaFlowDialog", "重启成功");
                    if (flowActive) {
                        rebootDevice(6000);
                    }
                }
            }
        }

        @Override
        public void onWriteFailure(BleException exception) {
            Debug.log("OtaFlowDialog", exception.getDescription());
            errorMessage = exception.getDescription();
            state = 1;
            notifyState();
        }
    };
    private BleWriteCallback dataCallback = new BleWriteCallback() {

        @Override
        public void onWriteSuccess(int code, int id, byte[] data) {
            // buildLastChunk is used once offset + packetLength reaches the last byte, so after
            // that chunk the offset is at or past the file length and the else branch ends the
            // transfer.
            offset = offset + packetLength;
            if (offset <= otaData.length - 1) {
                writeNextChunk();
            } else {
                onOtaComplete();
            }
        }

        @Override
        public void onWriteFailure(BleException exception) {
            errorMessage = exception.getDescription();
            state = 1;
            notifyState();
            Debug.log("OtaFlowDialog", "onWriteFailure" + exception.getDescription());
        }
    };

    /**
     * The listener stays registered until release or onOtaComplete removes it.
     */
    public OtaFlow() {
        SkinInstrumentConnector.getInstance().addConnectionListener(connectionListener);
    }

    public void release() {
        SkinInstrumentConnector.getInstance().removeConnectionListener(connectionListener);
    }

    public void setListener(OtaFlowListener listener) {
        this.listener = listener;
    }

    /**
     * Only checks that the path is non-empty and exists; the file is read later in prepareData,
     * and a read failure is reported there as state 1.
     */
    public void start(String file) {
        if (!TextUtils.isEmpty(file)) {
            otaFile = new File(file);
            if (otaFile.exists()) {
                startOta();
                return;
            }
        }
        errorMessage = "ota file error";
        state = 1;
        notifyState();
    }

    private void sendOtaCommand(byte command) {
        byte[] commands = {command};
        BleManager.getInstance().write(SkinInstrumentConnector.getInstance().getConnectedDevice(), "1d14d6ee-fd63-4fa1-bfa4-8f47b42119f0", "f7bf3564-fb6d-4e53-88a4-5e37e0326063", commands, writeCallback);
    }

    /**
     * Disconnects, refreshes the GATT cache and reconnects to the same device after the delay; the
     * connection listener's onConnected continues the flow while it is still registered.
     */
    private void rebootDevice(long delay) {
        BleManager.getInstance().disconnectAll();
        SkinInstrumentConnector.getInstance().refreshGatt();
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                SkinInstrumentConnector.getInstance().connectDevice(SkinInstrumentConnector.getInstance().getConnectedDevice());
            }
        }, delay);
    }

    private void notifyError(String message) {
        if (listener != null) {
            listener.onError(message);
        }
    }

    private void setMtu() {
        // The result arrives asynchronously, and the file is read and the first chunk written only
        // once the device accepts an MTU.
        BleManager.getInstance().setMtu(SkinInstrumentConnector.getInstance().getConnectedDevice(), mtu, new BleMtuCallback() {
            @Override
            public void onMtuChanged(int newMtu) {
                mtu = newMtu;
                prepareData();
                if (otaData == null) {
                    errorMessage = "ota file error";
                    state = 1;
                    notifyState();
                    return;
                }
                state = 6;
                notifyState();
                writeNextChunk();
            }

            @Override
            public void onSetMtuFailure(BleException exception) {
                errorMessage = "Set MTU Failed " + exception.getDescription();
                state = 1;
                notifyState();
            }
        });

    }

    /**
     * For the packet loop: mtu 247 gives 244 on the first pass, mtu 185 tries 182 and 181 and
     * stops at 180, and mtu 23 gives 20. The file is read whole in one read sized by available(),
     * and any exception leaves otaData null, which onMtuChanged reports as an error.
     */
    private void prepareData() {
        offset = 0;
        int count = 0;
        // largest payload below mtu - 3 that is a multiple of 4
        do {
            packetLength = mtu - 3 - count;
            count++;
        }
        while (packetLength % 4 != 0);
        byte[] data = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(otaFile);
            data = new byte[fis.available()];
            fis.read(data);
        } catch (Exception e) {
            Debug.printStackTrace(e);
            data = null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    Debug.printStackTrace(e);
                }
            }
        }
        otaData = data;
    }

    private void startOta() {
        // State 8 is reported before the 0x00 command so the listener knows a reboot into OTA mode
        // follows.
        otaMode = OtaManager.getInstance().isInOtaMode();
        if (!otaMode) {
            state = 8;
            notifyState();
        }
        flowActive = true;
        sendOtaCommand((byte) 0x00);
    }

    /**
     * The 0x03 command goes out 2 s later on the control characteristic, and its write success
     * triggers rebootDevice(6000).
     */
    private void scheduleReboot() {
        state = 3;
        notifyState();
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendOtaCommand((byte) 0x03);
            }
        }, 2000);
    }

    private synchronized void writeNextChunk() {
        byte[] data;
        // Whenever a full packet would reach or pass the final byte, the tail goes through
        // buildLastChunk. With a 1000-byte file and 244-byte packets, chunks start at 0, 244, 488
        // and 732, and the last one, at 976, holds 24 bytes.
        if (offset + packetLength > otaData.length - 1) {
            data = buildLastChunk();
        } else {
            data = new byte[packetLength];
            int n = 0;
            for (int i = offset; i < offset + packetLength; i++) {
                data[n] = otaData[i];
                n++;
            }
            // Progress is divided by length - 1; with 1000 bytes, the chunk ending at 976 reports
            // 976 * 100 / 999 = 97.
            progress = (int) ((offset + packetLength) * 100.0f / (otaData.length - 1));
        }
        Debug.log("OtaFlowDialog", "writeOtaData + pack " + offset);
        BleManager.getInstance().writeData(SkinInstrumentConnector.getInstance().getConnectedDevice(), "1d14d6ee-fd63-4fa1-bfa4-8f47b42119f0", "984227f3-34fc-4045-a5d0-2c581f81a153", data, false, dataCallback);
        // Bits sent before this chunk divided by elapsed milliseconds gives kbit/s; for example,
        // 48800 bytes after 4000 ms gives 97.60kbit/s. The first chunk only starts the clock and
        // reports no progress.
        long deltaIn = (DateUtils.currentTimeMillis() - startTime);
        float inKbits = (float) (offset * 8) / (float) deltaIn;
        if (offset == 0) {
            startTime = DateUtils.currentTimeMillis();
        } else {
            speedText = String.format(Locale.CHINA, "%.2fkbit/s", inKbits);
            state = 7;
            notifyState();
        }
    }

    // pads the remaining bytes with 0xFF
    private byte[] buildLastChunk() {
        // Remaining bytes are rounded up to a multiple of 4; with 1001 bytes and offset 976, 25
        // becomes 28, and the 3 extra bytes are filled as padding.
        int length = otaData.length - offset;
        int n = 0;
        while (length % 4 != 0) {
            length++;
        }
        byte[] data = new byte[length];
        n = 0;
        for (int i = offset; i < offset + length; i++) {
            if (otaData.length - 1 < i) {
                data[n] = (byte) 0xFF;
            } else {
                data[n] = otaData[i];
            }
            n++;
        }
        progress = (int) ((length + offset) * 100.0f / (otaData.length - 1));
        return data;
    }

    /**
     * One shared runnable. When it is posted from a background thread, dispatchState reads the
     * state field at run time, so it reports the value held then rather than the value at posting.
     */
    private Runnable stateRunnable = new Runnable() {
        @Override
        public void run() {
            dispatchState();
        }
    };

    private void notifyState() {
        if (!ThreadUtils.isMainThread()) {
            ThreadUtils.runOnUiThread(stateRunnable);
        } else {
            dispatchState();
        }
    }

    /**
     * Maps the state code to one listener method; nothing is dispatched without a listener, and
     * codes outside 1 to 8 are ignored.
     */
    private void dispatchState() {
        if (listener != null) {
            switch (state) {
                case 1:
                    notifyError(errorMessage);
                    break;
                case 2:
                    listener.onSuccess();
                    break;
                case 3:
                    listener.onRebooting();
                    break;
                case 4:
                    listener.onReconnecting();
                    break;
                case 5:
                    listener.onReconnected();
                    break;
                case 6:
                    listener.onStartTransfer();
                    break;
                case 7:
                    listener.onProgress(progress, speedText);
                    break;
                case 8:
                    listener.onEnterOtaMode();
                    break;
            }
        }
    }

    /**
     * The connection listener is removed first so the reboot's disconnect and reconnect no longer
     * reach onDisconnected or onConnected. scheduleReboot sets state 3, which is then overwritten
     * with 2.
     */
    public void onOtaComplete() {
        SkinInstrumentConnector.getInstance().removeConnectionListener(connectionListener);
        scheduleReboot();
        state = 2;
        notifyState();
    }


}
