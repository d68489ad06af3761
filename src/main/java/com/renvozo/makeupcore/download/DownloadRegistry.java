/*
 * Process-wide registry that keeps at most one download in flight per url-and-save-path pair and
 * fans its events out to every listener that asked for it. The first download call for a key
 * builds a DownloadTask, stores it in a concurrent map and enqueues a request whose
 * FileDownloadCallback writes to the save path. Later calls for the same key only attach their
 * listener and get the same task back. Progress events are turned into percentages, and a pause,
 * error or finish removes the task from the map before its listeners hear of it.
 */
package com.renvozo.makeupcore.download;

import android.support.annotation.NonNull;

import com.renvozo.grace.http.GraceHttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.handler.FileDownloadCallback;
import com.renvozo.library.util.Debug.Debug;

import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings({"WeakerAccess", "unused"})
public class DownloadRegistry {
    private static final String TAG = "Debug_" + DownloadRegistry.class.getSimpleName();
    // Holds a task from its enqueue until its pause, error or finish callback, keyed by buildKey.
    private ConcurrentHashMap<String, DownloadTask> tasks;

    private DownloadRegistry() {
        tasks = new ConcurrentHashMap<>();
    }

    // Holder idiom: the instance is built on the first getInstance, with JVM class initialisation
    // giving the one-time guarantee.
    private static final class SingletonHolder {
        private static final DownloadRegistry INSTANCE = new DownloadRegistry();
    }

    public static DownloadRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private String buildKey(String url, String savePath) {
        // Plain concatenation with no separator; the same url saved to two different paths makes
        // two keys and so two separate requests.
        return url + savePath;
    }

    private void addTask(DownloadTask downloadTask) {
        tasks.put(buildKey(downloadTask.getUrl(), downloadTask.getSavePath()), downloadTask);
    }

    private boolean containsTask(String key) {
        return tasks.containsKey(key);
    }

    private DownloadTask getTask(String key) {
        return tasks.get(key);
    }

    static String getTag() {
        return TAG;
    }

    private synchronized void removeTask(DownloadTask downloadTask) {
        tasks.remove(buildKey(downloadTask.getUrl(), downloadTask.getSavePath()));
    }

    // 请求长度与总长度不同时，已存在的部分 (totalLength - contentLength) 也计入进度
    private static double calculateProgress(long totalLength, long contentLength, long readLength) {
        // With totalLength 1000 and contentLength 1000, readLength 250 gives 25.0; with
        // contentLength 400 (600 already on disk), readLength 100 gives (600 + 100) * 100 / 1000 =
        // 70.0. The division is in double, so a totalLength of 0 yields NaN or infinity instead of
        // throwing.
        return totalLength == contentLength ? (readLength * 100d) / totalLength :
                (totalLength - contentLength + readLength) * 100d / totalLength;
    }

    // Returns the task for the key, either the running one or a new one; a null listener is
    // accepted and simply not added.
    public synchronized DownloadTask download(@NonNull String url, @NonNull String savePath, DownloadTaskListener listener) {
        final String key = buildKey(url, savePath);
        DownloadTask downloadTask;
        // An existing task only gains the listener; no second request is enqueued. Lookup and
        // removal share one lock, so a callback cannot remove the entry between the two lookups,
        // and a joined listener is added before the callback's dispatch begins.
        if (containsTask(key)) {
            Debug.e(TAG, "DownloadManager download()...existTask,url=" + url);
            downloadTask = getTask(key);
            if (listener != null && downloadTask != null) {
                downloadTask.addListener(listener);
            }
        } else {
            HttpRequest request = new HttpRequest();
            request.setUrl(url);
            // The request carries only the url; the save path reaches the FileDownloadCallback
            // separately.
            downloadTask = DownloadTask.create(url, savePath, request);
            if (listener != null) {
                downloadTask.addListener(listener);
            }
            // Registered before enqueueing, so any later call for the same key, once this method
            // returns, joins this task.
            addTask(downloadTask);
            Debug.info(TAG, "DownloadManager download()...url=" + url);

            DownloadTask finalDownloadTask = downloadTask;
            GraceHttpClient.getInstance().enqueueDefault(downloadTask.getRequest(), new FileDownloadCallback(downloadTask.getSavePath()) {
                @Override
                public void onStart(long totalLength, long contentLength) {
                    // Start is reported as progress with nothing read, so listeners first see 0,
                    // or the share already on disk when resuming, such as 60.0 for 600 of 1000
                    // bytes.
                    onProgress(totalLength, contentLength, 0L);
                }

                @Override
                public void onPause(long totalLength, long contentLength, long readLength) {
                    super.onPause(totalLength, contentLength, readLength);
                    Debug.e(DownloadRegistry.getTag(), "DownloadTask onCancel()...");
                    // The task is removed before listeners run, so a download call made from a
                    // listener starts a fresh request instead of joining this finished one.
                    removeTask(finalDownloadTask);
                    for (DownloadTaskListener taskListener : finalDownloadTask.getListeners()) {
                        taskListener.onCancel(finalDownloadTask);
                    }
                }

                @Override
                public void onError(HttpRequest request, int status, Exception e) {
                    Debug.error(DownloadRegistry.getTag(), "DownloadTask onException()... status = [" + status + "], e = ["
                            + e + "]");
                    // Same order as the pause path: removal first, then listeners.
                    removeTask(finalDownloadTask);
                    for (DownloadTaskListener taskListener : finalDownloadTask.getListeners()) {
                        taskListener.onError(finalDownloadTask);
                    }
                }

                @Override
                public void onProgress(long totalLength, long contentLength, long readLength) {

                    // Progress leaves the task registered; only the pause, error and finish
                    // callbacks remove it.
                    double progress = calculateProgress(totalLength, contentLength, readLength);
                    for (DownloadTaskListener taskListener : finalDownloadTask.getListeners()) {
                        taskListener.onProgress(finalDownloadTask, progress);
                    }
                }

                @Override
                public void onFinish(long totalLength, long contentLength, long readLength) {
                    removeTask(finalDownloadTask);
                    for (DownloadTaskListener taskListener : finalDownloadTask.getListeners()) {
                        taskListener.onComplete(finalDownloadTask);
                    }
                }
            });
        }
        return downloadTask;
    }
}
