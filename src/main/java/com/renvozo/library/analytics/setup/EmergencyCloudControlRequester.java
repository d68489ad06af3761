/*
 * Refreshes the emergency cloud control configuration on app-visible and process-start events,
 * with a two-hour interval outside the test environment. A refresh is skipped in GDPR mode, while
 * a refresh thread is running, or without network permission. The background thread downloads the
 * JSON from the emergency URL and stores it Base64 encoded under
 * Persistence.EMERGENCY_CLOUD_CONTROL. Only a successful refresh updates the timestamp, and that
 * timestamp decides the next refresh.
 */
package com.renvozo.library.analytics.setup;

import android.util.Base64;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.network.NetworkClient;
import com.renvozo.library.analytics.sdk.network.NetworkFactory;
import com.renvozo.library.analytics.sdk.observer.AppVisibilityObserver;
import com.renvozo.library.analytics.sdk.observer.ObserverAtom;
import com.renvozo.library.analytics.sdk.observer.ProcessObserver;
import com.renvozo.library.analytics.sdk.permission.AndPermissionClient;
import com.renvozo.library.analytics.sdk.storage.Persistence;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责 EmergencyCloudControl 更新的客户端
 */
public class EmergencyCloudControlRequester implements AppVisibilityObserver, ProcessObserver {

    private static final String TAG = "EmergencyCloudControlRequester";

    /**
     * 1000*60*60*2 = 7,200,000 ms, well inside int range.
     */
    private static final long REQUEST_TIMEOUT = 1000 * 60 * 60 * 2;

    /**
     * Separate from the regular cloud control key, so the two refresh schedules never reset each
     * other.
     */
    private static final String LAST_REQUEST_TIME = "EmergencyCloudLastRequestTime";

    private static final String THREAD_NAME = "Teemo-EmergencyCloudControlRequester";

    /**
     * Non-null from thread construction until the end of run; a non-null value makes
     * tryRefreshWithCheck return early.
     */
    private RequestThread mRequestThread;

    private class RequestThread extends Thread {

        RequestThread() {
            // Set before start() so the in-progress state is visible before the thread begins
            // running.
            mRequestThread = this;
            setName(THREAD_NAME);
        }

        @Override
        public void run() {
            // A failed request leaves the old timestamp, so the next event tries again instead of
            // waiting two hours.
            if (request()) {
                long currentTime = System.currentTimeMillis();

                TeemoContext.instance().getStorageManager()
                        .getPrivatizedPrefs().edit()
                        .putLong(LAST_REQUEST_TIME, currentTime).apply();

                TeemoLog.d(TAG, "Refresh emergency cloud control success.");
            }
            mRequestThread = null;
        }
    }

    /**
     * Fails on a missing or empty body or unparsable JSON, and nothing is stored then; the HTTP
     * code affects only the log line.
     */
    private boolean request() {
        boolean success = true;
        TeemoContext context = TeemoContext.instance();
        String emergencyCloudControlUrl = context.getEmergencyCloudControlUrl();
        NetworkClient networkClient = NetworkFactory.createClient(emergencyCloudControlUrl);


        NetworkClient.HttpResponse response = networkClient.get(emergencyCloudControlUrl);

        if (response.getBody() == null || response.getBody().length <= 0) {
            success = false;
        } else {
            String content = new String(response.getBody());

            TeemoLog.d(TAG, "HttpCode:[%s] Body:%s", response.getHttpCode(), content);

            JSONObject object;
            try {
                object = new JSONObject(content);
            } catch (JSONException e) {
                return false;
            }
            // The parsed JSON is re-serialized and Base64 encoded before being persisted.
            String emergencyCloudControlContent = Base64.encodeToString(object.toString().getBytes(), Base64.DEFAULT);
            context.getStorageManager().put(Persistence.EMERGENCY_CLOUD_CONTROL, emergencyCloudControlContent);
        }

        return success;
    }


    private void tryRefreshWithCheck() {
        if (TeemoContext.instance().isInGDPR()) {
            return;
        }

        if (mRequestThread != null) { // 正在更新
            return;
        }

        TeemoContext context = TeemoContext.instance();

        if (!AndPermissionClient.allowRequestWithMainNetwork(context, TAG)) {
            return;
        }

        // With no stored time the default 0 makes diff enormous, so the first check always
        // requests.
        long lastRequestTime = context.getStorageManager().getPrivatizedPrefs()
                .getLong(LAST_REQUEST_TIME, 0);
        long diff = System.currentTimeMillis() - lastRequestTime;
        long timeout;
        // The test environment uses 1000*60*5 = 300,000 ms instead of two hours.
        if (context.isTestEnvironment()) {
            timeout = 1000 * 60 * 5;
        } else {
            timeout = REQUEST_TIMEOUT;
        }
        // Example: last success at 10:00, check at 11:30 gives 5,400,000 < 7,200,000, so it waits;
        // at 12:00 diff equals the timeout and a thread starts.
        if (diff >= timeout) {
            TeemoLog.d(TAG, "Request with timeout:[%s, %s]", diff, timeout);
            RequestThread thread = new RequestThread();
            thread.start();
        }
    }

    @Override
    public void onAppVisible() {
        tryRefreshWithCheck();
    }

    @Override
    public void onAppInvisible() {

    }

    @Override
    public void onProcessStart(ObserverAtom<String> extra) {
        tryRefreshWithCheck();
    }
}
