/*
 * Schedules and runs background uploads of stored events. onTrigger records a pending trigger.
 * queueIdle, run when the job engine goes idle, checks the stop state and permission, and then
 * tryStartUpload decides whether to start an UploadThread. It weighs trigger type, force flag,
 * last server result, elapsed time and pending count. That thread frames batches with
 * EventRequestBuilder, posts them, reposts once on some replies, and stops at the first batch it
 * cannot build or upload. uploadThread, lastUploadTime and lastResult are shared with the upload
 * thread, and a non-null uploadThread blocks a second start.
 */
package com.renvozo.library.analytics.consumer;

import android.os.MessageQueue;
import android.support.annotation.NonNull;

import com.renvozo.library.analytics.sdk.config.UploadConfig;
import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.logging.Logger;
import com.renvozo.library.analytics.sdk.network.NetworkClient;
import com.renvozo.library.analytics.sdk.network.NetworkFactory;
import com.renvozo.library.analytics.sdk.permission.PermissionUtils;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.trigger.FlushListener;

public class EventUploader implements MessageQueue.IdleHandler, FlushListener {

    private static final String LOG_TAG = "EventUploader";

    private final HttpAnalytics listener;

    /**
     * -1 means no trigger is pending. queueIdle resets it after every idle pass.
     */
    private int pendingType = -1;
    private boolean pendingForce = false;
    private volatile long lastUploadTime;
    private volatile Thread uploadThread;
    /**
     * Last mapped post result. "5XX_OR_RW_TIMEOUT" here puts tryStartUpload into its
     * fixed-interval, every-10-events mode until a later post returns something else.
     */
    private volatile String lastResult = "T";

    public EventUploader(HttpAnalytics listener) {
        this.listener = listener;
        JobEngine.addOnEngineIdleListener(this);
    }

    /**
     * The first reply "T" succeeds. "P", "F" or "H" cause exactly one repost: its "T" succeeds,
     * its "P" trashes the batch, and anything else fails. Any other first reply fails with no
     * repost. Example: "F" then "P" gives FAILED_AND_TRASH, with lastResult "P".
     */
    private POST_RESULT uploadData(ContentDispatcher host, byte[] requestData) {
        POST_RESULT postResult;
        String result = postRequest(host, requestData);
        if ("T".equals(result)) {
            // 上传成功
            lastResult = "T";
            postResult = POST_RESULT.SUCCEEDED;
        } else if ("P".equals(result)) {
            // 数据错误，再上传一次
            result = postRequest(host, requestData);
            if ("T".equals(result)) {
                // 上传成功
                lastResult = "T";
                postResult = POST_RESULT.SUCCEEDED;
            } else if ("P".equals(result)) {
                // 此处比较特殊，将这批数据丢弃处理
                lastResult = "P";
                postResult = POST_RESULT.FAILED_AND_TRASH;
            } else {
                lastResult = result;
                postResult = POST_RESULT.FAILED;
            }
        } else if ("F".equals(result) || "H".equals(result)) {
            // 直接再次上传
            result = postRequest(host, requestData);
            if ("T".equals(result)) {
                // 上传成功
                lastResult = "T";
                postResult = POST_RESULT.SUCCEEDED;
            } else if ("P".equals(result)) {
                // 服务器校验错误，丢弃这批校验失败的数据
                lastResult = "P";
                postResult = POST_RESULT.FAILED_AND_TRASH;
            } else {
                lastResult = result;
                postResult = POST_RESULT.FAILED;
            }
        } else {
            // 失败（5xx、超时或其他错误）
            lastResult = result;
            postResult = POST_RESULT.FAILED;
        }
        return postResult;
    }

    private void startUploadThread() {
        // The field is set before start() so an overlapping tryStartUpload sees a running upload.
        // If start() throws, it is cleared so later triggers can try again.
        Thread thread = uploadThread = new UploadThread(System.currentTimeMillis());
        try {
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
            uploadThread = null;
        }
    }

    private void tryStartUpload(int trigger, boolean uploadNow) {
        if (uploadThread != null) {
            return;
        }
        boolean checkIntervalAndThreshold5xx = "5XX_OR_RW_TIMEOUT".equals(lastResult);
        // Triggers 101 and 102 start an upload whatever the last result. A forced upload starts
        // only if the last post was not a 5xx or read timeout.
        if (trigger == 101 || trigger == 102 || (uploadNow && !checkIntervalAndThreshold5xx)) {
            Logger.debug(LOG_TAG, "Start upload with type:%s, force:%s", trigger, uploadNow);
            startUploadThread();
            return;
        }

        ContentDispatcher host = ContentDispatcher.getInstance();
        if (host.isImmediateDebugMode() && !checkIntervalAndThreshold5xx) {
            Logger.debug(LOG_TAG, "Start upload in immediateDebugMode");
            startUploadThread();
            return;
        }

        UploadConfig uploadConfig = host.getUploadConfig();
        //非5xx错误情况使用配置的间隔，5xx错误情况使用固定间隔
        int uploadInterval = checkIntervalAndThreshold5xx ? 60000 :
                uploadConfig.getUploadIntervalMs(60000);
        long currentTime = System.currentTimeMillis();
        // lastUploadTime starts at 0, so the first check in a process passes the interval test.
        long elapsedTime = currentTime - lastUploadTime;
        if (elapsedTime > uploadInterval) {
            Logger.debug(LOG_TAG, "Start upload with time:[%s, %s]", elapsedTime, uploadInterval);
            // 到达时间间隔要求，开始上传
            startUploadThread();
            return;
        }

        int threshold = uploadConfig.getUploadThreshold(20);
        // Only rows with event_persistent=0 are counted toward the threshold.
        long uploadCount = EventStoreManager.countEvents(host.getContext(), "event_persistent=0", null);
        if (uploadCount >= threshold) {
            if (checkIntervalAndThreshold5xx) {
                // Example with threshold 20: in 5xx mode, 25 pending events start nothing and 30
                // start an upload. In normal mode, 25 start one.
                if (uploadCount % 10 == 0) {
                    //出现http错误时每满10条触发一次上传
                    Logger.debug(LOG_TAG, "Start upload for 5xx strategy with size:[%s, %s]", uploadCount, threshold);
                    startUploadThread();
                }
            } else {
                Logger.debug(LOG_TAG, "Start upload with size:[%s, %s]", uploadCount, threshold);
                // 达到队列大小阈值，开始上传
                startUploadThread();
            }
        }
    }

    /**
     * A new builder per run means each run uses a fresh AES key. The thread's creation time is
     * passed to EventCursor as recordLowerBound.
     */
    private void uploadPending(long recordLowerBound) {
        ContentDispatcher host = ContentDispatcher.getInstance();

        EventRequestBuilder requestBuilder = new EventRequestBuilder(host);

        PendingDataSource pendingDataSource = new EventCursor(recordLowerBound, host);
        byte[] postData = pendingDataSource.next();
        while (postData != null && postData.length > 0) {
            Logger.info(LOG_TAG, "Teemo want upload data len:" + postData.length);

            byte[] requestData = null;
            try {
                requestData = requestBuilder.buildRequest(postData);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // A build failure or exception ends the whole run rather than skipping the batch.
            if (requestData == null || requestData.length == 0) {
                //压缩，加密，签名，打包耗时操作和网络耗时操作，放在同一上传线程中进行
                break;
            }
            POST_RESULT postResult = uploadData(host, requestData);

            // FAILED ends the run without calling discardCurrent on the batch.
            if (postResult == POST_RESULT.FAILED) {
                // 1. 网络问题导致， 2. 服务器问题导致, 做延迟处理
                break;
            }

            // Only FAILED_AND_TRASH calls discardCurrent. SUCCEEDED goes straight on to next().
            if (postResult == POST_RESULT.FAILED_AND_TRASH) {
                // 丢弃当前这批数据
                pendingDataSource.discardCurrent();
            }
            postData = pendingDataSource.next();
        }
    }

    /**
     * dur is a start time, so the listener receives the elapsed milliseconds.
     */
    private void reportUploadCost(long dur, @NonNull NetworkClient.HttpResponse result) {
        if (this.listener != null) {
            HttpAnalytics listener = this.listener;
            listener.analyticsHttp(System.currentTimeMillis() - dur, result);
        }
    }

    /**
     * The cost is reported before any check, so failed posts are timed too. "CONNECTION_TIMEOUT"
     * matches none of uploadData's cases, so it fails without a repost.
     */
    private String postRequest(ContentDispatcher host, byte[] requestData) {
        long startTime = System.currentTimeMillis();
        Logger.debug(LOG_TAG, "Post: request data len:" + requestData.length);
        String uploadUrl = host.getUploadUrl();
        NetworkClient client = NetworkFactory.createClient(uploadUrl);
        NetworkClient.HttpResponse response = client.post(uploadUrl, requestData);
        reportUploadCost(startTime, response);
        String result;
        if (!response.isConnected() || response.getErrorCode() == 3) {
            Logger.error(LOG_TAG, "Post: connect timeout");
            return "CONNECTION_TIMEOUT";
        }
        if (response.getHttpCode() / 100 == 5 || response.getErrorCode() == 4) {
            Logger.error(LOG_TAG, "Post: 5xx or read timeout");
            return "5XX_OR_RW_TIMEOUT";
        }
        // A missing or empty body is mapped to the same string as a 5xx, so it also switches
        // tryStartUpload into its slower mode.
        byte[] replyData = response.getBody();
        if (replyData == null || replyData.length == 0) {
            Logger.error(LOG_TAG, "Post: http response data is null or empty. http-code:" + response.getHttpCode());
            return "5XX_OR_RW_TIMEOUT";
        }
        // The reply body is decoded with the platform default charset and returned as the result
        // code.
        result = new String(replyData);
        Logger.info(LOG_TAG, "Post: http response code:%s result:%s", response.getHttpCode(), result);
        return result;
    }

    /**
     * 异步线程及上传逻辑收敛到一处进行触发
     */
    @Override
    public boolean queueIdle() {
        // Nothing runs unless onTrigger has set a type since the last idle pass.
        if (pendingType != -1) {
            ContentDispatcher host = ContentDispatcher.getInstance();
            if (!host.isStopped() && PermissionUtils.hasPermission(host, LOG_TAG)) {
                tryStartUpload(pendingType, pendingForce);
            }
        }
        // 重置为默认值
        pendingType = -1;
        pendingForce = false;
        // Returning true keeps the handler registered under the IdleHandler contract.
        return true;
    }

    @Override
    public void onTrigger(int trigger) {
        // Once a 101 or 102 trigger is pending, later triggers are ignored until queueIdle resets.
        // pendingForce, once set by 103, stays true until reset. Example: 103 then 5 leaves type 5
        // with force true.
        if (pendingType != 101 && pendingType != 102) {
            pendingForce = pendingForce || trigger == 103;
            pendingType = trigger;
        }
    }

    private enum POST_RESULT {
        /**
         * 数据上传成功
         **/
        SUCCEEDED,
        /**
         * 数据上传失败,保留
         * 造成数据上传失败的可能有[服务器错误][网络问题]
         */
        FAILED,
        /**
         * 数据上传失败，丢弃处理
         */
        FAILED_AND_TRASH
    }


    private class UploadThread extends Thread {
        private long recordLowerBound;

        UploadThread(long lowerBound) {
            // Assigning the field here too means it names this thread from construction on.
            uploadThread = this;
            recordLowerBound = lowerBound;
            setName("Teemo-EventUploader");
        }

        @Override
        public void run() {
            try {
                uploadPending(recordLowerBound);
                // lastUploadTime moves only when uploadPending returns normally, including after a
                // failure break. An exception leaves the old time, so the interval check may pass
                // again at once.
                lastUploadTime = System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Clearing in finally lets a later idle pass start a new thread however the run
                // ended.
                uploadThread = null;
            }
        }
    }

}
