/*
 * Process-wide holder of one thread pool and the dispatcher that feeds calls into it. Clients get
 * it through getInstance and pass each call to dispatch, which picks the shared dispatcher and
 * enqueues the call there. That dispatcher has a limit of 1, so uploads from every client using
 * this manager run one at a time.
 */
package com.renvozo.puff;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

/**
 * 负责管理线程池和分发器，主要用来分发和执行PuffCall任务。
 * 创建一个统一的executor用来执行任务，
 * 并创建一个共享的SerialDispatcher，用来把任务放到executor中
 */
public class PuffManager {

    /**
     * volatile is required for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile PuffManager instance = null;

    // 线程池
    private ExecutorService executor;

    // 按client区分的分发器
    private HashMap<String, PuffDispatcher> dispatchers = new HashMap<>();

    // 共享的分发器
    private SerialDispatcher sharedDispatcher;

    /**
     * 获取单例的唯一句柄
     */
    public static PuffManager getInstance() {
        if (instance == null) {
            synchronized (PuffManager.class) {
                if (instance == null) {
                    instance = new PuffManager();
                }
            }
        }
        return instance;
    }

    public PuffManager() {
        // 实例化executor
        executor = new ThreadPoolExecutor(1, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), Util.threadFactory("Puff-thread", false));

        // 实例化串行dispatcher
        if (sharedDispatcher == null) {
            // A limit of 1 makes this dispatcher run calls strictly one after another in arrival
            // order.
            sharedDispatcher = new SerialDispatcher(executor, 1);
        }
    }

    /**
     * 将任务交给目标的dispatcher
     */
    public void dispatch(PuffCall task, String clientId) {
        // 获取当前的dispatcher
        PuffDispatcher dispatcher = sharedDispatcher != null ? sharedDispatcher : dispatchers.get(clientId);
        if (dispatcher == null) {
            synchronized (this) {
                dispatcher = dispatchers.get(clientId);
                if (dispatcher == null) {
                    int maxConcurrent = task.getConfig().maxTaskSize;
                    dispatcher = new PuffDispatcher(executor, maxConcurrent);
                    dispatchers.put(clientId, dispatcher);
                }
            }
        }
        // 添加任务
        dispatcher.enqueue(task);
    }


    /**
     * 串行分发器
     */
    protected class SerialDispatcher extends PuffDispatcher {
        public SerialDispatcher(ExecutorService executor, int maxConcurrent) {
            super(executor, maxConcurrent);
        }
    }

}
