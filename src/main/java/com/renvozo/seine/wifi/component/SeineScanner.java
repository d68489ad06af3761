/*
 * Finds devices on the local network over UDP. startScan runs a 30-iteration loop, one iteration
 * per second, that broadcasts a probe and, from the sixteenth iteration on, also calls sendBytes
 * with it. A receive task started in the constructor parses each reply as JSON, keeps those with a
 * non-empty "ssid" in seineList, and reports the whole list after each one. When the loop ends it
 * posts message 1 to ScanHandler, which reports scan finished on the handler's thread. stopScan
 * cuts the loop short, suppresses that report, and releases the socket for good.
 */
package com.renvozo.seine.wifi.component;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.seine.bean.DataPacket;
import com.renvozo.seine.bean.SeineInfo;
import com.renvozo.seine.util.Logger;
import com.renvozo.seine.util.TaskExecutor;
import com.renvozo.seine.wifi.udp.ConfigFactory;
import com.renvozo.seine.wifi.udp.ConnectConfig;
import com.renvozo.seine.wifi.udp.ConnectionListener;
import com.renvozo.seine.wifi.udp.UdpSocket;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SeineScanner {

    public interface ScanListener {
        void onSeinesFound(@NonNull List<SeineInfo> seines);

        void onScanFinished(@NonNull List<SeineInfo> seines);
    }

    private final byte[] probeData = "Where is the Seine?".getBytes();
    //30秒 探测周期
    private volatile int scanCount = 0;
    /**
     * Prevents a second scan loop from starting while one is running.
     */
    private volatile boolean scanning = false;
    private List<SeineInfo> seineList = new ArrayList<>();
    /**
     * Set only by stopScan and never cleared here, so after a stop no finish message is sent.
     */
    private boolean stopped = false;
    private ScanHandler handler = new ScanHandler(this);
    private ConnectConfig endpoint;
    private UdpSocket udpSocket;
    private ScanListener listener;

    private static final class ScanHandler extends Handler {
        /**
         * The weak reference lets the scanner be collected while messages are still queued; a
         * message then arrives with a null scanner and is ignored.
         */
        private WeakReference<SeineScanner> scannerRef;

        private ScanHandler(SeineScanner scanner) {
            scannerRef = new WeakReference<>(scanner);
        }

        @Override
        public void handleMessage(Message msg) {
            SeineScanner scanner = scannerRef.get();
            if (scanner != null && msg != null) {
                switch (msg.what) {
                    case 1:
                        // what 1 is the value posted by the scan loop when it finishes.
                        Logger.log("scan seine finish");
                        scanner.notifyScanFinished();
                        break;
                }
            }
        }
    }

    private void notifyScanFinished() {
        if (listener != null) {
            listener.onScanFinished(seineList);
        }
    }

    private void notifySeinesFound() {
        if (listener != null) {
            listener.onSeinesFound(seineList);
        }
    }

    public SeineScanner() {
        endpoint = ConfigFactory.createUdpScanConfig();
        udpSocket = new UdpSocket(endpoint);
        udpSocket.setListener(new ConnectionListener() {

            @Override
            public void onConnected() {

            }

            @Override
            public void onPacket(DataPacket packet) {
                if (packet != null) {
                    byte[] packetData = packet.getDataPacket();
                    if (packetData == null) {
                        return;
                    }
                    // Decoded with the platform default charset and trimmed before JSON parsing.
                    String data = new String(packetData, 0, packetData.length);
                    data = data.trim();
                    Logger.log(data);
                    String name;
                    try {
                        // Replies that are not valid JSON are dropped silently.
                        JSONObject json = new JSONObject(data);
                        // optString returns an empty string when "ssid" is missing, so the isEmpty
                        // check below filters those replies out.
                        name = json.optString("ssid");
                    } catch (Exception e) {
                        return;
                    }
                    if (!TextUtils.isEmpty(name)) {
                        SeineInfo info = new SeineInfo();
                        info.setAddressIp(packet.getAddressIp());
                        info.setName(name);
                        info.setIsAddressPoint(false);
                        Logger.log(info.getName() + ":" + info.getAddressIp());
                        // Duplicates are found with SeineInfo.equals. A match only has its address
                        // updated, so the list keeps one entry per equal device.
                        int index = seineList.indexOf(info);
                        if (index >= 0) {
                            SeineInfo seineInfo = seineList.get(index);
                            seineInfo.setAddressIp(info.getAddressIp());
                            seineInfo.setIsAddressPoint(false);
                        } else {
                            seineList.add(info);
                        }
                        // The listener gets the full list, not only the new entry, on every
                        // accepted reply, including repeats.
                        notifySeinesFound();
                    }
                }

            }

            @Override
            public void onDisconnected() {

            }
        });

        // The receive task starts at construction, so replies are handled whether or not a scan is
        // running.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (udpSocket != null) {
                    udpSocket.onReceive();
                }
            }
        });
    }

    private void reset() {
        // Resetting scanCount while a loop is running makes that loop start counting again, so a
        // repeat startScan extends the scan to a further 30 s instead of starting a second loop.
        scanCount = 0;
        if (seineList != null) {
            seineList.clear();
        }
        if (handler != null) {
            // Drops any pending finish message from an earlier scan.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 开始扫描视界，持续30s
     */
    public void startScan() {
        reset();
        if (!scanning) {
            scanning = true;
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Copied locally because stopScan sets the field to null; the loop keeps using
                    // this reference until it exits.
                    UdpSocket socket = udpSocket;
                    if (socket != null) {
                        scanCount = 0;
                        while (scanCount < 30) {
                            //发送探测信息
                            socket.sendBroadcast(probeData);
                            // Iterations 0 to 14 only broadcast. From iteration 15 each pass also
                            // sends the probe through sendBytes, so a full scan makes 30
                            // broadcasts and 15 of these sends.
                            if (scanCount >= 15) {
                                socket.sendBytes(probeData);//发送探测信息
                            }
                            scanCount++;
                            try {
                                Thread.sleep(1000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Cleared before the finish message is posted, so a startScan called from
                        // onScanFinished can begin a new loop.
                        scanning = false;
                        if (!stopped) {
                            handler.obtainMessage(1).sendToTarget();
                        }
                    } else {
                        scanning = false;
                    }
                }
            });
        }
    }

    /**
     * 设置扫描回调接口
     */
    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    /**
     * 停止探测
     */
    public void stopScan() {
        stopped = true;
        // Setting the count to 30 ends the loop at its next check, after at most one more sleep.
        scanCount = 30;
        if (udpSocket != null) {
            udpSocket.stop();
            // Once nulled, any later startScan finds no socket and clears scanning without
            // probing.
            udpSocket = null;
        }
        if (seineList != null) {
            seineList.clear();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
