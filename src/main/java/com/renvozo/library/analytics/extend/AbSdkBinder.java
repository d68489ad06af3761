/*
 * Connects an A/B testing component to the analytics SDK through in-process local broadcasts.
 * setup creates one receiver, which registers for the code, info, error and new-joining actions
 * and then broadcasts a get request so the current code can come back through onReceive.
 * refreshAbCode broadcasts a separate request action instead. Of the received actions, only the
 * code action changes SDK state, by handing the string to Teemo.setAbCodes; the others are only
 * logged.
 */
package com.renvozo.library.analytics.extend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;

final class AbSdkBinder extends BroadcastReceiver {

    private static final String TAG = "AbSdkBinder";

    private static final String ACTION_ABTESTING_CODE = "com.renvozo.library.abtesting.ACTION_ABTESTING_CODE";
    private static final String ACTION_ABTESTING_INFO = "com.renvozo.library.abtesting.ACTION_ABTESTING_INFO";
    private static final String ACTION_ABTESTING_ERROR = "com.renvozo.library.abtesting.ACTION_ABTESTING_ERROR";

    @SuppressWarnings("WeakerAccess")
    public static final String ACTION_ABTESTING_NEW_JOINING =
            "com.renvozo.library.abtesting.ACTION_ABTESTING_NEW_JOINING";

    private static final String ACTION_CURRENT_ABCODE = "current_abcode";
    private static final String ACTION_DATA_KEY = "data";
    private static final String ACTION_GET_ABTESTING_CODE = "com.renvozo.library.abtesting.ACTION_GET_ABTESTING_CODE";
    private static final String ACTION_REQUEST_ABTESTING_CODE =
            "com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE";

    /**
     * Kept in a static field so the registered receiver stays reachable; setup creates it at most
     * once.
     */
    private static AbSdkBinder INSTANCE;

    private AbSdkBinder(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_ABTESTING_CODE);
        intentFilter.addAction(ACTION_ABTESTING_INFO);
        intentFilter.addAction(ACTION_ABTESTING_ERROR);
        intentFilter.addAction(ACTION_ABTESTING_NEW_JOINING);
        // Registration must come before the get broadcast, because LocalBroadcastManager matches
        // receivers at send time and any reply must find this receiver already registered.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
        TeemoLog.d(TAG, "Initialization completed!");
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_GET_ABTESTING_CODE));
        TeemoLog.d(TAG, "Get ab code on initialization!");
    }

    /**
     * 通过广播机制的方式获取最新的 ab 码。
     *
     * @param context 用于注册广播的上下文
     */
    public static void refreshAbCode(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_REQUEST_ABTESTING_CODE));
        TeemoLog.d(TAG, "Request refresh ab code by network!");
    }

    /**
     * Once an instance exists, further calls do nothing, and refreshOnSetup is ignored too.
     */
    public static void setup(Context context, boolean refreshOnSetup) {
        if (INSTANCE == null) {
            INSTANCE = new AbSdkBinder(context);
            if (refreshOnSetup) {
                refreshAbCode(context);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_ABTESTING_CODE.equals(action)) {
            // If the data extra is missing this is null, and null is passed to Teemo.setAbCodes
            // unchanged.
            String abCode = intent.getStringExtra(ACTION_DATA_KEY);
            TeemoLog.d(TAG, "Receive ab code:" + abCode);
            Teemo.setAbCodes(abCode);
        } else if (ACTION_ABTESTING_INFO.equals(action)) {
            String abInfo = intent.getStringExtra(ACTION_DATA_KEY);
            TeemoLog.d(TAG, "Receive ab_info:" + abInfo);
        } else if (ACTION_ABTESTING_NEW_JOINING.equals(action)) {
            // Missing int extras read as 0 here and in the error branch.
            int abCode = intent.getIntExtra(ACTION_CURRENT_ABCODE, 0);
            String abInfo = intent.getStringExtra(ACTION_DATA_KEY);
            TeemoLog.d(TAG, "Received new joining abtesting: " + abCode + ", abInfo: " + abInfo);
        } else if (ACTION_ABTESTING_ERROR.equals(action)) {
            int errorCode = intent.getIntExtra(ACTION_DATA_KEY, 0);
            TeemoLog.d(TAG, "Receive errorCode:" + errorCode);
        }
    }
}
