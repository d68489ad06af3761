/*
 * Keeps a TCP link open to the config's tag and port, reads in a loop, and passes what it reads to
 * the listener through the base class's main-thread handler. start connects, retrying up to
 * maxRetries times with retryInterval pauses, and on success runs the read loop on the same thread
 * until stopTcp or a socket error ends it. With needUnpack set, bytes are carried across reads in
 * restData and split into frames made of a 16-byte header, a payload and a 4-byte footer checked
 * by isFrameEnd; otherwise each read goes out as one packet. After more than 20 consecutive empty
 * reads the link is dropped and then either reconnected or reported as disconnected.
 */
package com.renvozo.seine.wifi.udp;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.renvozo.seine.bean.DataPacket;
import com.renvozo.seine.util.ByteConverter;
import com.renvozo.seine.util.Logger;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.Arrays;

/**
 * TCP持续的接收与发送
 */
public class SocketConnection extends BaseConnection {
    /**
     * Replaced on each connect attempt and set to null by stopTcp; sends are skipped while it is
     * null.
     */
    private Socket socket;
    /**
     * Retries already made in the current connect sequence; start and the empty-read path reset it
     * to zero.
     */
    private int reconnectCount = 0;
    /**
     * Keeps the read loop in onReceive running; it is set by a successful connect and cleared by
     * stopTcp or a failed attempt.
     */
    private boolean runFlag = true;
    /**
     * Volatile guard that makes a second start return at once while a connect is in progress; it
     * is cleared after the connect succeeds, gives up, or stopTcp runs.
     */
    private volatile boolean tcpConnecting = false;
    /**
     * Set once any packet has been posted; if the link drops while it is still false, an empty
     * DataPacket is posted first.
     */
    private boolean hasNetData = false;
    /**
     * Bytes left over from earlier reads, placed in front of the next read before parsing.
     */
    private byte[] restData = null;
    /**
     * Index of the frame head inside the buffered bytes, or -1 when no head is known; it stays
     * valid across reads because the leftover bytes keep their positions at the front of the
     * joined array.
     */
    private int restPosition = -1;
    /**
     * Consecutive reads that returned no bytes; any non-empty read resets it to zero.
     */
    private int flagCount = 0;
    /**
     * After too many empty reads, decides between reconnecting and reporting a disconnect; it is
     * separate from the config's autoReconnect.
     */
    private boolean autoReconnect = true;
    /**
     * Set by stopTcp.
     */
    private boolean mIsStop = false;

    @MainThread
    public SocketConnection(@NonNull ConnectConfig tcpConfig) {
        super(tcpConfig);
        mIsStop = false;
    }

    /**
     * Posts message 3 with the payload, stamped with the remote address and port, to the
     * main-thread handler.
     */
    private void putDataToQuene(byte[] data, int schemeIndex, int type) {
        DataPacket dataPacket = new DataPacket();
        dataPacket.setAddressIp(config.getTag());
        dataPacket.setPort(config.getPort());
        dataPacket.setDataPacket(data);
        dataPacket.setDataType(schemeIndex);
        dataPacket.setDataPacketType(type);
        handler.obtainMessage(3, dataPacket).sendToTarget();
        Logger.log("Post Received Data");
        hasNetData = true;
    }


    /**
     * 수신한 데이터를 패킷 단위로 분리하여 처리한다
     *
     * @param data TCP에서 수신한 byte 배열
     */
    private void unpackData(@NonNull byte[] data) {
        int totalI = 0;
        // Placing the leftover bytes first lets a frame that was split over two reads be parsed as
        // one.
        if (restData != null) {
            byte[] temp = new byte[restData.length + data.length];
            System.arraycopy(restData, totalI, temp, totalI, restData.length);
            System.arraycopy(data, totalI, temp, restData.length, data.length);
            data = temp;
        }
        int totalNum = data.length;
        //寻找起始位置
        if (restPosition == -1) {
            // The head search runs only when no head is known, so an index saved while waiting for
            // more bytes is reused as it is.
            restPosition = ByteConverter.indexOfHead(data);
        }
        if (restPosition == -1) {
            //非法数据包
            Logger.log("Illegal data");
            // With no header found, only the last 3 bytes are kept, as a header split across two
            // reads can begin there; they are searched again after the next read.
            restData = Arrays.copyOfRange(data, Math.max(0, totalNum - 3), totalNum);
        } else {
            // 20 bytes is the smallest possible frame: 16 header bytes plus the 4-byte footer
            // around an empty payload.
            if (totalNum < (restPosition + 20)) {
                //需要等待下一个数据包
                restData = data;
                Logger.log("need wait next packet");
            } else {
                // Bytes 12 to 15 after the head give the payload length. For example, with the
                // head at 0 and a length of 10 the frame spans bytes 0 to 29: a 25-byte buffer
                // waits for more data, while a 45-byte buffer yields the frame and parses the 15
                // bytes after it again.
                int length = ByteConverter.bytesToInt(data[restPosition + 12], data[restPosition + 13], data[restPosition + 14], data[restPosition + 15]);
                // A negative length cannot belong to a frame, so everything up to and including
                // the head's first byte is dropped and the search starts again after it.
                if (length < 0) {
                    Logger.log("this packet is error abandon");
                    byte[] temp = new byte[(totalNum - restPosition - 1)];
                    System.arraycopy(data, (restPosition + 1), temp, totalI, temp.length);
                    restData = null;
                    restPosition = -1;
                    //递归处理
                    unpackData(temp);
                } else if (length > (totalNum - restPosition - 20)) {
                    restData = data;
                    Logger.log("need wait next packet");
                } else {
                    // Bytes 4 to 7 after the head hold the packet type and bytes 8 to 11 the data
                    // type; both are passed on in the DataPacket.
                    int packageType = ByteConverter.bytesToInt(data[restPosition + 4], data[restPosition + 5], data[restPosition + 6], data[restPosition + 7]);
                    int dataType = ByteConverter.bytesToInt(data[restPosition + 8], data[restPosition + 9], data[restPosition + 10], data[restPosition + 11]);
                    byte[] dataPacket = new byte[length];
                    if (length > 0) {
                        System.arraycopy(data, restPosition + 16, dataPacket, totalI, dataPacket.length);
                    }
                    byte[] footFlag = {data[restPosition + 16 + length], data[restPosition + 17 + length], data[restPosition + 18 + length], data[restPosition + 19 + length]};
                    // The frame is posted only if the four bytes after the payload pass
                    // isFrameEnd; in both cases parsing resumes right after the frame.
                    if (ByteConverter.isFrameEnd(footFlag[0], footFlag[1], footFlag[2], footFlag[3])) {
                        putDataToQuene(dataPacket, dataType, packageType);
                        // An exact fit clears the carried-over state; otherwise the rest is parsed
                        // recursively, so one read can yield several frames.
                        if (totalNum == (restPosition + 20 + length)) {
                            restData = null;
                            restPosition = -1;
                        } else {
                            byte[] temp = new byte[(totalNum - restPosition - 20 - length)];
                            System.arraycopy(data, (restPosition + 20 + length), temp, totalI, temp.length);
                            restData = null;
                            restPosition = -1;
                            //递归处理
                            unpackData(temp);
                        }
                    } else {
                        // On a bad footer the whole frame length is skipped, not only the head.
                        Logger.log("this packet is error abandon");
                        byte[] temp = new byte[(totalNum - restPosition - 20 - length)];
                        System.arraycopy(data, (restPosition + 20 + length), temp, totalI, temp.length);
                        restData = null;
                        restPosition = -1;
                        //递归处理
                        unpackData(temp);
                    }

                }
            }
        }
    }

    /**
     * Blocks the calling thread: the connect attempt, any retry sleeps and, on success, the whole
     * read loop in onReceive all run here.
     */
    private void connectServer() {
        // Once stopTcp has run, no further attempts are made. Only start and the empty-read path
        // clear this flag before connecting.
        if (mIsStop) {
            Logger.log("MTSeine", " connectServer mIsStop=" + mIsStop);
            return;
        }
        try {
            socket = new Socket();
            InetSocketAddress socketAddress = new InetSocketAddress(config.getTag(), config.getPort());
            // The tag, not the host, is used as the remote address.
            socket.connect(socketAddress, config.getConnectTimeout());
            if (config.isKeepAlive()) {
                socket.setKeepAlive(true);
            }
            if (config.isTcpNoDelay()) {
                socket.setTcpNoDelay(true);
            }
            if (config.isReuseAddress()) {
                socket.setReuseAddress(true);
            }

            // On success the guard is cleared, message 1 is posted and the read loop starts.
            if (socket.isConnected() && !socket.isClosed()) {//连接成功
                runFlag = true;
                tcpConnecting = false;
                handler.obtainMessage(1).sendToTarget();
                onReceive();
            }
        } catch (IOException e) {
            Logger.log(e);
            runFlag = false;
            // For example, with maxRetries 5 the first attempt and five retries, six in all, run
            // before message 2 reports the failure; each retry sleeps retryInterval ms and then
            // recurses.
            if (config.getMaxRetries() <= 0 || reconnectCount >= config.getMaxRetries()) {//不重连
                reconnectCount = 0;
                tcpConnecting = false;
                handler.obtainMessage(2).sendToTarget();
            } else {//重连
                try {
                    Thread.sleep(config.getRetryInterval());
                } catch (InterruptedException e1) {
                    Logger.log(e);
                }
                reconnectCount++;
                connectServer();
            }
        }
    }

    @Override
    public void start() {
        if (config != null) {
            // The check and the set happen together under the lock, so two concurrent start calls
            // cannot both get past this point.
            synchronized (this) {
                if (tcpConnecting) {//禁止再次执行线程
                    return;
                }
                tcpConnecting = true;
            }
            // A socket left over from an earlier run is closed before connecting again.
            if (socket != null) {
                try {
                    socket.close();
                    socket = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            super.start();
            reconnectCount = 0;
            // Clears the stop flag so that connectServer runs even after an earlier stopTcp.
            mIsStop = false;
            connectServer();
        }
    }

    @Override
    public void sendText(String data) {
        super.sendText(data);
        if (socket != null) {
            try {
                OutputStream ops = socket.getOutputStream();
                // String.getBytes encodes with the platform default charset; write errors are only
                // logged.
                ops.write(data.getBytes());
                ops.flush();
            } catch (SocketException e) {
                Logger.log(e);
            } catch (IOException e) {
                Logger.log(e);
            }
        }
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    @Override
    public void sendBytes(byte[] data) {
        super.sendBytes(data);
        // Nothing is written when data or the socket is null, and write errors are only logged.
        if (socket != null && data != null) {
            try {
                OutputStream ops = socket.getOutputStream();
                ops.write(data);
                ops.flush();
            } catch (SocketException e) {
                Logger.log(e);
            } catch (IOException e) {
                Logger.log(e);
            }
        }
    }


    @Override
    public void onReceive() {
        super.onReceive();
        DataInputStream input = null;
        while (runFlag) {
            try {
                //拿到输入流
                if (input == null) {
                    // The stream is taken once per onReceive call, from the socket that was
                    // current at that time.
                    input = new DataInputStream(socket.getInputStream());
                }
                // A new array is made for each read, so a raw buffer that has already been posted
                // is not overwritten by the next read.
                final byte[] cache = new byte[config.getBufferSize()];
                // read returns -1 at end of stream, so once the peer closes, every pass counts as
                // empty and the limit is reached quickly.
                final int length = input.read(cache);
                Logger.log(config.getHost() + " receive length " + length);
                if (length > 0) {
                    flagCount = 0;
                    if (config.isNeedUnpack()) {
                        byte[] data = new byte[length];
                        System.arraycopy(cache, 0, data, 0, length);
                        Logger.log("Received data...need unpack");
                        unpackData(data);
                    } else {
                        // The whole cache array is posted, with zero for both the data type and
                        // the packet type.
                        putDataToQuene(cache, 0, 0);
                    }
                } else {
                    flagCount++;
                    // Because the test is "more than 20", it is the 21st consecutive empty read
                    // that ends this loop.
                    if (flagCount > 20) {//连续超过20次空数据后结束接收
                        stopTcp();
                        // stopTcp has just set the stop flag, so it is cleared here to let
                        // connectServer reconnect; a successful reconnect runs a new read loop
                        // nested inside this call.
                        mIsStop = false;
                        reconnectCount = 0;
                        if (autoReconnect) {
                            connectServer();
                        } else {
                            if (!hasNetData) {
                                Logger.log("Force an empty package out");
                                DataPacket dataPacket = new DataPacket();
                                handler.obtainMessage(3, dataPacket).sendToTarget();
                            }
                            handler.obtainMessage(2).sendToTarget();
                        }
                        // A reconnect sets runFlag again, so without this return the loop would
                        // keep reading from the old, closed stream.
                        return;
                    }
                }
            } catch (SocketException se) {
                // A socket error ends the loop through stopTcp and reports a disconnect without
                // trying to reconnect.
                if (!hasNetData) {
                    Logger.log("Force an empty package out");
                    DataPacket dataPacket = new DataPacket();
                    handler.obtainMessage(3, dataPacket).sendToTarget();
                }
                stopTcp();
                Logger.log(se);
                handler.obtainMessage(2).sendToTarget();
            } catch (IOException e) {
                Logger.log(e);
            } catch (Exception e) {
                Logger.log(e);
            }
        }

    }

    /**
     * Clears the loop flag and the connecting guard, then closes the socket, which also makes a
     * read that is blocked in another thread fail with a SocketException.
     */
    public void stopTcp() {
        Logger.log(config.getHost() + "tcp stop");
        runFlag = false;
        tcpConnecting = false;
        mIsStop = true;
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            Logger.log(e);
        }

    }
}
