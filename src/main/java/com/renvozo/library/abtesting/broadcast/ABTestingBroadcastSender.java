/*
 * Sends A/B-test data as in-process broadcasts through LocalBroadcastManager, so only receivers
 * registered with it in the same process see them. Codes go out on the info action and newly
 * joined groups on the new-joining action. Analytics events go out on the analytics event-post
 * action, with their payload in a Bundle of log keys. sendJoiningAndEnterStatistics combines the
 * last two.
 */
package com.renvozo.library.abtesting.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.renvozo.library.abtesting.ABTestingManager;
import com.renvozo.library.analytics.sdk.logging.Logger;

import java.util.HashMap;

/**
 * AB Test 广播相关消息发送器。
 * <p>
 * 1、发送 AB Test code 到其他应用组件；
 * 2、发送 AB Test 包含 code 的统计上报事件；
 * 3、发送 AB Test 新分流 code；
 * </p>
 */
public class ABTestingBroadcastSender {

    /**
     * 发送当前 AB Test code
     */
    public static void sendEnterStatistics(Context context) {
        // Despite its name, this only broadcasts the code returned by getABTestingCodeOrRefresh on
        // the info action; it posts no statistics event.
        sendABTestingCode(context, ABTestingManager.getABTestingCodeOrRefresh(context, false));
    }

    /**
     * 发送 AB Test 统计事件
     */
    private static void sendEnterStatisticsEvent(Context context, int code, boolean isPrimary) {
        Logger.log("ABTestingBroadcast", "sendABTestingNewEnterStatistics: " + code);
        Intent statisticsIntent = new Intent("com.renvozo.library.analytics.ACTION_EVENT_POST");
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("current_abcode", String.valueOf(code));
        mapParams.put("version", "4.1.0");
        Bundle params = new Bundle();
        // The event id depends on isPrimary. The params map holds the code as a decimal string
        // plus a fixed version value, and it is stored as a Serializable extra, so receivers must
        // read it back with getSerializable.
        params.putString("KEY_LOG_EVENT_ID", isPrimary ? "abcode_enter_test" : "abcode_enter_test_2");
        params.putInt("KEY_LOG_EVENT_TYPE", 3);
        params.putInt("KEY_LOG_EVENT_SOURCE", 3);
        params.putSerializable("KEY_LOG_EVENT_PARAMS", mapParams);
        statisticsIntent.putExtras(params);
        sendLocalBroadcast(context, statisticsIntent);
    }

    /**
     * 使用 LocalBroadcastManager 发送广播
     */
    private static void sendLocalBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 发送 AB Test code
     */
    public static void sendABTestingCode(Context context, String abTestingCode) {
        Logger.log("ABTestingBroadcast", "sendABTestingCode: " + abTestingCode);
        Intent intent = new Intent("com.renvozo.library.abtesting.ACTION_ABTESTING_INFO");
        intent.putExtra("data", abTestingCode);
        sendLocalBroadcast(context, intent);
    }

    /**
     * 发送 AB Test 新分流code，及相关统计信息
     */
    public static void sendJoiningAndEnterStatistics(Context context, String abTestingCode, int current_abcode, boolean hasPrimary, boolean isNewJoining) {
        // The joining broadcast goes out only for a new joining, but the statistics event below is
        // sent on every call, with hasPrimary choosing its event id.
        if (isNewJoining) {
            Logger.log("ABTestingBroadcast", "sendNewJoiningABTesting: " + current_abcode);
            Intent joiningIntent = new Intent("com.renvozo.library.abtesting.ACTION_ABTESTING_NEW_JOINING");
            joiningIntent.putExtra("data", abTestingCode);
            joiningIntent.putExtra("current_abcode", current_abcode);
            sendLocalBroadcast(context, joiningIntent);
        }
        sendEnterStatisticsEvent(context, current_abcode, hasPrimary);
    }
}
