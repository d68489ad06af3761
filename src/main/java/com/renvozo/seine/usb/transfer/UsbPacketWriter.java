/*
 * Sends CommandPackets to a USB bulk OUT endpoint from a background loop. enqueue() puts packets
 * in pendingQueue before start() and in outgoingQueue after it. start() queues the startup
 * commands, moves pending packets behind them and launches WriteLoop, which calls sendNext until
 * stop(). Each packet goes out as a serialized command, as raw bytes, or as a file streamed from
 * the path in its text, in writes of at most 16 KB.
 */
package com.renvozo.seine.usb.transfer;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.renvozo.seine.datapacket.Command;
import com.renvozo.seine.datapacket.CommandPacket;
import com.renvozo.seine.usb.UsbSeineManager;
import com.renvozo.seine.util.ByteConverter;
import com.renvozo.seine.util.Logger;
import com.renvozo.seine.util.TaskExecutor;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class UsbPacketWriter {
    private volatile UsbDeviceConnection connection;
    private volatile UsbEndpoint endpoint;
    private volatile boolean running = false;
    /**
     * offer() returns false and drops the packet when a queue is full: 20 outgoing or 10 pending.
     */
    private LinkedBlockingQueue<CommandPacket> outgoingQueue = new LinkedBlockingQueue<>(20);
    private LinkedBlockingQueue<CommandPacket> pendingQueue = new LinkedBlockingQueue<>(10);
    /**
     * Guards running together with both queues, so a packet cannot land in pendingQueue after
     * start() has drained it.
     */
    private Object lock = new Object();

    public UsbPacketWriter(UsbDeviceConnection connection, UsbEndpoint endpoint) {
        this.connection = connection;
        this.endpoint = endpoint;
    }

    /**
     * Frames above 16 KB go in 16 KB slices from offset sentLength; for example, 40000 bytes are
     * sent as 16384, 16384 and 7232. errorCount counts every failed slice, not only consecutive
     * ones, and the fifth failure ends the send.
     */
    private void writePacket(CommandPacket packet) {
        final byte[] data = ByteConverter.toBytes(packet);
        int dataLength = data.length;
        if (dataLength > 16*1024) {// 数据包超过16K 断包发送
            boolean success = true;
            int errorCount = 0;
            int sentLength = 0;// 已经发完的字节
            while (sentLength < dataLength) {
                int lengthToSent = sentLength + 16 * 1024 > dataLength ? dataLength - sentLength : 16 * 1024;
                int length = connection.bulkTransfer(endpoint, data, sentLength, lengthToSent, 2000);
                if (length < 0) {// 判断结果
                    errorCount += 1;
                    if (errorCount >= 5) { // 错误次数达到5次,判为发送失败
                        success = false;
                        break;
                    }
                } else {
                    sentLength += length;// 叠加
                }
            }
            if (success) {
                Logger.log("bulkTransfer out big data success ,dataType =  " + packet.getCommand().mDataType);
            } else {
                Logger.log("bulkTransfer out big data fail ,dataType = " + packet.getCommand().mDataType);
            }
        } else {
            // Each write waits at most 2000 ms.
            int length = connection.bulkTransfer(endpoint, data, 0, data.length, 2000);
            if (length < 0) {
                Logger.log("bulkTransfer out fail ,dataType = " + packet.getCommand().mDataType+packet.getCommand().mCommandName);
            } else {
                Logger.log("bulkTransfer out success ,dataType =  " + packet.getCommand().mDataType+packet.getCommand().mCommandName);
            }
        }
    }

    private boolean isReady() {
        return running && connection != null && endpoint != null;
    }

    /**
     * poll() does not wait, so with an empty queue this returns at once and WriteLoop calls it
     * again. A command without text is serialized, and raw data without a command is written as
     * is. Any non-empty text is taken as a file path, even when a command is set. A packet that
     * fits none of these is dropped.
     */
    private void sendNext() {
        CommandPacket packet = outgoingQueue.poll();
        if (packet != null && packet.getCommand()!=null && TextUtils.isEmpty(packet.getText())) {
            writePacket(packet);
        } else if (packet != null && packet.getData()!=null && packet.getCommand() == null) {
            Logger.log("request communication");
            final int length = connection.bulkTransfer(endpoint,packet.getData(),packet.getData().length,2000);
            if (length < 0) {
                Logger.log("request communication fail");
            }
        } else if (packet!=null && !TextUtils.isEmpty(packet.getText())) {
            sendFile(packet);
        }
    }

    /**
     * Sends a header that carries the size reported by available(), then the file content, then
     * the frame tail; the tail is written after the loop however it ended.
     */
    private void sendFile(CommandPacket packet) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(packet.getText());
            int fileSize = inputStream.available();
            Logger.log("file size = " + fileSize);
            int length;
            int count = 0;
            byte[] bytes = new byte[16 * 1024];
            byte[] temp = ByteConverter.toHeader(packet,fileSize);// 数据头
            length = connection.bulkTransfer(endpoint,temp,0,temp.length,2000);
            Logger.log("bulkTransfer out file head = " + length);
            while ((length = inputStream.read(bytes)) > 0) {
                // Progress is count over fileSize, taken before this chunk is added. For an empty
                // file read() returns -1 at once, so this division by zero is never reached.
                UsbSeineManager.getInstance().setBrightness(count * 1.f / fileSize);// 设置进度
                int sent = connection.bulkTransfer(endpoint,bytes,0,length,2000);
                if (sent < 0) {
                    Logger.log("bulkTransfer out file content fail, sent = " + count);
                    break;
                }
                count+=sent;
                Logger.log("bulkTransfer out file content = " + count);
            }
            temp = ByteConverter.frameEnd();
            length = connection.bulkTransfer(endpoint,temp,0,temp.length,2000);
            Logger.log("bulkTransfer out file foot = " + length);
        } catch (IOException e) {
            Logger.log(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static class WriteLoop implements Runnable {
        private WeakReference<UsbPacketWriter> writerRef;

        private WriteLoop(UsbPacketWriter writer) {
            writerRef = new WeakReference<>(writer);
        }

        @Override
        public void run() {
            // Runs until stop() makes isReady false or the writer is collected; an exception is
            // logged and the loop goes on.
            while (writerRef != null) {
                UsbPacketWriter writer = writerRef.get();
                if (writer == null || !writer.isReady()) {
                    break;
                }
                try {
                    writer.sendNext();
                } catch (Exception e) {
                    Logger.log(e);
                }
            }
        }
    }

    /**
     * Packets already in outgoingQueue stay there; later enqueue calls go to pendingQueue because
     * running is false.
     */
    public void stop() {
        running = false;
        endpoint = null;
        connection = null;
    }

    public void enqueue(CommandPacket packet) {
        synchronized (lock) {
            if (packet != null) {
                if (running) {
                    outgoingQueue.offer(packet);
                } else {
                    pendingQueue.offer(packet);
                }
            }
        }
    }

    /**
     * Holds the lock throughout, so enqueue calls on other threads wait; the nested enqueue calls
     * re-enter the same lock. running is set first, so the optional request packet and the
     * VERSION, ELECTRICITY and NAME queries reach outgoingQueue ahead of the held packets;
     * starting from an empty queue, these 14 packets at most fit in 20.
     */
    public void start(boolean allow) {
        synchronized (lock) {
            running = true;
            if (allow) {
                // send "request communication" command
                CommandPacket packet = new CommandPacket();
                // Only raw data is set, with no command, so sendNext writes these bytes unchanged.
                packet.setData(ByteConverter.hexToBytes("FF55020011EF"));
                enqueue(packet);
            }

            CommandPacket versionPacket = new CommandPacket();
            versionPacket.setCommand(Command.VERSION);
            enqueue(versionPacket);

            CommandPacket electricityPacket = new CommandPacket();
            electricityPacket.setCommand(Command.ELECTRICITY);
            enqueue(electricityPacket);

            CommandPacket namePacket = new CommandPacket();
            namePacket.setCommand(Command.NAME);
            enqueue(namePacket);

            while (!pendingQueue.isEmpty()) {
                CommandPacket commandPacket = pendingQueue.poll();
                outgoingQueue.offer(commandPacket);
            }

            // Each call launches another WriteLoop.
            TaskExecutor.execute(new WriteLoop(this));
        }
    }
}
