/*
 * Turns connectivity broadcasts into pause and resume calls on a NetworkListener, which
 * DownloadService implements. It acts only when a network is present and its type differs from the
 * last one seen: wifi or forced accessibility resumes, while any other type sets pause reason 5,
 * pauses everything and, if tasks were running, asks the user whether to resume on that network.
 */
package com.renvozo.mtcpdownload.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.renvozo.mtcpdownload.DownloadStore;
import com.renvozo.mtcpdownload.analytics.DownloadExtraStore;
import com.renvozo.mtcpdownload.util.AccessibilityHelper;
import com.renvozo.mtcpdownload.util.NetworkUtils;
import com.renvozo.mtcpdownload.ui.AlertDialogActivity;
import com.renvozo.mtcpdownload.ui.callback.SimpleCallback;

public class NetBroadcastReceiver extends BroadcastReceiver {

    /**
     * Null when built with the no-argument constructor, in which case no listener call is made.
     */
    NetworkListener listener;
    private int lastNetworkType;

    public NetBroadcastReceiver() {
    }

    public NetBroadcastReceiver(NetworkListener listener) {
        this.listener = listener;
        // Starting marker that holds until the first network type is recorded; the no-argument
        // constructor leaves it at 0.
        this.lastNetworkType = -2;
    }

    public static IntentFilter getNetworkFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Any pending confirm dialog is closed first, since it asked about the previous
            // network.
            AlertDialogActivity.dismiss();
            int networkType = NetworkUtils.getNetworkType(context);
            // A lost network is not recorded, so wifi, then none, then wifi again stops here on
            // the second wifi with no call, because lastNetworkType is still wifi.
            if (networkType == NetworkUtils.NETWORK_NONE
                    || lastNetworkType == networkType) {
                // 断网或网络类型没变
                return;
            }
            lastNetworkType = networkType;

            if (networkType == NetworkUtils.NETWORK_WIFI || AccessibilityHelper.getForceAccessibility()) {
                if (listener != null) {
                    listener.onNetworkRestored();
                }
            } else {
                // Read before onNetworkLost pauses the tasks, so it tells whether any were running
                // when the network changed.
                boolean hasActiveTasks = DownloadStore.getInstance(context.getApplicationContext()).hasActiveTasks();
                if (listener != null) {
                    DownloadExtraStore.pauseReason = 5;
                    listener.onNetworkLost();
                }
                if (hasActiveTasks) {
                    // Confirming resumes all tasks on the current network through
                    // onNetworkRestored.
                    AlertDialogActivity.show(context.getApplicationContext(), new SimpleCallback() {
                        @Override
                        public void trigger() {
                            if (listener != null) {
                                listener.onNetworkRestored();
                            }
                        }
                    });
                }
            }
        }
    }

    public interface NetworkListener {
        void onNetworkLost();

        void onNetworkRestored();
    }
}
