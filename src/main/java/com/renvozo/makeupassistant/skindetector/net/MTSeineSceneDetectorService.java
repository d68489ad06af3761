/*
 * Each start command registers a NetworkRegister callback, builds a DetectRequest from the "url",
 * "head", "body" and "path" extras, and either runs it at once or queues it. An empty path means a
 * plain HTTP request through GraceHttpClient; a non-empty path means a download to that path.
 * Queued requests are drained when a network callback fires, or by a one-shot 3 s timer started in
 * onCreate that assumes the network is available if nothing has said so yet. Results hop to the
 * main thread before broadcasting, and every result path except download completion then
 * unregisters the NetworkRegister registration.
 */
package com.renvozo.makeupassistant.skindetector.net;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.renvozo.grace.http.GraceHttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.StringResponseCallback;
import com.renvozo.makeupassistant.analysis.NetworkRegister;
import com.renvozo.makeupassistant.skindetector.util.UiHandler;
import com.renvozo.makeupcore.bean.BaseRequestMessageBean;
import com.renvozo.makeupcore.download.DownloadTaskListener;
import com.renvozo.makeupcore.download.DownloadRegistry;
import com.renvozo.makeupcore.download.DownloadTask;
import com.renvozo.makeupcore.util.GsonUtils;
import com.renvozo.seine.util.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs HTTP requests or file downloads described by intent extras and reports the results as
 * broadcasts; request results go through LocalBroadcastManager, so they stay inside the app.
 * Requests that arrive before the network counts as available wait in a queue of at most 5, and
 * offer() drops any beyond that.
 */
public class MTSeineSceneDetectorService extends Service {

    /**
     * Reassigned from NetworkRegister.isRegistered on each start command, set true by the network
     * callbacks or the timer, and cleared in onDestroy.
     */
    private boolean available;
    /**
     * Filled only from onStartCommand and drained by poll() in loops that run until it is empty.
     */
    private LinkedBlockingQueue<DetectRequest> pendingRequests = new LinkedBlockingQueue<>(5);
    private UiHandler mainHandler = new UiHandler();
    /**
     * One-shot: with count and interval both 3000 ms, onFinish runs about 3 s after start() with
     * no useful tick in between.
     */
    private CountDownTimer retryTimer = new RetryTimer();


    public MTSeineSceneDetectorService() {

        available = false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Any extra may be missing; a null or empty head or body adds nothing, and a null path makes
     * the request a plain HTTP call.
     */
    private DetectRequest buildRequest(Intent intent) {

        String url = intent.getStringExtra("url");
        Logger.log("SkinDetectorTag", url);
        String head = intent.getStringExtra("head");
        Logger.log("SkinDetectorTag", head);
        String body = intent.getStringExtra("body");
        Logger.log("SkinDetectorTag", body);
        String path = intent.getStringExtra("path");

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(url);
        try {
            // Each header value must be a JSON string, because the cast throws on a number or
            // object. The catch below then ends the loop, and keys visited before the bad one stay
            // added. For example, with {"a":"1","b":2}, "a" is kept if it comes first, and "b"
            // stops the loop.
            if (!TextUtils.isEmpty(head)) {
                JSONObject headJson = new JSONObject(head);
                Iterator<String> it = headJson.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    httpRequest.addHeader(key, (String) headJson.get(key));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(body)) {
            try {
                // Body keys become form parameters under the same string-only rule, with their own
                // try so a bad body does not affect the headers already added.
                JSONObject bodyJson = new JSONObject(body);
                Iterator<String> keys = bodyJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    httpRequest.addFormParam(key, (String) bodyJson.get(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        DetectRequest request = new DetectRequest(httpRequest);
        request.setFilePath(path);

        return request;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Started before any command, so queued requests get a deadline even if no network
        // callback ever arrives.
        retryTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkRegister.getInstance().unregister(false);
        available = false;
        retryTimer.cancel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Runs on every start command, so each command registers again with the same false flag.
        NetworkRegister.getInstance().registerWithCallback(false, new NetworkRegister.NetworkCallback() {
            @Override
            public void onAvailable() {

                available = true;

                retryTimer.cancel();

                // Each queued entry is dispatched by the same empty-path rule used in
                // onStartCommand.
                while (!pendingRequests.isEmpty()) {
                    DetectRequest request = pendingRequests.poll();
                    if (TextUtils.isEmpty(request.getFilePath())) {
                        performRequest(request.getRequest());
                    } else {
                        uploadFile(request);
                    }
                }
            }

            @Override
            public void onUnavailable() {
                available = true;

                retryTimer.cancel();

                while (!pendingRequests.isEmpty()) {

                    DetectRequest request = pendingRequests.poll();
                    if (TextUtils.isEmpty(request.getFilePath())) {
                        performRequest(request.getRequest());
                    } else {
                        uploadFile(request);
                    }

                }
            }
        });

        // Overrides anything the callbacks set, so the run-or-queue choice below uses
        // NetworkRegister's state at this moment.
        available = NetworkRegister.getInstance().isRegistered(false);

        // The system may pass a null intent when it restarts a sticky service, which the base
        // onStartCommand below asks for; then only the registration runs.
        if (intent != null) {

            Logger.log("SkinDetectorTag", "onStartCommand mIsAvailable=" + available);
            DetectRequest request = buildRequest(intent);

            if (available) {

                if (TextUtils.isEmpty(request.getFilePath())) {
                    performRequest(request.getRequest());
                } else {
                    uploadFile(request);
                }
            } else {
                pendingRequests.offer(request);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void performRequest(HttpRequest request) {

        GraceHttpClient.getInstance().enqueueDefault(request, new StringResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String text) {

                Logger.log("SkinDetectorTag", "statusCode = " + statusCode + " text = " + text);

                // The URL comes from the callback's own request and is captured before the hop to
                // the main thread.
                final String url = getRequest().getUrl();
                mainHandler.runOnUiThread(() -> {

                    // Success needs JSON text with a "meta" entry whose parsed code is 0. Missing
                    // "meta" or non-JSON text throws JSONException and leaves success false.
                    boolean success = false;
                    try {
                        JSONObject jsonObj = new JSONObject(text);
                        String meta = jsonObj.getString("meta");
                        BaseRequestMessageBean bean = GsonUtils.fromJson(meta, BaseRequestMessageBean.class);
                        success = bean.getCode() == 0;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent("meitu.seine.REQUEST_RESULTS");
                    intent.putExtra("url", url);
                    // Receivers get the raw response text only on success; a failure carries just
                    // the url and result false.
                    if (success) {
                        intent.putExtra("result", true);
                        intent.putExtra("content", text);
                    } else {
                        intent.putExtra("result", false);
                    }

                    LocalBroadcastManager.getInstance(MTSeineSceneDetectorService.this).sendBroadcast(intent);

                    NetworkRegister.getInstance().unregister(false);
                });
            }

            @Override
            public void onError(HttpRequest failedRequest, Exception exception) {

                // Transport errors end the same way as a failed parse: a broadcast with result
                // false for the url.
                final String url = getRequest().getUrl();
                Logger.log("SkinDetectorTag", "onException = " + url);
                if(exception != null) {
                    exception.printStackTrace();
                }

                mainHandler.runOnUiThread(() -> {
                    Intent intent = new Intent("meitu.seine.REQUEST_RESULTS");
                    intent.putExtra("url", url);
                    intent.putExtra("result", false);
                    LocalBroadcastManager.getInstance(MTSeineSceneDetectorService.this).sendBroadcast(intent);

                    NetworkRegister.getInstance().unregister(false);
                });
            }
        });
    }

    /**
     * Fetches the request URL into the file path via DownloadRegistry. Progress, errors and
     * completion go out as "meitu.seine.FILE_RESULTS" broadcasts.
     */
    private void uploadFile(DetectRequest request) {

        // The url is the download source and the file path is its destination.
        DownloadRegistry.getInstance().download(request.getRequest().getUrl(),
                request.getFilePath(), new DownloadTaskListener() {

                    // Starts at 0 for each download, so the first progress broadcast needs a value
                    // of at least 4.
                    private int lastProgress;

                    @Override
                    public void onCancel(DownloadTask task) {
                        // A cancelled download is reported exactly like a failed one.
                        onError(task);
                    }

                    @Override
                    public void onProgress(DownloadTask task, double progress) {

                        //减少广播发送次数 控制进度回调粒度
                        int intProgress = (int) progress;
                        // A broadcast goes out only when progress exceeds the last sent value by
                        // more than 3. With lastProgress 0, the values 1 to 3 are skipped and 4 is
                        // sent, so the next one must be 8 or more.
                        if (intProgress - 3 > lastProgress) {
                            lastProgress = intProgress;
                            mainHandler.runOnUiThread(() -> {
                                Intent intent = new Intent("meitu.seine.FILE_RESULTS");
                                intent.putExtra("url", task.getUrl());
                                intent.putExtra("result", true);
                                intent.putExtra("progress", intProgress);
                                // File results go through the service's own sendBroadcast rather
                                // than LocalBroadcastManager, so receivers must register on a
                                // Context to get them.
                                sendBroadcast(intent);

                                NetworkRegister.getInstance().unregister(false);
                            });
                        }
                    }

                    @Override
                    public void onError(DownloadTask task) {

                        mainHandler.runOnUiThread(() -> {
                            Intent intent = new Intent("meitu.seine.FILE_RESULTS");
                            intent.putExtra("url", task.getUrl());
                            intent.putExtra("result", false);
                            sendBroadcast(intent);

                            NetworkRegister.getInstance().unregister(false);
                        });
                    }

                    @Override
                    public void onComplete(DownloadTask task) {

                        mainHandler.runOnUiThread(() -> {
                            Intent intent = new Intent("meitu.seine.FILE_RESULTS");
                            intent.putExtra("url", task.getUrl());
                            intent.putExtra("result", true);
                            // This is the only file broadcast carrying "finish", and it leaves the
                            // NetworkRegister registration in place.
                            intent.putExtra("finish", true);
                            sendBroadcast(intent);
                        });
                    }
                });
    }

    /**
     * Only its single onFinish matters: if nothing has set available by then, it assumes
     * connectivity and drains the queue.
     */
    private class RetryTimer extends CountDownTimer {

        private RetryTimer() {
            super(3000, 3000);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {

            // Once available is true the timer does nothing, and since it never restarts, requests
            // queued after it fires wait for a network callback.
            if (!available) {
                available = true;

                while (!pendingRequests.isEmpty()) {
                    Logger.log("SkinDetectorTag", "CountDownTimer finish request");
                    DetectRequest request = pendingRequests.poll();
                    if (TextUtils.isEmpty(request.getFilePath())) {
                        performRequest(request.getRequest());
                    } else {
                        uploadFile(request);
                    }
                }
            }
        }
    }
}
