/*
 * Handles two A/B-test broadcast actions. One asks ABTestingManager to request a code; the other
 * answers by broadcasting the current code back through ABTestingBroadcastSender. Any other action
 * is ignored.
 */
package com.renvozo.library.abtesting.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renvozo.library.abtesting.ABTestingManager;
import com.renvozo.library.analytics.sdk.logging.Logger;

/**
 * AB Test 广播接收者
 */
public class ABTestingBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context, null intent, or missing or empty action is dropped before the switch, so
        // the string cases never see a null action.
        if (context != null && intent != null && !TextUtils.isEmpty(intent.getAction())) {
            switch (intent.getAction()) {
                // 请求 AB Test code
                case "com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE":
                    Logger.log("ABTestingBroadcast", "onReceive: ACTION_REQUEST_ABTESTING_CODE");
                    ABTestingManager.requestABTestingCode(context, false);
                    break;
                // 获取 AB Test code
                case "com.renvozo.library.abtesting.ACTION_GET_ABTESTING_CODE":
                    Logger.log("ABTestingBroadcast", "onReceive: ACTION_GET_ABTESTING_CODE");
                    ABTestingBroadcastSender.sendEnterStatistics(context);
                    break;
                default:
                    break;
            }
        }
    }
}
