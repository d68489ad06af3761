/*
 * Holds a single TCP SocketConnection, configured by ConfigFactory.createTcpConnectConfig, for
 * sending setup commands. start opens the connection, sendCredentials sends an ssid and password
 * encoded by ByteConverter.format, and enableAp turns off auto-reconnect before sending a fixed
 * message. These three hand their work to TaskExecutor instead of running it on the caller's
 * thread, while release stops the connection directly.
 */
package com.renvozo.seine.wifi.component;

import com.renvozo.seine.util.ByteConverter;
import com.renvozo.seine.util.TaskExecutor;
import com.renvozo.seine.wifi.udp.ConfigFactory;
import com.renvozo.seine.wifi.udp.ConnectConfig;
import com.renvozo.seine.wifi.udp.ConnectionListener;
import com.renvozo.seine.wifi.udp.SocketConnection;

public class ApCommandManager {

    private ConnectConfig endpoint;
    private SocketConnection connection;
    /**
     * Encoded once, using the platform default charset, and shared by every instance.
     */
    private static final byte[] apMessage = "JustUseAP".getBytes();

    public ApCommandManager(ConnectionListener listener) {
        endpoint = ConfigFactory.createTcpConnectConfig();
        connection = new SocketConnection(endpoint);
        connection.setListener(listener);
    }

    public void start() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    connection.start();
                }
            }
        });
    }


    public void sendCredentials(final String ssid, final String psw) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    // The formatted String is encoded with the platform default charset, so
                    // non-ASCII ssid or password characters depend on that charset.
                    byte[] bytes = ByteConverter.format(ssid, psw).getBytes();
                    connection.sendBytes(bytes);
                }
            }
        });
    }

    public void enableAp() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    connection.setAutoReconnect(false);//不在重连AP
                    // Auto-reconnect is switched off first, so a drop after this message is not
                    // followed by a reconnect attempt.
                    connection.sendBytes(apMessage);
                }
            }
        });
    }

    public void release() {
        if (connection != null) {
            // The TCP side is stopped before the connection as a whole.
            connection.stopTcp();
            connection.stop();
        }
    }
}
