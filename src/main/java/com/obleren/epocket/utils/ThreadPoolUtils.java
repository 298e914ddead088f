/*
 * Builds a ThreadPoolExecutor whose waiting tasks are taken in the order of the given processing
 * type, running on daemon threads numbered by a counter belonging to that executor.
 */
package com.obleren.epocket.utils;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.deque.LIFOLinkedBlockingDeque;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPoolUtils {

    private ThreadPoolUtils() {
    }

    /**
     * A pool whose waiting tasks run first-in-first-out or last-in-first-out, with threads named
     * by namePrefix.
     */
    public static Executor createExecutor(int corePoolSize, int maxPoolSize, QueueProcessingType type,
                                          final String namePrefix) {
        // Both queues are unbounded, so the pool stays at corePoolSize; threads beyond it, up to
        // maxPoolSize, start only when the queue refuses a task.
        BlockingQueue<Runnable> queue = type == QueueProcessingType.LIFO
                ? new LIFOLinkedBlockingDeque<Runnable>() : new LinkedBlockingQueue<Runnable>();
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = runnable -> {
            // With prefix "-img-", the threads are named "pool-img-1", "pool-img-2" and so on.
            Thread thread = new Thread(runnable, "pool" + namePrefix + count.incrementAndGet());
            // Daemon threads do not keep the process alive.
            thread.setDaemon(true);
            return thread;
        };
        return new ThreadPoolExecutor(corePoolSize, maxPoolSize, 0L, TimeUnit.MILLISECONDS, queue, factory);
    }
}
