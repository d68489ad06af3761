/*
 * Keeps track of a device link over UDP. A send loop transmits a fixed heartbeat payload every
 * half second. A background receive call feeds incoming packets to a listener that resets a miss
 * counter. Meanwhile a Handler runnable raises that counter once per second and reports the link
 * as down once it passes maxMissCount. stopHeartBeat ends the send loop, cancels the runnable, and
 * stops the socket.
 */
package com.renvozo.seine.wifi.component;

import android.os.Handler;

import com.renvozo.seine.bean.DataPacket;
import com.renvozo.seine.util.Logger;
import com.renvozo.seine.util.TaskExecutor;
import com.renvozo.seine.wifi.udp.ConfigFactory;
import com.renvozo.seine.wifi.udp.ConnectConfig;
import com.renvozo.seine.wifi.udp.ConnectionListener;
import com.renvozo.seine.wifi.udp.UdpSocket;

public class HeartBeatManager {

    public interface HeartDownListener {
        void onHeartDown();
    }

    private HeartDownListener listener;
    private ConnectConfig endpoint;
    private UdpSocket socket;
    private byte[] heartData;

    private volatile boolean stopped = false;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs
     * this manager, and heartRunnable runs on that thread.
     */
    private Handler handler = new Handler();
    private final long interval = 1000;//心跳检测间隔

    /**
     * With the 1000 ms tick, missCount first exceeds 10 on the eleventh tick with no packet, so
     * about 11 s after the last reply.
     */
    private int maxMissCount = 10;//最大丢失次数，超过这个次数就通知监听者心跳断开(默认10秒)
    private int missCount = 0;

    public HeartBeatManager(String ip, HeartDownListener listener) {
        this.listener = listener;
        Logger.log("SeineHeartManager", " Udp SeineHeartManager");
        endpoint = ConfigFactory.createUdpHeartConfig(ip);
        socket = new UdpSocket(endpoint);
        socket.setListener(new ConnectionListener() {
            @Override
            public void onConnected() {
                Logger.log("SeineHeartManager", " Udp HeartUdpSocket onConnected");
            }

            @Override
            public void onPacket(DataPacket packet) {
                Logger.log("SeineHeartManager", " Udp HeartUdpSocket onReceived");
                // Any packet received counts as a reply, whatever its content.
                resetMissCount();
            }

            @Override
            public void onDisconnected() {
                Logger.log("SeineHeartManager", " Udp HeartUdpSocket onConnectError");
            }
        });
        heartData = "heart_beat".getBytes();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (socket != null) {
                    // Receiving runs on a TaskExecutor task, so packets can arrive before
                    // startHeartBeat is called.
                    socket.onReceive();
                }
            }
        });
        // The miss counter begins ticking at construction, whether or not startHeartBeat has been
        // called.
        handler.postDelayed(heartRunnable, 1000);
    }

    private Runnable heartRunnable = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself before counting, so ticking continues after a heart-down report.
            // Each later tick with missCount still above the limit reports it again.
            handler.postDelayed(this, 1000);
            missCount++;
            if (missCount > maxMissCount) {
                notifyHeartDown();
            }
        }
    };

    private void notifyHeartDown() {
        if (listener != null) {
            Logger.log("SeineHeartManager", "Seine Heart Down");
            listener.onHeartDown();
        }
    }

    /**
     * 开始发送心跳数据
     */
    public void startHeartBeat() {
        Logger.log("SeineHeartManager", " Udp startHeartBeat");
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (socket != null) {
                    while (!stopped) {
                        socket.sendBytes(heartData);
                        try {
                            // interval / 2 gives 500 ms, two sends per one-second miss tick.
                            Thread.sleep(interval / 2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 停止发送心跳包
     */
    public void stopHeartBeat() {
        Logger.log("SeineHeartManager", " Udp stopHeartBeat");
        // The send loop reads this volatile flag and exits after its current sleep.
        stopped = true;
        // Removes the pending heartRunnable, which would otherwise keep rescheduling itself.
        handler.removeCallbacksAndMessages(null);
        if (socket != null) {
            socket.stop();
        }
    }

    /**
     * 重置心跳丢失次数
     */
    public void resetMissCount() {
        missCount = 0;
    }
}
