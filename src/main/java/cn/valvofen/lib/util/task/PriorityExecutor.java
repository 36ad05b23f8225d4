/*
 * Fixed-size thread pool behind the Executor interface, with numbered thread names and idle
 * threads that exit.
 */
package cn.valvofen.lib.util.task;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 固定大小的后台任务线程池
 */
public class PriorityExecutor implements Executor {
    private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
    private final ThreadPoolExecutor executor;

    public PriorityExecutor(int poolSize) {
        final int pool = POOL_NUMBER.getAndIncrement();
        // Core and maximum sizes are equal and the queue is unbounded, so extra tasks wait instead
        // of adding threads. With core timeout allowed, idle threads end after 30 seconds and are
        // recreated on demand.
        executor = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                // Names look like PriorityExecutor-2-3: the pool number, then the thread number
                // within that pool.
                return new Thread(r, "PriorityExecutor-" + pool + "-" + count.getAndIncrement());
            }
        });
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
