/*
 * A singleton MTSeineManager that talks to the device over one claimed USB interface through its
 * bulk endpoints. open() tears down any earlier reader, writer and connection, then picks the bulk
 * IN and OUT endpoints. It builds a UsbPacketWriter, which takes queued CommandPackets, and a
 * UsbPacketReader whose listener routes incoming packets by type. Each command method builds a
 * CommandPacket and enqueues it on the writer, and does nothing when no writer exists, that is
 * before open() or after disconnect(). disconnect(boolean) stops reader and writer, optionally
 * sends a disconnect packet directly over the connection, then releases and closes the connection,
 * shuts the executor down and reports DISCONNECT.
 */
package com.renvozo.seine.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.renvozo.seine.MTSeineManager;
import com.renvozo.seine.bean.DataPacket;
import com.renvozo.seine.datapacket.Command;
import com.renvozo.seine.datapacket.CommandPacket;
import com.renvozo.seine.datapacket.DataPackageProcessor;
import com.renvozo.seine.datapacket.handler.PacketProcessor;
import com.renvozo.seine.usb.executor.PacketExecutor;
import com.renvozo.seine.usb.transfer.UsbPacketReader;
import com.renvozo.seine.usb.transfer.UsbPacketWriter;
import com.renvozo.seine.util.ByteConverter;
import com.renvozo.seine.util.Logger;

/**
 * USB设备通信管理类<br>
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class UsbSeineManager extends MTSeineManager {

    private UsbDeviceConnection connection;
    private UsbPacketReader reader;
    private UsbPacketWriter writer;
    private volatile PacketExecutor executor;
    private DataListener dataListener;

    private UsbInterface usbInterface;
    private UsbEndpoint readEndpoint;
    private UsbEndpoint writeEndpoint;

    private static final class SingletonHolder {
        private static final UsbSeineManager instance = new UsbSeineManager();
    }

    public static UsbSeineManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Double-checked lazy creation. The executor field is volatile so the new instance is visible
     * to other threads, and it is created again after disconnect() sets it to null.
     */
    private PacketExecutor getExecutor() {
        if (executor == null) {
            synchronized (PacketExecutor.class) {
                if (executor == null) {
                    executor = new PacketExecutor();
                }
            }
        }
        return executor;
    }

    void open(@NonNull final UsbDeviceConnection connection, @NonNull UsbInterface usbInterface, boolean startWriter) {
        if (reader != null) {
            // The old reader's listener is cleared and the reader is stopped before any new reader
            // is built here.
            reader.setListener(null);
            reader.stop();
            reader = null;
        }

        if (writer != null) {
            writer.stop();
            writer = null;
        }

        // A previous connection is released and closed only when it is a different object; a
        // repeated open() with the same connection keeps it open.
        if (this.connection != null && this.connection != connection) {
            this.connection.releaseInterface(this.usbInterface);
            this.connection.close();
        }

        this.connection = connection;
        this.usbInterface = usbInterface;

        // 绑定点终端节点
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint ep = usbInterface.getEndpoint(i);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    readEndpoint = ep;
                    Logger.log("Usb read endpoint " + readEndpoint.toString());
                } else {
                    writeEndpoint = ep;
                    Logger.log("Usb write endpoint " + writeEndpoint.toString());
                }
            }
        }

        writer = new UsbPacketWriter(this.connection, writeEndpoint);
        // With startWriter false the writer starts here with false. In both cases
        // onCommunicationAllowed later starts it with true, so with startWriter true nothing is
        // written until the reader allows it.
        if (!startWriter) {
            writer.start(false);
        }

        reader = new UsbPacketReader(this.connection, readEndpoint);
        reader.setListener(new UsbPacketReader.PacketListener() {
            @Override
            public void onCommunicationAllowed() {
                if (writer != null) {
                    writer.start(true);
                }
            }

            @Override
            public void onPacketReceived(final DataPacket dataPacket) {
                // Packets with no payload are dropped.
                if (dataPacket == null || dataPacket.getDataPacket() == null) {
                    return;
                }

                // Type 6 packets are handled on the executor: the processor is looked up by data
                // type, and the packet is skipped when there is no processor or no scheme
                // processor.
                if (dataPacket.getDataPacketType() == 6) {

                    getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            DataPackageProcessor processor = DataPackageProcessor.getProcessor(dataPacket.getDataType());
                            if (processor != null) {
                                PacketProcessor schemeProcessor = processor.getSchemeProcessor();
                                if (schemeProcessor != null) {
                                    schemeProcessor.handle(dataPacket, UsbSeineManager.this);
                                }
                            }
                        }
                    });

                } else if (dataPacket.getDataPacketType() == 4) {

                    // Type 4 payloads go straight to the single listener set through
                    // addShootListener, on the reader's callback thread.
                    if (dataListener != null) {
                        dataListener.onData(dataPacket.getDataPacket());
                    }

                } else if (dataPacket.getDataPacketType() == 7) {
                    // Of type 7 packets, only those with data type 4 trigger notifyImageReady; the
                    // rest are ignored.
                    if (dataPacket.getDataType() == 4) {
                        getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                notifyImageReady();
                            }
                        });
                    }
                }
            }
        });
        reader.start();

        // CONNECT is what the connector checks on detach to decide whether to call
        // disconnect(false).
        setState(MTSeineState.CONNECT);

    }

    @Override
    public void applyLight(@NonNull Light light) {
        if (writer != null) {
            CommandPacket commandPacket = new CommandPacket();
            commandPacket.setCommand(Command.LIGHT);
            commandPacket.setData(light.mData);
            writer.enqueue(commandPacket);
        }
    }

    @Override
    public void applyLights(@Nullable Light top, @Nullable Light left, @Nullable Light right) {
        // When PhotoWithLight.getData returns null, no packet is sent.
        byte[] data = PhotoWithLight.getData(top, left, right);
        if (data != null) {
            if (writer != null) {
                CommandPacket commandPacket = new CommandPacket();
                commandPacket.setCommand(Command.PHOTO_LIGHT);
                commandPacket.setData(data);
                writer.enqueue(commandPacket);
            }
        }
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void addShootListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    @Override
    public void sendData(byte[] data) {
        // Sends the raw bytes as an UPGRADE_CHECK command; null data sends nothing.
        if (data != null) {
            if (writer != null) {
                CommandPacket commandPacket = new CommandPacket();
                commandPacket.setCommand(Command.UPGRADE_CHECK);
                commandPacket.setData(data);
                writer.enqueue(commandPacket);
            }
        }
    }

    /**
     * Only forwards the value to notifyProgress; nothing is sent to the device.
     */
    public void setBrightness(float progress) {
        notifyProgress(progress);
    }

    @Override
    public void sendCommand(String command) {
        // An empty or null command string sends nothing.
        if (!TextUtils.isEmpty(command)) {
            if (writer != null) {
                CommandPacket commandPacket = new CommandPacket();
                commandPacket.setCommand(Command.UPGRADE);
                commandPacket.setText(command);
                writer.enqueue(commandPacket);
            }
        }
    }

    @Override
    public void connect() {
        // The PREVIEW command carries a single byte that selects the action: 1 here, 3 in
        // disconnect(), 2 in startCapture() and 0 in reset().
        if (writer != null) {
            CommandPacket commandPacket = new CommandPacket();
            commandPacket.setCommand(Command.PREVIEW);
            commandPacket.setData(ByteConverter.toSingleByte(1));
            writer.enqueue(commandPacket);
        }
    }

    @Override
    public void disconnect() {
        if (writer != null) {
            CommandPacket commandPacket = new CommandPacket();
            commandPacket.setCommand(Command.PREVIEW);
            commandPacket.setData(ByteConverter.toSingleByte(3));
            writer.enqueue(commandPacket);
        }
    }

    @Override
    public void startCapture() {
        if (writer != null) {
            CommandPacket commandPacket = new CommandPacket();
            commandPacket.setCommand(Command.PREVIEW);
            commandPacket.setData(ByteConverter.toSingleByte(2));
            writer.enqueue(commandPacket);
        }
    }

    @Override
    public void setPreviewEnabled(boolean previewEnabled) {
        if (writer != null) {
            CommandPacket commandPacket = new CommandPacket();
            // Preview on or off is sent as the WATER_OIL command with byte 1 or 0.
            commandPacket.setCommand(Command.WATER_OIL);
            if (previewEnabled) {
                commandPacket.setData(ByteConverter.toSingleByte(1));
            } else {
                commandPacket.setData(ByteConverter.toSingleByte(0));
            }
            writer.enqueue(commandPacket);
        }
    }

    @Override
    public void reset() {
        if (writer != null) {
            CommandPacket commandPacket = new CommandPacket();
            commandPacket.setCommand(Command.PREVIEW);
            commandPacket.setData(ByteConverter.toSingleByte(0));
            writer.enqueue(commandPacket);
        }
    }

    /**
     * Reader and writer are stopped first, so the disconnect packet cannot go through the writer
     * queue. It is written directly with bulkTransfer and a 200 ms timeout. Its return value is
     * ignored, and exceptions are only logged.
     */
    public void disconnect(boolean disconnectDevice) {
        if (reader != null) {
            reader.stop();
            reader = null;
        }

        if (writer != null) {
            writer.stop();
            writer = null;
        }

        if (connection != null) {
            if (disconnectDevice) {
                CommandPacket commandPacket = new CommandPacket();
                commandPacket.setCommand(Command.DISCONNECT_USB);
                byte[] data = ByteConverter.toBytes(commandPacket);
                try {
                    // 同步发送
                    connection.bulkTransfer(writeEndpoint, data, data.length, 200);
                } catch (Exception e) {
                    Logger.log(e);
                }
            }
            // The interface is released before the connection is closed, and the connection is set
            // to null so a later open() will not release it again.
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
        }
        readEndpoint = null;
        writeEndpoint = null;

        // If no executor existed, getExecutor() creates one here only to shut it down. Setting the
        // field to null lets the next packet after a new open() lazily create a fresh executor.
        getExecutor().shutdown();
        executor = null;

        // DISCONNECT is reported even when there was no connection to close.
        setState(MTSeineState.DISCONNECT);
    }

    @Override
    public void pause() {
        // pause() tells the device to disconnect and then tears down; resume() tears down without
        // sending anything. Either way a new open() through the connector is needed before
        // commands are sent again.
        disconnect(true);
    }

    @Override
    public void resume() {
        disconnect(false);
    }

    @Override
    public void start() {
        // ELECTRICITY is enqueued with no data.
        if (writer != null) {
            CommandPacket commandPacket = new CommandPacket();
            commandPacket.setCommand(Command.ELECTRICITY);
            writer.enqueue(commandPacket);
        }
    }

    /**
     * Receives the payload of each type 4 packet.
     */
    public interface DataListener {
        void onData(byte[] temperature);
    }
}
