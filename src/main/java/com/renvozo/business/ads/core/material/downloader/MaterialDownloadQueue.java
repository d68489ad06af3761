/*
 * Adds material-specific rules on top of DownloadQueue: de-duplication by URL, a local cache
 * check, and reporting of completion or failure to each request and its listener. add(context,
 * request) lets a request into the base queue only when its URL is not already queued, a temp file
 * path can be obtained and the material is not cached. Otherwise the request is finished, failed
 * or parked at once. Parked duplicates that carry a listener are notified when the original
 * finishes or fails, and that same step releases the URL from mQueueUrlsSet. Download outcomes
 * arrive through the onOut* callbacks, which use AdContext.getContext() for cache bookkeeping.
 */
package com.renvozo.business.ads.core.material.downloader;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.lru.LruCacheHelper;
import com.renvozo.business.ads.utils.lru.LruCacheUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;

/**
 * 描述：物料下载队列
 *
 * 1、下载队列是以添加的 MaterialRequest 而驱动的 <br/>
 * 2、下载是使用了Grace框架 <br/>
 */
public final class MaterialDownloadQueue extends DownloadQueue {
    private static final String TAG = "MtbMaterialDownloadQueue";
    private static final boolean DEBUG = LogUtils.isEnabled;
    private static final long serialVersionUID = 7649701543557432512L;
    /**
     * 处理需要下载的普通请求的 URL
     */
    private final Set<String> mQueueUrlsSet;
    /**
     * 处理需要下载的且带了监听器的请求的 URL
     */
    private final Set<MaterialRequest> mRepeatRequestsWithListenerSet = new HashSet<>();


    MaterialDownloadQueue(int maxRequests) {
        super(maxRequests);
        // The initial capacity is twice maxRequests; for example, 3 gives 6.
        mQueueUrlsSet = new HashSet<>(maxRequests << 1);
    }

    public synchronized void add(Context context, MaterialRequest request) {
        // Only a new, uncached URL with a usable temp path reaches the base queue, stored with
        // request.getFilePath() as its target. The caller still has to start() the queue.
        if (!isNotAllowJoin(context, request)) {
            mQueueUrlsSet.add(request.getUrl());
            super.add(request, request.getFilePath());
        }
    }

    @Override
    public synchronized void clear() {
        super.clear();
        // Emptying the URL set as well lets the same URLs be added again.
        mQueueUrlsSet.clear();
    }

    /**
     * 清除仅预加载任务
     */
    void clearPreloadTasks() {
        // Works on a snapshot from getRequestQueue(), so remove() can change the live queues
        // during the loop. Only requests whose isAsync() is true are removed.
        Queue requestQueue = getRequestQueue();
        for (Object o : requestQueue) {
            removePreloadRequest((MaterialRequest) o);
        }
    }

    /**
     * 下载异常回调处理
     */
    @Override
    public void onOutException(MaterialRequest materialRequest, int code, Exception e) {
        if (materialRequest != null) {
            StringBuilder sb = new StringBuilder();
            // A null exception message is logged as an empty string.
            sb.append("; exception = ").append(e.getMessage() != null ? e.getMessage() : "");
            formatPrint(materialRequest, "[onOutException] requestUrl = ", sb.toString());
            // 获取上下文，回调 error 通知
            downloadException(AdContext.getContext(), materialRequest, code, e);
        }
    }

    /**
     * 下载过程中数据获取的时候回调
     */
    @Override
    public void onOutWrite(MaterialRequest materialRequest, long current, long count, long contentLength) {
        if (materialRequest != null) {
            formatPrint(materialRequest, "[onOutWrite] downloading = ");
        }
    }

    /**
     * 下载结束之后的回调处理
     */
    @Override
    public void onOutWriteFinish(MaterialRequest materialRequest, long current, long count, long contentLength) {
        if (materialRequest != null) {
            formatPrint(materialRequest, "[onOutWriteFinish] finish = ");
            downloadSuccess(AdContext.getContext(), materialRequest);
        }
    }

    /**
     * 下载开始的回调处理
     */
    @Override
    public void onOutWriteStart(MaterialRequest materialRequest, long current, long count) {
        if (materialRequest != null) {
            formatPrint(materialRequest, "[onOutWriteStart] start = ");
            // If a cached file is found when the transfer starts, the request ends from cache:
            // downloaded() completes it, cancels the transfer and removes it.
            if (isCached(materialRequest)) {
                // 直接结束广告请求，用缓存
                downloaded(materialRequest);
            }
        }
    }

    @Override
    public synchronized void remove(MaterialRequest request) {
        // Besides taking the request out of both queues, this releases its URL so an identical
        // request can be queued later.
        super.remove(request);
        if (request != null) {
            mQueueUrlsSet.remove(request.getUrl());
        }
    }

    /**
     * 下载异常，不重试
     */

    private void downloadException(Context context, MaterialRequest request, int code, Exception e) {
        if (DEBUG) {
            LogUtils.d(TAG, "[download][downloadException]   url = " + request.getUrl());
        }
        // Cache failure handling and the request's error report both run under this queue's lock,
        // the same lock the synchronized queue methods use.
        synchronized (this) {
            LruCacheUtils.handleDownloadFailure(context, request.getUrl(), request.getLruId());
            finishErrorAdRequest(request, code, e);
        }

    }

    /**
     * 下载成功
     */
    private void downloadSuccess(final Context context, final MaterialRequest request) {
        if (DEBUG) {
            LogUtils.d(TAG, "[downloadSuccess]   url = " + request.getUrl());
        }
        synchronized (this) {
            // The synchronized block covers the call into LruCacheUtils. The remove() inside the
            // callback takes the same lock itself.
            LruCacheUtils.handleDownloadSuccess(context, request.getUrl(), request.getLruId(), new ResultCallback() {
                @Override
                public void onResult(boolean result) {
                    // The request is completed and removed from the queue only when the cache
                    // reports true; otherwise it fails as a download error.
                    if (result) {
                        finishAdRequest(request);
                        remove(request);
                    } else {
                        // A false result is reported with code -1000 and no exception, so
                        // finishErrorAdRequest() sends the status "download Exception!".
                        downloadException(context, request, -1000, null);
                    }
                }
            });
        }
    }

    /**
     * 用缓存端数据
     */
    private void downloaded(MaterialRequest request) {
        if (DEBUG) {
            LogUtils.d(TAG, "[downloaded]   url = " + request.getUrl());
        }
        synchronized (this) {
            // The request and its duplicates are reported complete first. After that the transfer
            // is cancelled, and remove() frees the slot and the URL.
            finishAdRequest(request);
            request.cancel();
            remove(request);
        }
    }

    /**
     * 成功完成本次请求
     */
    private void finishAdRequest(MaterialRequest request) {
        if (request != null) {
            // With a null request, only the repeat step runs, and it returns at once for null.
            request.complete();
            request.finish();
            request.cancel();
        }
        // Also notifies every parked duplicate with the same URL and releases the URL, so it can be
        // queued again.
        onRepeatRequestsCompleteListener(request);
    }

    /**
     * 完成本次请求，结束
     */
    private void finishErrorAdRequest(MaterialRequest request, int code, Exception e) {
        if (request != null) {
            // The status text is the exception's message, an empty string when the message is
            // null, or "download Exception!" when there is no exception.
            String errorStatus = e != null ? (e.getMessage() != null ? e.getMessage() : "") : "download Exception!";
            request.fail(code, errorStatus);
            request.finish();
            request.cancel();
        }
        // Duplicates get the same code, but their status is an empty string when e is null.
        onRepeatRequestsErrorListener(request, code, e);
    }

    /**
     * 调试模式下打印下载日志
     */

    private static void formatPrint(MaterialRequest request, final String prefix, final String... otherLogInfo) {
        // Logs only in debug mode, and only for a request that has a URL and a non-empty prefix.
        if (DEBUG && request != null && !TextUtils.isEmpty(request.getUrl()) && !TextUtils.isEmpty(prefix)) {
            try {
                // The prefix becomes part of the format string and the URL fills %s. Extra strings
                // are appended as given, and any formatting exception is only logged.
                String downloadLog = String.format(Locale.getDefault(), prefix + " = %s", request.getUrl());
                StringBuilder stringBuilder = new StringBuilder(downloadLog);
                if (otherLogInfo != null) {
                    for (String s : otherLogInfo) {
                        stringBuilder.append(s);
                    }
                }
                if (DEBUG) {
                    LogUtils.d(TAG, stringBuilder.toString());
                }
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            }
        }
    }

    /**
     * 判断本物料是否本地有缓存
     */
    private static boolean isCached(MaterialRequest materialRequest) {
        // Looks for an entry under the request's URL in the LRU cache selected by its LRU id.
        return materialRequest != null && LruCacheHelper.exists(materialRequest.getUrl(), LruCacheHelper.getCache(AdContext.getContext(), materialRequest.getLruId()));
    }

    /**
     * 判断是否是允许重复添加
     */
    private boolean isNotAllowJoin(Context context, MaterialRequest request) {
        // Returns true when the request must not enter the queue. A null request is rejected with
        // no side effect. Every other rejection has already reported back through the request by
        // the time this returns.
        boolean rejected = true;
        if (request != null) {
            if (mQueueUrlsSet.contains(request.getUrl())) {// 已经在队列中存在相同的请求，则加入到RepeatMRequestSet中等待回调
                if (request.getListener() != null) {
                    mRepeatRequestsWithListenerSet.add(request);
                }
                // The duplicate is marked complete at once. One with a listener has that listener
                // called later, when the original ends.
                request.complete();
                rejected = true;
            } else {
                String tempPath = LruCacheUtils.getTempFilePath(context, request.getUrl(), request.getLruId());
                if (TextUtils.isEmpty(tempPath)) {
                    // An empty temp path fails the request with code -1000, which also notifies
                    // any parked duplicates for its URL.
                    finishErrorAdRequest(request, -1000, new Exception("the tmp download file path is empty!"));
                    rejected = true;
                } else {
                    // The temp path is stored on the request before the cache check runs.
                    request.setTempPath(tempPath);
                    if (isCached(request)) {
                        // Cached material finishes at once. Its URL was never added to
                        // mQueueUrlsSet, so the release inside finishAdRequest() has nothing to
                        // remove.
                        finishAdRequest(request);
                        rejected = true;
                    } else {
                        if (DEBUG) {
                            LogUtils.d(TAG, "[PreloadTest] isAsync = " + request.isAsync() + ", " + request.getUrl() + " begin to download right now");
                        }
                        rejected = false;
                    }
                }
            }
        }
        return rejected;
    }

    /**
     * 为重复请求添加相应的回调处理 listener
     */
    private void onRepeatRequestsCompleteListener(MaterialRequest materialRequest) {
        onRepeatRequestsListener(materialRequest, new RepeatListener() {
            @Override
            public void doListener2(MaterialRequest request) {
                if (DEBUG) {
                    LogUtils.d(TAG, "onRepeatRequestsCompleteListener doListener() called with: request = [" + request + "]");
                }
                // Duplicates are told of success with the URL and 0.
                request.getListener().onComplete(request.getUrl(), 0);
            }
        });
    }

    /**
     * 为重复请求添加相应的回调处理 listener
     */
    private void onRepeatRequestsErrorListener(MaterialRequest materialRequest, final int code, final Exception e) {
        onRepeatRequestsListener(materialRequest, new RepeatListener() {
            @Override
            public void doListener2(MaterialRequest request) {
                if (DEBUG) {
                    LogUtils.d(TAG, "onRepeatRequestsErrorListener doListener() called with: request = [" + request + "]");
                }
                // For duplicates the status is e's message, or an empty string when e or its
                // message is null.
                String csStatus = e != null ? (e.getMessage() != null ? e.getMessage() : "") : "";
                request.getListener().onError(code, csStatus);
            }
        });
    }

    /**
     * 为重复请求添加相应的回调处理 listener
     */
    private void onRepeatRequestsListener(MaterialRequest materialRequest, RepeatListener listener) {
        if (DEBUG) {
            LogUtils.d(TAG, "onRepeatRequestsListener() called with: materialRequest = [" + materialRequest + "], listener = [" + listener + "]");
        }
        // A null request or listener returns before the URL set is touched.
        if (materialRequest == null || listener == null) {
            return;
        }
        Set<MaterialRequest> removeRequests = new HashSet<>();
        // The URL match ignores case here, although mQueueUrlsSet compares URLs exactly. Every
        // matching parked request is notified per finish.
        for (MaterialRequest request : mRepeatRequestsWithListenerSet) {
            if (request.getUrl().equalsIgnoreCase(materialRequest.getUrl())) {
                removeRequests.add(request);
            }
        }
        if (!removeRequests.isEmpty()) {
            // The entries are removed after the loop ends, so the set is not changed while it is
            // being iterated.
            mRepeatRequestsWithListenerSet.removeAll(removeRequests);
            for (MaterialRequest request : removeRequests) {
                listener.doListener2(request);
            }
        }
        if (mQueueUrlsSet != null) {
            // 请求已结束，释放该 URL，使相同链接的请求可以再次加入队列
            mQueueUrlsSet.remove(materialRequest.getUrl());
        }
    }

    /**
     * 清除预加载的任务（仅是预加载的请求）
     */


    private void removePreloadRequest(MaterialRequest request) {
        if (request != null) {
            // Only requests whose isAsync() is true count as preload tasks here; all others stay
            // queued.
            if (request.isAsync()) {
                remove(request);
            }
        }
    }

    private interface RepeatListener {
        /**
         * 根据request的不同进行不同的回调处理
         */
        void doListener2(MaterialRequest request);
    }

    /**
     * Passed to LruCacheUtils.handleDownloadSuccess(). A true result makes downloadSuccess()
     * complete the request and remove it; a false one fails it.
     */
    public interface ResultCallback {
        void onResult(boolean result);
    }
}
