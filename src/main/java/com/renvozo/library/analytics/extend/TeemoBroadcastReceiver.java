/*
 * Receives analytics events posted as local broadcasts and forwards them to Teemo.trackEvent.
 * setup schedules creation and registration of a single receiver on the JobEngine scheduler.
 * onReceive checks each bundle field and drops the event when one is invalid. It converts the
 * params map to EventParam.Param values only when every key is a String and every value is a
 * String or String[]. With any other map, the event is still tracked, but without params.
 */
package com.renvozo.library.analytics.extend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;

import java.io.Serializable;
import java.util.Map;

final class TeemoBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "TeemoBroadcastReceiver";

    /**
     * Assigned only inside the scheduled task, so the outer check in setup can pass again before
     * the task runs; the check repeated inside the task catches an instance made by an earlier
     * queued task.
     */
    private static TeemoBroadcastReceiver INSTANCE;

    static final String KEY_EVENT_NAME = "KEY_LOG_EVENT_ID";
    static final String KEY_EVENT_DURATION = "KEY_LOG_EVENT_DURATION";
    static final String KEY_EVENT_TYPE = "KEY_LOG_EVENT_TYPE";
    static final String KEY_EVENT_SOURCE = "KEY_LOG_EVENT_SOURCE";
    static final String KEY_EVENT_PARAMS = "KEY_LOG_EVENT_PARAMS";

    static final String ACTION_ANALYTICS_EVENT_POST = "com.renvozo.library.analytics.ACTION_EVENT_POST";

    private TeemoBroadcastReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_ANALYTICS_EVENT_POST);
        LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
        TeemoLog.d(TAG, "Initialization completed!");
    }

    public static void setup(Context context) {
        if (INSTANCE == null) {
            // Uses the application context so the long-lived registration does not keep an
            // Activity alive.
            final Context appContext = context.getApplicationContext();
            JobEngine.scheduler().post(new Runnable() {
                @Override
                public void run() {
                    if (INSTANCE == null) {
                        INSTANCE = new TeemoBroadcastReceiver(appContext);
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!ACTION_ANALYTICS_EVENT_POST.equals(action)) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        String name = bundle.getString(KEY_EVENT_NAME, null);
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Absent values default to type 1, source 3 and duration 0. A type of 0 or less, a
        // negative source or a negative duration drops the event silently.
        int type = bundle.getInt(KEY_EVENT_TYPE, 1);
        if (type <= 0) {
            return;
        }
        int source = bundle.getInt(KEY_EVENT_SOURCE, 3);
        if (source < 0) {
            return;
        }
        long duration = bundle.getLong(KEY_EVENT_DURATION, 0L);
        if (duration < 0) {
            return;
        }
        Serializable eventParams = bundle.getSerializable(KEY_EVENT_PARAMS);
        Map<String, Object> params = null;
        if (eventParams != null && eventParams instanceof Map) {
            try {
                params = (Map<String, Object>) eventParams;
                // The unchecked cast does not check entries, so each one is tested. A single bad
                // entry, such as an Integer value, discards the whole map, not just that entry.
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    Object value = entry.getValue();
                    Object key = entry.getKey();
                    if (!(String.class.isInstance(key)
                            && (String.class.isInstance(value) || String[].class.isInstance(value)))) {
                        params = null;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                params = null;
            }
        }
        EventParam.Param[] paramsArray = null;
        if (params != null) {
            // Every entry passed the type check, so each one fills a slot and the array has no
            // null gaps.
            paramsArray = new EventParam.Param[params.size()];
            int paramIndex = 0;
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (String.class.isInstance(value)) {
                    paramsArray[paramIndex++] = new EventParam.Param(entry.getKey(), (String) value);
                } else if (String[].class.isInstance(value)) {
                    paramsArray[paramIndex++] = new EventParam.Param(entry.getKey(), (String[]) value);
                }
            }
        }
        // paramsArray is null when the event carried no params or they were discarded.
        Teemo.trackEvent(type, source, name, duration, paramsArray);
        TeemoLog.d(TAG, "Receive event:%s T[%s] S[%s] D[%s] P:%s", name, type, source, duration, params);
    }
}
