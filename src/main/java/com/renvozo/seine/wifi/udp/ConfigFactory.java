/*
 * Builds four fixed ConnectConfig presets, each holding its remote address in tag, its port, a log
 * label in host, and a read buffer size. Only the two TCP presets set retries; the other two keep
 * zero, which SocketConnection treats as no retry. Only the command preset turns on needUnpack,
 * which makes its reads be split into frames. Only the heartbeat preset turns auto reconnect off.
 */
package com.renvozo.seine.wifi.udp;

public class ConfigFactory {

    public static ConnectConfig createTcpConnectConfig() {
        return new ConnectConfig.Builder()
                .setTag("192.168.1.1")
                .setPort(5030)
                .setHost("[tcp_connect_seine]")
                .setMaxRetries(6)
                .setRetryInterval(1500L)
                .setBufferSize(16)
                .build();
    }

    public static ConnectConfig createUdpHeartConfig(String address) {
        return new ConnectConfig.Builder()
                .setTag(address)
                .setPort(7080)
                .setHost("[udp_heart]")
                .setBufferSize(2)
                .setAutoReconnect(false)
                .build();
    }

    public static ConnectConfig createUdpScanConfig() {
        return new ConnectConfig.Builder()
                .setTag("255.255.255.255")
                .setPort(6060)
                .setStopped(true)
                .setBufferSize(48)
                .setHost("[udp_scan_seine]")
                .build();
    }

    public static ConnectConfig createTcpCommandConfig(String address) {
        return new ConnectConfig.Builder()
                .setTag(address)
                .setPort(7070)
                .setHost("[tcp_command]")
                .setMaxRetries(5)
                .setBufferSize(1460)
                .setNeedUnpack(true)
                .setRetryInterval(1000L)
                .build();
    }
}
