/*
 * Runs timed rounds of WiFi scans and splits each set of results into two lists for a listener.
 * The constructor registers a receiver for the scan-results-available broadcast. startScanning
 * then starts a 30 s countdown whose ticks ask WifiScanner to scan. Each results broadcast, unless
 * paused, rebuilds seineInfos from SSIDs starting with "meitukey_" and scanResults from all other
 * networks, then calls onScanUpdated. When the countdown ends, onScanFinished receives the same
 * two list objects. stop unregisters the receiver and cancels the countdown.
 */
package com.renvozo.seine.wifi.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;

import com.renvozo.seine.bean.SeineInfo;
import com.renvozo.seine.util.Logger;
import com.renvozo.seine.wifi.connect.WifiScanner;
import com.renvozo.seine.wifi.connect.WifiUtils;

import java.util.ArrayList;
import java.util.List;

public class WIFIScanManager {
    /**
     * The same list instance is handed to the listener on every callback, so later clears and
     * refills change what the listener holds.
     */
    private List<SeineInfo> seineInfos = new ArrayList<>();
    private List<ScanResult> scanResults = new ArrayList<>();

    private BroadcastReceiver scanReceiver;
    /**
     * Set only after registerReceiver returns, and it keeps stop from unregistering the same
     * receiver twice.
     */
    private boolean receiverRegistered;
    private ScanListener listener;
    private ScanTimer scanTimer;

    private Context context;
    private WifiScanner wifiScanner;
    /**
     * This flag only gates collectScanResults. While paused, ticks still request scans and
     * onScanFinished still fires.
     */
    private boolean paused = false; // 暂停WiFi扫描标志

    /**
     * The receiver is live from construction, so results broadcasts caused by scans started
     * elsewhere are processed even before startScanning.
     */
    public WIFIScanManager(Context context) {
        this.context = context;

        // 创建WiFi扫描响应器
        wifiScanner = new WifiScanner();

        // 注册监听事件
        registerScanReceiver();
    }

    /**
     * 处理WiFi扫描的回调Intent
     *
     * @param intent
     */
    private void handleScanIntent(Intent intent) {
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
            collectScanResults();
        }
    }

    /**
     * 注册Receiver监听，在接收到扫描结果时进行回调
     */
    private void registerScanReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleScanIntent(intent);
            }
        };
        context.registerReceiver(scanReceiver, intentFilter);
        receiverRegistered = true;
    }

    /**
     * 采集扫描到的WiFi信息
     */
    private void collectScanResults() {
        if (!paused) {
            Logger.log("get wifi scan result");
            // If this is null, both lists keep their previous contents, and the listener is still
            // notified with them below.
            final List<ScanResult> results = wifiScanner.getScanResults2();
            if (results != null) {
                seineInfos.clear();
                scanResults.clear();
                for (int i = 0; i < results.size(); i++) {
                    final ScanResult result = results.get(i);
                    String name = WifiUtils.formatSsid(result.SSID);
                    // The prefix test runs on the formatted name and is case-sensitive. Only these
                    // entries are wrapped in SeineInfo and marked as address points.
                    if (name.startsWith("meitukey_")) {
                        SeineInfo seineInfo = new SeineInfo();
                        seineInfo.setName(name);
                        seineInfo.setScanResult(result);
                        seineInfo.setIsAddressPoint(true);
                        // Duplicate removal relies on how SeineInfo defines equals. The other
                        // networks in scanResults get no such check.
                        if (!seineInfos.contains(seineInfo)) {
                            seineInfos.add(seineInfo);
                        }
                    } else {
                        scanResults.add(result);
                    }
                }
            }
            notifyListener();
        }
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onScanUpdated(seineInfos, scanResults);
        }
    }

    private void startScan() {
        if (wifiScanner != null) {
            wifiScanner.startScan2();
            Logger.log("start scan wifi");
        }
    }

    private void clearResults() {
        if (seineInfos != null) {
            seineInfos.clear();
        }
    }

    /**
     * Any running countdown is cancelled first, so only one timer requests scans at a time.
     * scanResults is not cleared here and keeps the last round's networks until the next
     * broadcast.
     */
    public void startScanning() {
        paused = false;
        clearResults();

        if (scanTimer != null) {
            scanTimer.cancel();
        }
        if (seineInfos != null) {
            seineInfos.clear();
        }

        // CountDownTimer delivers its callbacks through a Handler bound to the creating thread's
        // Looper, so this must run on a Looper thread.
        scanTimer = new ScanTimer();
        scanTimer.start();
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public void pause() {
        paused = true;
        Logger.log("pause scan wifi");
    }

    /**
     * 停止所有相关操作
     */
    public void stop() {
        paused = true;
        if (seineInfos != null) {
            seineInfos.clear();
        }
        // If unregisterReceiver throws, the exception is only printed and receiverRegistered stays
        // true.
        if (receiverRegistered) {
            try {
                context.unregisterReceiver(scanReceiver);
                receiverRegistered = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (scanTimer != null) {
            scanTimer.cancel();
        }
    }

    /**
     * Countdown of 30 s with a 3 s interval. CountDownTimer calls onTick right after start, so the
     * first scan request is immediate, and further requests come about every 3 s until onFinish.
     */
    private class ScanTimer extends CountDownTimer {
        private ScanTimer() {
            // 以总时间30s扫描以3s的间隔进行
            super(30 * 1000, 3 * 1000);
        }

        @Override
        public void onFinish() {
            // wifi扫描完成后
            if (listener != null) {
                Logger.log("scan finish");
                // Only called when a listener is set. It receives whatever the last processed
                // broadcast left in the lists.
                listener.onScanFinished(seineInfos, scanResults);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 每次开始进行wifi扫描
            startScan();
        }
    }

    /**
     * WIFIScanManager扫描监听对象，用以回调指定方法
     */
    public interface ScanListener {
        /**
         * 扫描数据更新，即每次扫描完毕后会调用方法
         *
         * @param seineInfos  扫描到的"水源"Wifi对应的Seine Info 列表
         * @param scanResults 扫描到的其他Wifi对应的ScanResult 列表
         */
        void onScanUpdated(@NonNull List<SeineInfo> seineInfos, @NonNull List<ScanResult> scanResults);

        /**
         * 扫描在一定时间后停止
         *
         * @param seineInfos  扫描到的"水源"Wifi对应的Seine Info 列表
         * @param scanResults 扫描到的其他Wifi对应的ScanResult 列表
         */
        void onScanFinished(@NonNull List<SeineInfo> seineInfos, @NonNull List<ScanResult> scanResults);
    }
}
