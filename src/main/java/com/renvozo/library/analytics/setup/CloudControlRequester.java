/*
 * Keeps a locally stored copy of the cloud control configuration fresh, refreshing it when the app
 * becomes visible or a process starts. tryRefreshWithCheck checks GDPR mode, whether a refresh is
 * already running, network permission and the time since the last success, and only then starts a
 * RequestThread. The thread fetches the JSON and stores it Base64 encoded under
 * Persistence.CLOUD_CONTROL. It then saves the success time in the privatized prefs, which the
 * next check reads.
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
 * 负责更新远程控制的客户端
 */
public class CloudControlRequester implements AppVisibilityObserver, ProcessObserver {

    private static final String TAG = "CloudControlRequester";

    // 采用12小时的固定时间来进行更新
    private static final long REQUEST_TIMEOUT = 1000 * 60 * 60 * 12;

    /**
     * Prefs key for the wall-clock time of the last successful refresh.
     */
    private static final String LAST_REQUEST_TIME = "CloudLastRequestTime";

    private static final String THREAD_NAME = "Teemo-CloudControlRequester";

    private RequestThread mRequestThread;

    private class RequestThread extends Thread {

        RequestThread() {
            // Assigned before start() so a check made right after construction already sees a
            // refresh in progress.
            mRequestThread = this;
            setName(THREAD_NAME);
        }

        @Override
        public void run() {
            // No time is stored on failure, so the next visibility or process-start event retries.
            if (request()) {
                long currentTime = System.currentTimeMillis();

                TeemoContext.instance().getStorageManager()
                        .getPrivatizedPrefs().edit()
                        .putLong(LAST_REQUEST_TIME, currentTime).apply();

                TeemoLog.d(TAG, "Refresh cloud control success.");
            }
            // Cleared whether or not the request succeeded, letting a later check start a new
            // thread.
            mRequestThread = null;
        }
    }

    /**
     * True only when the body is non-empty and parses as a JSON object; the HTTP code is just
     * logged.
     */
    private boolean request() {
        boolean success = true;
        TeemoContext context = TeemoContext.instance();
        String cloudControlUrl = context.getCloudControlUrl();
        NetworkClient networkClient = NetworkFactory.createClient(cloudControlUrl);

        NetworkClient.HttpResponse response = networkClient.get(cloudControlUrl);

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
            // Stores the re-serialized parsed object, not the raw body, Base64 encoded.
            String cloudControlContent = Base64.encodeToString(object.toString().getBytes(), Base64.DEFAULT);
            context.getStorageManager().put(Persistence.CLOUD_CONTROL, cloudControlContent);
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

        // Defaults to 0 before any success, making diff the whole epoch time, so the first check
        // always requests.
        long lastRequestTime = context.getStorageManager().getPrivatizedPrefs()
                .getLong(LAST_REQUEST_TIME, 0);
        long diff = System.currentTimeMillis() - lastRequestTime;
        long timeout;
        if (context.isTestEnvironment()) {
            timeout = 1000 * 60 * 5;
        } else {
            timeout = REQUEST_TIMEOUT;
        }
        // Example: last success 08:00, check at 19:00 gives 39,600,000 ms < 43,200,000, so nothing
        // starts; at 20:00 diff reaches the timeout and a refresh starts.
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
