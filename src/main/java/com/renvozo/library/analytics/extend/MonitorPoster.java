package com.renvozo.library.analytics.extend;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.renvozo.library.analytics.NetMonitorListener;
import com.renvozo.library.analytics.sdk.content.TeemoContext;

final class MonitorPoster implements NetMonitorListener {

    /**
     * Broadcast Action: A monitor event
     * <p>
     * param KEY_TYPE Monitor type
     * param KEY_HTTP_CODE Http response code
     * param KEY_RESP_CODE Server response code
     * param KEY_ELAPSE_TIME Elapse time
     * param KEY_IS_CONNECTED Is http request
     * param KEY_ERROR_CODE Error code
     * </p>
     */
    private static final String ACTION_MONITOR_EVENT = "com.renvozo.library.mtanalyticsmonitor.monitor_event";

    /**
     * Monitor type
     */
    private static final String KEY_TYPE = "KEY_TYPE";

    /**
     * Http response code
     */
    private static final String KEY_HTTP_CODE = "KEY_HTTP_CODE";
    /**
     * Server application level resp code
     */
    private static final String KEY_RESP_CODE = "KEY_RESP_CODE";
    /**
     * Elapse time
     */
    private static final String KEY_ELAPSE_TIME = "KEY_ELAPSE_TIME";
    /**
     * Is http request
     */
    private static final String KEY_IS_CONNECTED = "KEY_IS_CONNECTED";
    /**
     * Error code
     */
    private static final String KEY_ERROR_CODE = "KEY_ERROR_CODE";

    private static final MonitorPoster INSTANCE = new MonitorPoster();

    /**
     * Monitor type: server
     */
    private static final int MONITOR_TYPE_SERVER = 1;

    static MonitorPoster getInstance() {
        return INSTANCE;
    }

    @Override
    public void onHttpFinish(int httpCode, String respCode, double elapseTime, boolean isDisconnected, int errorCode) {
        TeemoContext context = TeemoContext.instance();
        if (context != null) {
            Intent intent = new Intent(ACTION_MONITOR_EVENT);
            intent.putExtra(KEY_TYPE, MONITOR_TYPE_SERVER);
            intent.putExtra(KEY_HTTP_CODE, httpCode);
            intent.putExtra(KEY_RESP_CODE, respCode);
            intent.putExtra(KEY_ELAPSE_TIME, elapseTime);
            intent.putExtra(KEY_IS_CONNECTED, isDisconnected ? 1 : 0);
            intent.putExtra(KEY_ERROR_CODE, errorCode);
            LocalBroadcastManager.getInstance(context.getContext()).sendBroadcast(intent);
        }
    }
}
