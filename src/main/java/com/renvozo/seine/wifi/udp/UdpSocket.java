/*
 * A UDP connection, bound to the configured port, that sends text, bytes or subnet broadcasts to
 * the configured host and runs a blocking receive loop. Received datagrams are either posted whole
 * or reassembled into framed packets. Each packet goes to the base class handler as message 3
 * carrying a DataPacket. pendingBytes and headerOffset carry an incomplete frame across datagrams
 * and are used only from onReceive's loop. ensureSocket rebuilds the socket after a
 * SocketException while running is true. stop clears running and closes the socket, which ends a
 * blocked receive so the loop exits.
 */
package com.renvozo.seine.wifi.udp;

import android.net.DhcpInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.seine.bean.DataPacket;
import com.renvozo.seine.util.ByteConverter;
import com.renvozo.seine.util.Logger;
import com.renvozo.seine.wifi.connect.WifiManagerHolder;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * Wifi UDP套接字
 */
public class UdpSocket extends BaseConnection {
    private DatagramSocket socket;
    /**
     * Read by the receive loop and cleared by shutdown. volatile makes the change visible across
     * threads.
     */
    private volatile boolean running = true;

    /**
     * Bytes of an incomplete frame, prepended to the next datagram before parsing.
     */
    private byte[] pendingBytes = null;
    /**
     * -1 means no header has been found in the current buffer. Otherwise it is the header's index,
     * kept while waiting for more bytes.
     */
    private int headerOffset = -1;

    public UdpSocket(@NonNull ConnectConfig info) {
        super(info);
        try {
            // A bind failure is only logged. socket stays null, and the next send or receive tries
            // ensureSocket again.
            ensureSocket();
            running = true;
        } catch (SocketException e) {
            Logger.log(e);
        }
    }

    private void postPacket(byte[] datas, int packetId, int sendState, @Nullable InetAddress inetAddress) {
        DataPacket dataPacket = new DataPacket();
        dataPacket.setPort(config.getPort());
        dataPacket.setDataPacket(datas);
        dataPacket.setDataType(packetId);
        dataPacket.setDataPacketType(sendState);
        if (inetAddress != null) {
            dataPacket.setAddressIp(inetAddress.getHostAddress());
        }
        // handler and config come from BaseConnection. The parsed frame goes out as message what
        // 3.
        handler.obtainMessage(3, dataPacket).sendToTarget();
        if (config.isAutoReconnect()) {
            Logger.log("Udp Post Received Data");
        }
    }

    // 包头起始处：4-7为包类型，8-11为数据类型，12-15为数据长度，16起为数据，其后4字节为包尾
    private void unpackData(@NonNull byte[] buffer, @Nullable InetAddress inetAddress) {
        if (pendingBytes != null) {
            byte[] tmp = new byte[pendingBytes.length + buffer.length];
            System.arraycopy(pendingBytes, 0, tmp, 0, pendingBytes.length);
            System.arraycopy(buffer, 0, tmp, pendingBytes.length, buffer.length);
            buffer = tmp;
        }

        int size = buffer.length;
        if (headerOffset == -1) {
            // The header is searched for only once per frame, so a buffer that grows while waiting
            // is not searched again.
            headerOffset = ByteConverter.indexOfHead(buffer);
        }
        // With no header found, the whole buffer, including held-over bytes, is dropped.
        if (headerOffset == -1) {
            pendingBytes = null;
            Logger.log("udp Illegal data");
            return;
        }

        // 20 is the 16 header bytes plus the 4-byte trailer, the size of a frame with no data.
        // Shorter buffers are kept for the next datagram.
        if (size < (headerOffset + 20)) {
            pendingBytes = buffer;
            return;
        }

        int length = ByteConverter.bytesToInt(buffer[headerOffset + 12], buffer[headerOffset + 13], buffer[headerOffset + 14], buffer[headerOffset + 15]);
        // Rejects negative lengths and lengths for which headerOffset + 20 + length would overflow
        // an int. For example, with headerOffset 0, a length of 0x7FFFFFF0 exceeds 0x7FFFFFFF − 20
        // and is dropped.
        if (length < 0 || length > Integer.MAX_VALUE - headerOffset - 20) {
            Logger.log("udp this packet is error abandon");
            pendingBytes = null;
            headerOffset = -1;
            return;
        }
        // For example, with headerOffset 2 and length 10 a complete frame needs 32 bytes. A
        // 25-byte buffer is held until more arrive.
        if (size < (headerOffset + 20 + length)) {
            pendingBytes = buffer;
            Logger.log("udp need wait next packet");
            return;
        }

        int sendState = ByteConverter.bytesToInt(buffer[headerOffset + 4], buffer[headerOffset + 5], buffer[headerOffset + 6], buffer[headerOffset + 7]);
        int packetId = ByteConverter.bytesToInt(buffer[headerOffset + 8], buffer[headerOffset + 9], buffer[headerOffset + 10], buffer[headerOffset + 11]);

        byte[] data = new byte[length];
        if (length > 0) {
            System.arraycopy(buffer, headerOffset + 16, data, 0, data.length);
        }

        // The trailer is expected right after the data. On mismatch this frame is discarded and
        // parsing restarts on the bytes after where the trailer should have been.
        if (!ByteConverter.isFrameEnd(buffer[headerOffset + 16 + length], buffer[headerOffset + 17 + length], buffer[headerOffset + 18 + length], buffer[headerOffset + 19 + length])) {
            Logger.log("udp this packet is error abandon");
            byte[] tmp = new byte[size - headerOffset - 20 - length];
            System.arraycopy(buffer, headerOffset + 20 + length, tmp, 0, tmp.length);
            pendingBytes = null;
            headerOffset = -1;
            unpackData(tmp, inetAddress);
            return;
        }

        postPacket(data, packetId, sendState, inetAddress);

        // For example, a 40-byte buffer with headerOffset 0 and length 10 ends its frame at byte
        // 30, and the remaining 10 bytes are parsed recursively.
        if (size == headerOffset + 20 + length) {
            pendingBytes = null;
            headerOffset = -1;
        } else {
            byte[] tmp = new byte[size - headerOffset - 20 - length];
            System.arraycopy(buffer, headerOffset + 20 + length, tmp, 0, tmp.length);
            pendingBytes = null;
            headerOffset = -1;
            unpackData(tmp, inetAddress);
        }
    }

    private void ensureSocket() throws SocketException {
        // Once shutdown has cleared running, no new socket is created.
        if (socket == null && running) {
            DatagramSocket newSocket = new DatagramSocket(null);
            try {
                // The socket is created unbound so that reuse-address can be set before binding to
                // the configured port on all local addresses.
                newSocket.setReuseAddress(true);
                if (config.isStopped()) {
                    newSocket.setBroadcast(true);
                }
                newSocket.bind(new InetSocketAddress(config.getPort()));
            } catch (SocketException e) {
                // The half-built socket is closed before rethrowing, so a failed attempt leaves
                // socket null.
                newSocket.close();
                throw e;
            }
            socket = newSocket;
        }
    }

    /**
     * Unlike shutdown, this nulls socket so ensureSocket can build a fresh one.
     */
    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                Logger.log(e);
            }
            socket = null;
        }
    }

    private void shutdown() {
        running = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }

    // 由DHCP信息计算子网广播地址
    private InetAddress getBroadcastAddress() throws UnknownHostException {
        DhcpInfo dhcp = WifiManagerHolder.getWifiManager().getDhcpInfo();
        if (dhcp == null) {
            // Without DHCP information, the limited broadcast address is used.
            return InetAddress.getByName("255.255.255.255");
        }
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        return InetAddress.getByAddress(quads);
    }

    @Override
    public void sendText(String text) {
        if (config == null) {
            return;
        }
        super.sendText(text);
        try {
            ensureSocket();
            // The host is resolved on every send, and any failure is logged without reaching the
            // caller.
            InetAddress ipFrom = InetAddress.getByName(config.getHost());
            // getBytes() with no argument encodes with the platform default charset.
            byte[] sendData = text.getBytes();
            DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, ipFrom, config.getPort());
            socket.send(sendPacket);
            Logger.log(" UdpSocketClient send string");
        } catch (UnknownHostException e) {
            Logger.log(e);
        } catch (IOException e) {
            Logger.log(e);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    @Override
    public void sendBytes(byte[] bytes) {
        if (config == null || bytes == null) {
            return;
        }
        super.sendBytes(bytes);
        try {
            ensureSocket();
            InetAddress ipFrom = InetAddress.getByName(config.getHost());
            DatagramPacket sendPacket = new DatagramPacket(bytes, bytes.length, ipFrom, config.getPort());
            socket.send(sendPacket);
            Logger.log(" UdpSocketClient send bytes");
        } catch (UnknownHostException e) {
            Logger.log(e);
        } catch (IOException e) {
            Logger.log(e);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    @Override
    public void onReceive() {
        super.onReceive();
        while (running && config != null) {
            // A new buffer is made for each datagram. Bytes beyond getBufferSize() in a longer
            // datagram are discarded by DatagramSocket.receive.
            byte[] buffer = new byte[config.getBufferSize()];
            try {
                ensureSocket();

                DatagramPacket inPacket = new DatagramPacket(buffer, buffer.length);
                socket.receive(inPacket);
                InetAddress inetAddress = inPacket.getAddress();
                // Trims to the bytes actually received, so parsing never sees stale buffer
                // contents.
                byte[] received = Arrays.copyOf(buffer, inPacket.getLength());
                Logger.log(" UdpSocketClient receive");
                if (config.isNeedUnpack()) {
                    unpackData(received, inetAddress);
                } else {
                    postPacket(received, 0, 0, inetAddress);
                }
            } catch (SocketException e) {
                Logger.log(e);
                closeSocket();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }

    /**
     * 发送广播
     *
     * @param text
     */
    public void sendBroadcast(byte[] text) {
        if (config == null || text == null) {
            return;
        }
        if (config.isAutoReconnect()) {
            Logger.log(config.getHost() + " udp --ready send broadcast");
        }
        try {
            ensureSocket();
            // Sent to the subnet broadcast address derived from DHCP, on the same configured port.
            InetAddress ipFrom = getBroadcastAddress();
            DatagramPacket sendPacket = new DatagramPacket(text, text.length, ipFrom, config.getPort());
            socket.send(sendPacket);
            Logger.log(" UdpSocketClient sendBroadcast bytes");
        } catch (UnknownHostException e) {
            Logger.log(e);
        } catch (IOException e) {
            Logger.log(e);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    @Override
    public void stop() {
        super.stop();
        // The listener is cleared before shutdown, which stops the receive loop.
        listener = null;
        shutdown();
    }
}
