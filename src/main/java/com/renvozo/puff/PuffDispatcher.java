/*
 * Limits how many calls run at once: a call either takes a slot in runningQueue and is submitted
 * to the executor straight away, or waits in pendingQueue. Each worker runs through TaskRunner,
 * whose finally block frees the slot and starts the oldest pending call, so queued calls move
 * forward only as running ones finish. All queue changes happen under this dispatcher's own lock.
 */
package com.renvozo.puff;

import android.util.Pair;

import com.renvozo.puff.log.PuffLogger;
import com.renvozo.puff.util.PuffStatics;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutorService;

/**
 * 分发上传任务，同时执行的任务数不超过maxConcurrent，其他任务处于等待状态
 */
public class PuffDispatcher {
    // 正在等待的任务队列
    protected final Deque<PuffCall> pendingQueue = new ArrayDeque<>();

    // 正在执行的任务队列
    protected final Deque<PuffCall> runningQueue = new ArrayDeque<>();

    // 允许的最大请求数量
    protected final int maxConcurrent;

    // 执行任务的executor
    protected final ExecutorService executor;

    public PuffDispatcher(ExecutorService executor, int maxConcurrent) {
        this.executor = executor;
        this.maxConcurrent = maxConcurrent;
    }

    /**
     * 启动任务，注意，如果runningQueue满了，那么return false
     *
     * @param task 需要执行的任务
     * @return 是否成功执行
     */
    private synchronized boolean tryExecute(PuffCall task) {
        // With maxConcurrent 1, the first call runs at once and a second one goes to pendingQueue
        // until the first finishes.
        if (runningQueue.size() < maxConcurrent) {
            // 添加到执行队列中
            runningQueue.add(task);
            // 提交任务到执行线程池中
            executor.submit(new TaskRunner(task));
            PuffLogger.debug("提交上传任务: [%s]", task.getLogTag());
            return true;
        }
        PuffLogger.debug("提交任务失败，因为当前任务数已经达到最大, 先放入等待队列! [%s]", task.getLogTag());
        return false;
    }

    /**
     * 放入队列中，根据队列情况，可能会等待，也可能直接执行
     *
     * @param task 需要执行的任务
     */
    public synchronized void enqueue(PuffCall task) {
        if (!tryExecute(task)) {
            // 添加到等待队列中
            pendingQueue.add(task);
        }
    }

    /**
     * 在队列删除当前任务，并尝试执行等待中的任务
     *
     * @param task 已结束的任务
     */
    public synchronized void onFinished(PuffCall task) {
        // 从执行队列中删除当前任务
        runningQueue.remove(task);
        // 检测等待队列是否有等待执行的任务
        if (pendingQueue.size() > 0 && tryExecute(pendingQueue.peekFirst())) {
            // The head is removed only after it has been started, so if no slot was free it stays
            // first in line.
            pendingQueue.removeFirst();
        }
    }

    /**
     * 任务执行包装类，能够在任务结束的时候通知dispatcher执行下一个任务等
     */
    private class TaskRunner implements Runnable {
        private PuffCall task;

        public TaskRunner(PuffCall task) {
            this.task = task;
        }

        @Override
        public void run() {
            // The finally block frees the slot even when execute or onComplete throws, so pending
            // calls are never stranded.
            try {
                // 执行任务
                Pair<PuffModel.Response, PuffStatics> result = task.execute();
                PuffModel.Callback callback = task.getCallback();
                if (callback != null) {
                    callback.onComplete(result.first, result.second);
                } else {
                    PuffLogger.warn("%s上传结束，但没有找到 callback !", task.getBean().getFilePath());
                }
            } finally {
                // 将任务队列中自己删除，并开启下一个任务
                onFinished(task);
            }
        }
    }

}
