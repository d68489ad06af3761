/*
 * Base for socket connections: it holds the ConnectConfig and the listener and moves events onto
 * the main thread. Subclasses post message 1 for connected, 2 for disconnected and 3 with a
 * DataPacket in obj, and the main-looper handler turns these into ConnectionListener calls. The
 * start, send and receive methods here only log, and subclasses call them through super before
 * doing the real work.
 */
package com.renvozo.seine.wifi.udp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.renvozo.seine.bean.DataPacket;
import com.renvozo.seine.util.Logger;

public abstract class BaseConnection {

    /**
     * Messages can be posted from any thread, but handleMessage runs on the main looper; once stop
     * has cleared the listener, any message still queued does nothing.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (listener != null) {
                        listener.onConnected();
                    }
                    break;
                case 2:
                    if (listener != null) {
                        listener.onDisconnected();
                    }
                    break;
                case 3:
                    if (listener != null) {
                        listener.onPacket((DataPacket) msg.obj);
                    }
                    break;
            }
        }
    };
    protected ConnectConfig config;
    protected ConnectionListener listener;

    /**
     * @param config 连接设定信息
     */
    public BaseConnection(@NonNull ConnectConfig config) {
        this.config = config;
    }

    /**
     * 시작할 때
     */
    public void start() {
        if (config != null) {
            Logger.log(config.getHost() + " --start connect");
        }
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * 문자열 데이터를 보낸다
     *
     * @param data 보내야하는 문자열
     */
    public void sendText(String data) {
        // Logging depends on autoReconnect, so a config built with it off, such as the heartbeat
        // preset, logs no sends or receives here.
        if (config != null && config.isAutoReconnect()) {
            Logger.log(config.getHost() + " --ready send data: " + data + " to " + config.getTag());
        }
    }

    /**
     * 로우바이트 데이타 보낸다
     *
     * @param data 보내야하는 데이타
     */
    public void sendBytes(byte[] data) {
        if (config != null && config.isAutoReconnect()) {
            Logger.log(config.getHost() + " --ready send byte data to " + config.getTag());
        }
    }

    /**
     * 데이터 수신한다
     */
    public void onReceive() {
        if (config != null && config.isAutoReconnect()) {
            Logger.log(config.getHost() + " --ready receive data");
        }
    }

    /**
     *  모든 리스너와 Message Queue 클린한다
     */
    public void stop() {
        // The listener is cleared and then every queued message is removed, so no pending event
        // reaches the old listener after stop.
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

}
