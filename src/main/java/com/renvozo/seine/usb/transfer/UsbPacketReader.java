/*
 * Reads bulk USB transfers on a background loop and splits the byte stream into frames, passing
 * each complete frame to a PacketListener. start() sets the running flag and launches ReadLoop,
 * which calls readFromUsb until stop() clears the flag and references; every read goes through
 * processIncoming. A frame is a 16-byte header that holds packet type, data type and message
 * length, then the message, then a 4-byte tail. A separate 6-byte reply marker only triggers
 * onCommunicationAllowed. Bytes that cannot be parsed yet are carried between reads in
 * pendingBytes and headerOffset, which only the read loop touches.
 */
package com.renvozo.seine.usb.transfer;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.renvozo.seine.bean.DataPacket;
import com.renvozo.seine.util.ByteConverter;
import com.renvozo.seine.util.Logger;
import com.renvozo.seine.util.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * USB接收数据类
 */
@RequiresApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class UsbPacketReader {
    /**
     * Volatile because stop() nulls these from the caller's thread while ReadLoop reads them.
     */
    private volatile UsbDeviceConnection connection;
    private volatile UsbEndpoint endpoint;
    private PacketListener listener;
    private volatile boolean running = false;
    private byte[] pendingBytes = null;// 解决半包问题
    /**
     * This index is relative to the start of pendingBytes and is kept across reads, which is why a
     * half frame is carried over whole, from index 0.
     */
    private int headerOffset = -1; // 包头位置
    /**
     * Set on the first reply marker and never cleared here, so onCommunicationAllowed fires at
     * most once per reader.
     */
    private boolean allowed = false;

    public UsbPacketReader(UsbDeviceConnection connection, UsbEndpoint endpoint) {
        this.connection = connection;
        this.endpoint = endpoint;
    }

    /**
     * Appends the first length bytes to any carried-over bytes, then consumes as many complete
     * frames as it can, recursing on whatever follows each one; an unfinished tail is kept for the
     * next call.
     */
    private void processIncoming(@NonNull byte[] totalBytes, int length) {
        // 解决半包问题
        if (pendingBytes != null) {
            byte[] newBytes = new byte[pendingBytes.length + length];
            System.arraycopy(pendingBytes, 0, newBytes, 0, pendingBytes.length);
            System.arraycopy(totalBytes, 0, newBytes, pendingBytes.length, length);
            totalBytes = newBytes;
        } else {
            // Trims the 16 KB read buffer to the bytes actually received, so totalBytes.length
            // below equals the data length.
            if (totalBytes.length != length) {
                byte[] newBytes = new byte[length];
                System.arraycopy(totalBytes, 0, newBytes, 0, length);
                totalBytes = newBytes;
            }
        }
        // 查找包头
        int totalLength = totalBytes.length;
        if (headerOffset == -1) {
            headerOffset = ByteConverter.indexOfHead(totalBytes);// 尝试查找包头
        }
        if (headerOffset == -1) {// 未找到包头
            // A reply needs at least 6 bytes, so shorter buffers skip the marker search.
            int headLength = totalLength >= 6 ? ByteConverter.indexOfMarker(totalBytes) : -1;
            if (headLength != -1) {// 找到了应答包头
                if (listener!=null && !allowed) {
                    listener.onCommunicationAllowed();
                    Logger.log("allow communication");
                    allowed = true;
                }
                // Bytes before the marker are dropped. For example, a marker at index 2 in a
                // 10-byte buffer leaves bytes 8 and 9 to be parsed again.
                if (totalLength == headLength + 6) {// 正好是一个完整的应答命令包
                    pendingBytes = null;
                    headerOffset = -1;// 为下一次查找包头做准备
                } else {// 超了，则分割数组，递归解析
                    byte[] newBytes = new byte[totalLength - headLength - 6];
                    System.arraycopy(totalBytes, headLength + 6, newBytes, 0, newBytes.length);
                    pendingBytes = null;
                    headerOffset = -1;// 为下一次查找包头做准备
                    processIncoming(newBytes, newBytes.length);
                }
            } else {
                // The last 5 bytes are kept so that a header or reply marker split across two reads
                // can still be found once the rest arrives.
                pendingBytes = Arrays.copyOfRange(totalBytes, Math.max(0, totalLength - 5), totalLength);
                Logger.log("Illegal data");
            }
        } else {// 如果找到了包头，就找包尾
            // Example: a header found at index 3 needs a buffer of at least 23 bytes before its
            // length field can be read.
            if (totalLength < headerOffset + 20) {// 至少需要包头16字节+包尾4字节，否则为半包
                pendingBytes = totalBytes;
                return;
            }
            // Bytes 12 to 15 after the header start hold the message length; bytes 4 to 7 and 8 to
            // 11, read below, hold the packet type and the data type.
            int packetLength = ByteConverter.bytesToInt(totalBytes[headerOffset + 12], totalBytes[headerOffset + 13],
                    totalBytes[headerOffset + 14], totalBytes[headerOffset + 15]);// 从包头取出message长度
            // The bound keeps headerOffset + 20 + packetLength from overflowing. Parsing restarts
            // 4 bytes past the header start, so the bytes before it are discarded too; a header at
            // index 2 in 50 bytes leaves 44 bytes, copied from index 6.
            if (packetLength < 0 || packetLength > Integer.MAX_VALUE - headerOffset - 20) {// message长度不合法，丢弃该包头
                Logger.log("this packet is error abandon");
                byte[] newBytes = new byte[totalLength - headerOffset - 4];
                System.arraycopy(totalBytes, headerOffset + 4, newBytes, 0, newBytes.length);// 解析下一个包
                pendingBytes = null;
                headerOffset = -1;
                processIncoming(newBytes, newBytes.length);
                return;
            }
            // Example: a header at index 3 with a 10-byte message needs 33 bytes. With only 30,
            // the whole buffer is kept and headerOffset stays 3 for the next read.
            if (totalLength < headerOffset + 20 + packetLength) {// 到这里数据有可能出现半包
                pendingBytes = totalBytes;
                return;
            }
            int dataPacketType = ByteConverter.bytesToInt(totalBytes[headerOffset + 4], totalBytes[headerOffset + 5], totalBytes[headerOffset + 6],
                    totalBytes[headerOffset + 7]);
            int dataType = ByteConverter.bytesToInt(totalBytes[headerOffset + 8], totalBytes[headerOffset + 9], totalBytes[headerOffset + 10],
                    totalBytes[headerOffset + 11]);
            byte[] messageBytes = new byte[packetLength];
            if (packetLength > 0) {
                System.arraycopy(totalBytes, headerOffset + 16, messageBytes, 0, messageBytes.length);

            }
            // 判断是否是包尾
            if (ByteConverter.isFrameEnd(totalBytes[headerOffset + 16 + packetLength], totalBytes[headerOffset + 17 + packetLength],
                    totalBytes[headerOffset + 18 + packetLength], totalBytes[headerOffset + 19 + packetLength])) {
                // The frame is dispatched only when the 4 bytes right after the message form a
                // valid tail.
                dispatchPacket(messageBytes, dataType, dataPacketType);
                if (totalLength == (headerOffset + 20 + packetLength)) {// 正好是一个完整包
                    pendingBytes = null;
                    headerOffset = -1;
                } else {// 多余的数据进行递归解析
                    // Continuing the example, 40 received bytes leave 7 bytes from index 33, which
                    // the recursive call parses.
                    byte[] newBytes = new byte[(totalLength - headerOffset - 20 - packetLength)];// 新的报文大小
                    System.arraycopy(totalBytes, (headerOffset + 20 + packetLength), newBytes, 0, newBytes.length);
                    pendingBytes = null;
                    headerOffset = -1;
                    processIncoming(newBytes, newBytes.length);// 多余的一个包，递归解析
                }
            } else {
                // A bad tail is handled like a bad length: the search resumes 4 bytes past the
                // header start.
                Logger.log("this packet is error abandon");
                byte[] newBytes = new byte[totalLength - headerOffset - 4];
                System.arraycopy(totalBytes, headerOffset + 4, newBytes, 0, newBytes.length);// 解析下一个包
                pendingBytes = null;
                headerOffset = -1;
                processIncoming(newBytes, newBytes.length);
            }
        }
    }

    /**
     * Runs on the read thread; with no listener set, the frame is discarded.
     */
    private void dispatchPacket(byte[] data, int dataType, int dataPacketType) {
        DataPacket dataPacket = new DataPacket();
        dataPacket.setDataPacket(data);
        dataPacket.setDataType(dataType);
        dataPacket.setDataPacketType(dataPacketType);
        if (listener!=null) {
            listener.onPacketReceived(dataPacket);
        }
    }

    private boolean canRead() {
        return running && connection !=null && endpoint != null;
    }

    private void readFromUsb() {
        // Copies the volatile fields first so a concurrent stop() cannot null them between the
        // check and bulkTransfer.
        UsbDeviceConnection conn = connection;
        UsbEndpoint ep = endpoint;
        if (ep != null && conn != null) {
            byte[] data = new byte[16*1024];
            // A timeout of 0 makes bulkTransfer wait until data arrives, so stop() only takes
            // effect once this read returns; a negative result is ignored and the loop reads
            // again.
            int length = conn.bulkTransfer(ep,data,data.length,0);
            if (length >= 0) {
                processIncoming(data,length);
            }
        }
    }

    /**
     * Each call launches another ReadLoop on TaskExecutor.
     */
    public void start() {
        running = true;
        TaskExecutor.execute(new ReadLoop(this));
    }

    public void setListener(PacketListener listener) {
        this.listener = listener;
    }

    /**
     * Makes canRead false, which ends ReadLoop at its next check; pendingBytes and headerOffset
     * are left as they are.
     */
    public void stop() {
        running = false;
        endpoint = null;
        connection = null;
    }

    public interface PacketListener {
        void onCommunicationAllowed();

        void onPacketReceived(DataPacket dataPacket);
    }

    private static class ReadLoop implements Runnable {
        /**
         * Weak, so the loop does not keep the reader reachable; once it is collected, get()
         * returns null and the loop ends.
         */
        private WeakReference<UsbPacketReader> readerRef;

        private ReadLoop(UsbPacketReader reader) {
            readerRef = new WeakReference<>(reader);
        }

        @Override
        public void run() {
            while (readerRef != null) {
                UsbPacketReader reader = readerRef.get();
                if (reader == null || !reader.canRead()) {
                    break;
                }
                // A failed read is logged and the loop carries on.
                try {
                    reader.readFromUsb();
                } catch (Exception e) {
                    Logger.log(e);
                }
            }
        }
    }
}
