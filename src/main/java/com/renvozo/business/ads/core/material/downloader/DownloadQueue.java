/*
 * Runs material downloads with at most maxRequests in flight at once. add() only parks a request
 * in the ready queue along with its target file path. strike() runs from start() and after every
 * finished, failed or stopped request; it moves ready requests into the running queue while a slot
 * is free and hands each one to HttpClient with a QueueCallback. That callback first takes the
 * request out of the running queue and strikes again, then forwards the event to the abstract
 * onOut* methods that subclasses implement. Changes to both queues happen inside methods
 * synchronized on this object.
 */
package com.renvozo.business.ads.core.material.downloader;

import android.text.TextUtils;

import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.grace.http.HttpClient;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 下载队列
 * 1、可重排的就绪下载队列
 * 2、可控的运行队列
 */
abstract class DownloadQueue implements Serializable {

    private static final long serialVersionUID = -2070833545569104396L;
    private static final String TAG = "MtbDownloadQueue";
    private final static boolean DEBUG = LogUtils.isEnabled;
    /**
     * 最大请求数量
     */
    private int maxRequests;
    /**
     * 就绪队列
     */
    private final Queue readyQueue = new PriorityQueue();
    /**
     * 运行队列
     */
    private final Queue<? super MaterialRequest> runningQueue = new LinkedList<>();
    /**
     * 请求和请求文件路径的映射
     */
    private final Map<? super MaterialRequest, String> requestFilePath = new LinkedHashMap<>();

    DownloadQueue(int maxRequests) {
        this.maxRequests = maxRequests;
    }

    private void executeHttpRequest(MaterialRequest request, String filePath) {
        // The QueueCallback carries the request and its path, so the transfer events can be routed
        // back to this queue.
        HttpClient.getInstance().execute(request, new QueueCallback(filePath, request));
    }

    /**
     * Frees the request's running slot and strikes again, so the next ready request can start.
     * QueueCallback calls it before it notifies the subclass.
     */
    private synchronized void handleHttpRequestException(final MaterialRequest request) {
        if (request != null) {
            runningQueue.remove(request);
            strike();
        }
    }

    /**
     * Same bookkeeping as on failure: a finished download frees its slot and pulls in the next
     * ready request.
     */
    private synchronized void handleHttpRequestFinish(MaterialRequest request) {
        if (request != null) {
            runningQueue.remove(request);
            strike();
        }
    }

    /**
     * Called only from strike() while it walks the ready queue, so removals go through the
     * iterator to avoid a ConcurrentModificationException. A request with no recorded path is
     * dropped. A request with a path moves to the running queue only if a slot is free; otherwise
     * it stays ready for a later strike.
     */
    private void join(Iterator<MaterialRequest> iterator, MaterialRequest request) {
        String filePath = requestFilePath.get(request);
        if (TextUtils.isEmpty(filePath)) {
            iterator.remove();
        } else {
            if (runningQueue.size() < maxRequests) {
                runningQueue.add(request);
                executeHttpRequest(request, filePath);
                iterator.remove();
            }
        }
    }

    /**
     * With more than maxRequests running, this only logs. At exactly maxRequests it still walks
     * the ready queue, but join() admits nothing. Example: with maxRequests 2, one request running
     * and three ready, the first ready request visited starts and the other two stay ready.
     */
    private synchronized void strike() {
        if (runningQueue.size() > maxRequests) {
            if (DEBUG) {
                LogUtils.i(TAG, "strike running list : " + runningQueue.size());
            }
        } else {
            if (!readyQueue.isEmpty()) {
                Iterator<MaterialRequest> iterator = readyQueue.iterator();
                while (iterator.hasNext()) {
                    // 加入到运行队列
                    join(iterator, iterator.next());
                }
            }
        }
    }

    /**
     * 添加到队列中
     */
    public synchronized void add(MaterialRequest request, String filePath) {
        // A null request or an empty path is ignored. Adding starts nothing; the request waits for
        // start() or the next strike().
        if (request != null && !TextUtils.isEmpty(filePath)) {
            readyQueue.add(request);
            requestFilePath.put(request, filePath);
        }
    }

    /**
     * 清空队列
     */
    public synchronized void clear() {
        // stop() first cancels the running requests and moves them into the ready queue, so
        // clearing the ready queue afterwards discards them too.
        this.stop();
        this.readyQueue.clear();
        this.runningQueue.clear();
    }

    /**
     * 获取队列中当前的所有请求
     */
    public synchronized Queue getRequestQueue() {
        // Returns a snapshot copy, with ready requests before running ones, so callers can iterate
        // it while the live queues change.
        Queue queue = new ConcurrentLinkedQueue();
        queue.addAll(readyQueue);
        queue.addAll(runningQueue);
        return queue;
    }

    /**
     * 下载异常回调
     */
    public abstract void onOutException(MaterialRequest request, int errorCode, Exception exception);

    /**
     * 下载数据回调
     */
    public abstract void onOutWrite(MaterialRequest request, long current, long count, long contentLength);

    /**
     * 下载完成回调
     */
    public abstract void onOutWriteFinish(MaterialRequest request, long current, long count, long contentLength);

    /**
     * 下载开始回调
     */
    public abstract void onOutWriteStart(MaterialRequest request, long current, long count);

    /**
     * 队列中删除一个请求
     */
    public synchronized void remove(MaterialRequest request) {
        if (request != null) {
            // Only a request that was actually running is cancelled. stop(request) then drops it
            // from the ready queue and strikes, so the freed slot goes to another ready request.
            if (this.runningQueue.remove(request)) {
                request.cancel();
            }
            this.stop(request);
            this.readyQueue.remove(request);
        }
    }

    /**
     * 开始下载
     */
    public synchronized void start() {
        strike();
    }

    /**
     * 暂停下载
     */
    public synchronized void stop() {
        // 在运行队列里面的，需要移回到就绪队列
        Iterator<? super MaterialRequest> iterator = runningQueue.iterator();
        // Each running request is cancelled and moved back to the ready queue. strike() is not
        // called here, so nothing restarts until start() or another strike.
        while (iterator.hasNext()) {
            MaterialRequest _request = (MaterialRequest) iterator.next();
            _request.cancel();
            this.readyQueue.add(_request);
            iterator.remove();
        }
    }

    /**
     * 队列中移除一个请求
     */
    public synchronized void stop(MaterialRequest request) {
        if (request != null) {
            if (this.readyQueue.contains(request)) {
                this.readyQueue.remove(request);
            }
            // A running request is cancelled and put back into the ready queue. Because strike()
            // follows and a slot has just been freed, it may start again right away.
            if (this.runningQueue.contains(request)) {
                request.cancel();
                // 在运行队列里面的，需要移回到就绪队列
                this.runningQueue.remove(request);
                this.readyQueue.add(request);
            }
            this.strike();
        }
    }

    private final class QueueCallback extends FileWriteCallback {

        private final MaterialRequest request;

        QueueCallback(String filePath, MaterialRequest request) {
            super(filePath);
            this.request = request;
        }

        @Override
        public void onException(int errorCode, Exception e) {
            if (DEBUG) {
                LogUtils.e(TAG, "[download] onException errorCode:" + errorCode + "  e=" + e);
            }
            // The running slot is released before the subclass hears of the failure, so the
            // subclass sees queues that no longer hold the request as running.
            handleHttpRequestException(request);
            onOutException(request, errorCode, e);
        }

        @Override
        public void onWrite(long current, long count, long contentLength) {
            onOutWrite(request, current, count, contentLength);
        }

        @Override
        public void onWriteFinish(long current, long count, long contentLength) {
            // Here too the slot is freed before the subclass callback runs.
            handleHttpRequestFinish(request);
            onOutWriteFinish(request, current, count, contentLength);
        }

        @Override
        public void onWriteStart(long current, long count) {
            onOutWriteStart(request, current, count);
        }
    }
}
