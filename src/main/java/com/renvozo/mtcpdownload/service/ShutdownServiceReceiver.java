/*
 * Compares timestamps so that only a shutdown message sent after this receiver was created stops
 * DownloadService. Each receiver records its creation time on two clocks, and
 * sendShutdownBroadcast stamps the sender's package and the same two clocks. onReceive ignores
 * messages from its own package and sets pause reason 2 before stopping the service.
 */
package com.renvozo.mtcpdownload.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.renvozo.mtcpdownload.analytics.DownloadExtraStore;
import com.renvozo.mtcpdownload.util.Logger;

/**
 * 用来关闭其他包名启动新下载服务之前已经存在的Service，保证同一时间内只出现一个下载服务
 */
public class ShutdownServiceReceiver extends BroadcastReceiver {

    /**
     * Wall-clock creation time, used only when a message lacks the elapsed-time stamp.
     */
    private long initialTime;
    /**
     * Time since boot at creation: nanoseconds on API 17+, otherwise milliseconds. Sender and
     * receiver pick the unit with the same SDK check, so on one device the values compare
     * directly.
     */
    private long bootElapsedTime;

    public ShutdownServiceReceiver() {
        this.initialTime = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            bootElapsedTime = SystemClock.elapsedRealtimeNanos();
        } else {
            bootElapsedTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Called by buildServiceIntent when no DownloadService runs in the sender's process; the
     * broadcast is global, so receivers registered by other packages get it.
     */
    public static void sendShutdownBroadcast(Context context) {
        Intent it = new Intent("com.renvozo.multithreaddownload.service.ShutdownServiceReceiver");
        it.putExtra("pkg_name", context.getPackageName());
        it.putExtra("send_time", System.currentTimeMillis());
        long now;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            now = SystemClock.elapsedRealtimeNanos();
        } else {
            now = SystemClock.elapsedRealtime();
        }
        it.putExtra("send_time_v2", now);
        context.sendBroadcast(it);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logDebug("MultiThreadDownload", "ShutdownServiceReceiver onReceive\uff1afrom "
                + intent.getStringExtra("pkg_name") + ", initial=" + initialTime +
                ", send=" + intent.getLongExtra("send_time", 0));
        boolean shutdown = false;
        if ("com.renvozo.multithreaddownload.service.ShutdownServiceReceiver".equals(intent.getAction())) {
            // 不是本包名传来的消息才有效
            if (!context.getPackageName().equals(intent.getStringExtra("pkg_name"))) {
                // Prefers the elapsed-time stamp. For example, a receiver created 5,000,000,000 ns
                // after boot stops the service for a message stamped 7,000,000,000 but ignores one
                // stamped 4,000,000,000, sent before it existed.
                long sendTime = intent.getLongExtra("send_time_v2", 0);
                if (sendTime != 0L) {
                    if (sendTime > bootElapsedTime) {
                        shutdown = true;
                    }
                } else {
                    // A stamp of 0 means send_time_v2 was not set, so the wall-clock times are
                    // compared instead.
                    sendTime = intent.getLongExtra("send_time", 0);
                    if (sendTime > initialTime) {
                        shutdown = true;
                    }
                }
                if (shutdown) {
                    // Set before stopping so DownloadCallback.onCancel reports reason 2 for pauses
                    // that follow.
                    DownloadExtraStore.pauseReason = 2;
                    context.stopService(new Intent(context, DownloadService.class));
                }
            }
        }
    }
}
