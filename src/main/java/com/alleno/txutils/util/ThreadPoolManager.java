/*
 * Holds one eagerly created, fixed-size thread pool for background Runnables, sized to twice the
 * available processors plus one.
 */
package com.alleno.txutils.util;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程管理
 */

public class ThreadPoolManager {
    private static ThreadPoolManager instance = new ThreadPoolManager();

    private ThreadPoolExecutor executor;

    private int corePoolSize = 1;// 核心线程数
    private int maxPoolSize;// 最大线程数
    private long keepAliveTime = 0;// 保持时间（执行完后延迟销毁）
    private TimeUnit timeUnit = TimeUnit.MILLISECONDS;// 时间单位

    private ThreadPoolManager() {
        // 线程数 = CPU核数*2+1，CPU个数取虚拟核数
        int cpuNum = Runtime.getRuntime().availableProcessors();
        // E.g. 4 reported processors give 9 core and 9 maximum threads. Because core equals max,
        // the zero keep-alive never applies, since core threads are not timed out.
        corePoolSize = cpuNum * 2 + 1;
        maxPoolSize = corePoolSize;
        // The LinkedBlockingQueue has no capacity bound, so extra tasks wait instead of being
        // rejected; AbortPolicy throws RejectedExecutionException only once the executor is shut
        // down.
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, timeUnit,
            new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(),
            new ThreadPoolExecutor.AbortPolicy());
    }

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        // Null tasks are dropped here instead of reaching the executor, which would throw.
        if (runnable == null) {
            return;
        }
        executor.execute(runnable);
    }
}
