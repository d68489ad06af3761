/*
 * Builds the pool for parallel detection: two core threads, at most ten, idle extras dropped after
 * ten seconds, no task queue.
 */
package com.renvozo.library.camera.component.detection;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DetectExecutors {

    public static ThreadPoolExecutor newDetectPool() {
        // A SynchronousQueue holds no tasks, so execute hands each task straight to a thread and
        // is rejected once all ten threads are busy.
        return new ThreadPoolExecutor(2, 10,
                10, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new NamedThreadFactory("MTDetPool"));
    }

}
