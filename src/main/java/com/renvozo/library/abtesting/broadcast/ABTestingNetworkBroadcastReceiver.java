/*
 * Watches connectivity changes and calls ABTestingManager.refresh when the network becomes
 * available. A static field keeps the previous state. This lets it refresh on a change from
 * disconnected to connected, and once on the first report if that report says connected.
 */
package com.renvozo.library.abtesting.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.renvozo.library.abtesting.ABTestingManager;
import com.renvozo.library.abtesting.crypto.NetworkUtils;
import com.renvozo.library.analytics.sdk.logging.Logger;

/**
 * AB Test 网络连接状态广播接收者
 */
public class ABTestingNetworkBroadcastReceiver extends BroadcastReceiver {

    /**
     * Null until the first connectivity broadcast; being static, it outlives a single receiver
     * instance and is shared by all of them in the process.
     */
    private static Boolean lastConnected = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null && intent != null && !TextUtils.isEmpty(intent.getAction())) {
            switch (intent.getAction()) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    boolean connected = NetworkUtils.isNetworkConnected(context);
                    Logger.log("ABTestingBroadcast", "onReceive: CONNECTIVITY_ACTION connection:" + connected);
                    if (lastConnected == null) {
                        lastConnected = connected;
                        if (connected) {
                            Logger.log("ABTestingBroadcast", "requestABTestingCode on network available");
                            ABTestingManager.refresh(context);
                        }
                    } else {
                        // 当前有网络
                        if (connected) {
                            // Refreshes only on the false-to-true edge. For reports connected,
                            // connected, disconnected, connected after start, the first and fourth
                            // trigger a refresh and the others do not.
                            if (!lastConnected) {
                                // 上次无网络状态
                                Logger.log("ABTestingBroadcast", "requestABTestingCode on network available");
                                ABTestingManager.refresh(context);
                            }
                        }
                        lastConnected = connected;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
