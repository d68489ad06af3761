/*
 * Sends commands to a device over a TCP SocketConnection, configured by
 * ConfigFactory.createTcpCommandConfig for a given ip. Callers queue CommandPacket objects in a
 * bounded queue, which the constructor seeds with VERSION and then ELECTRICITY. onConnected sets
 * the volatile connected flag and starts a loop that drains the queue while the flag stays true. A
 * packet with no text goes out as one encoded frame. A packet with text is taken as a file path
 * and streamed as a header, fixed-size chunks, and an end frame. onConnectError and stop clear the
 * flag and so end the loop.
 */
package com.renvozo.seine.wifi.component;

import android.text.TextUtils;

import com.renvozo.seine.datapacket.Command;
import com.renvozo.seine.datapacket.CommandPacket;
import com.renvozo.seine.util.ByteConverter;
import com.renvozo.seine.util.Logger;
import com.renvozo.seine.util.TaskExecutor;
import com.renvozo.seine.wifi.WifiSeineManager;
import com.renvozo.seine.wifi.udp.ConfigFactory;
import com.renvozo.seine.wifi.udp.ConnectConfig;
import com.renvozo.seine.wifi.udp.ConnectionListener;
import com.renvozo.seine.wifi.udp.SocketConnection;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class CommandManager {

    private ConnectConfig endpoint;
    private SocketConnection connection;
    private volatile boolean connected = false;
    /**
     * Capacity 20: offer returns false once 20 packets are waiting, and the packet is then dropped
     * with no error.
     */
    private LinkedBlockingQueue<CommandPacket> commandQueue = new LinkedBlockingQueue<>(20);

    public CommandManager(String ip, ConnectionListener listener) {
        endpoint = ConfigFactory.createTcpCommandConfig(ip);
        connection = new SocketConnection(endpoint);
        connection.setListener(listener);
        // Seeded before any connection exists, so VERSION and then ELECTRICITY are the first two
        // packets the drain loop sends after connecting.
        CommandPacket packet = new CommandPacket();
        packet.setCommand(Command.VERSION);
        commandQueue.offer(packet);
        packet = new CommandPacket();
        packet.setCommand(Command.ELECTRICITY);
        commandQueue.offer(packet);
    }

    public void start() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 300 ms before connecting; an interrupt is only printed, and the
                    // connection still starts.
                    Thread.sleep(300L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (connection != null) {
                    connection.start();
                }
            }
        });
    }

    public void sendCommand(CommandPacket message) {
        // A null message is ignored rather than queued.
        if (message != null) {
            commandQueue.offer(message);
        }
    }

    public void onConnected() {
        connected = true;
        Logger.log("SeineCommand connect success");
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs until connected turns false or the connection is null. poll does not block,
                // so an empty queue simply loops straight back.
                while (connected && connection != null) {
                    CommandPacket message = commandQueue.poll();
                    // A polled packet whose command is null matches neither branch below and is
                    // discarded.
                    if (message != null) {
                        if (message.getCommand() != null && TextUtils.isEmpty(message.getText())) {
                            byte[] bytes = ByteConverter.toBytes(message);
                            connection.sendBytes(bytes);
                        } else {
                            if (message.getCommand() != null && !TextUtils.isEmpty(message.getText())) {
                                FileInputStream is = null;
                                try {
                                    is = new FileInputStream(message.getText());
                                    // available() gives the total byte count used in the header
                                    // and as the progress denominator. An empty file gives 0, read
                                    // returns -1 at once, and the division below never runs.
                                    int size = is.available();
                                    Logger.log("file size = " + size);
                                    byte[] data = new byte[4096];
                                    int len;
                                    int readSize = 0;
                                    byte[] fileHeader = ByteConverter.toHeader(message, size);
                                    connection.sendBytes(fileHeader);
                                    while ((len = is.read(data)) > 0) {
                                        readSize += len;
                                        // Progress is readSize / size; for a 10000-byte file the
                                        // three reads report 0.4096, 0.8192 and 1.0.
                                        WifiSeineManager.getInstance().setVolume(readSize * 1.0f / size);
                                        // Only a full 4096-byte buffer is sent as is. A shorter
                                        // final read (1808 bytes in the 10000-byte example) is
                                        // copied to an exact-length array, so stale bytes left
                                        // from the previous chunk are not sent.
                                        if (len == data.length) {
                                            connection.sendBytes(data);
                                        } else {
                                            byte[] endData = new byte[len];
                                            System.arraycopy(data, 0, endData, 0, len);
                                            connection.sendBytes(endData);
                                        }
                                    }

                                    // Sent only after every chunk. An IOException partway through
                                    // skips it, so the peer gets a header and some chunks with no
                                    // end frame.
                                    byte[] endBytes = ByteConverter.frameEnd();
                                    connection.sendBytes(endBytes);
                                    is.close();
                                } catch (IOException e) {
                                    Logger.log(e);
                                } finally {
                                    // Closes the stream on the error path; on success it was
                                    // already closed above, and closing again is harmless for
                                    // FileInputStream.
                                    if (is != null) {
                                        try {
                                            is.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
        });
    }

    public void onConnectError() {
        // Clearing the flag ends the drain loop after its current packet; packets still queued
        // remain for a later onConnected.
        connected = false;
        Logger.log("connect error");
    }

    /**
     * 关闭自动重连
     */
    public void pause() {
        if (connection != null) {
            connection.setAutoReconnect(false);
        }
    }

    public void stop() {
        // The flag is cleared before the connection is stopped, so the drain loop is set to exit
        // first.
        connected = false;
        if (connection != null) {
            connection.stopTcp();
            connection.stop();
        }
    }
}
