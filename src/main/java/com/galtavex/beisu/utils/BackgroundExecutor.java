/*
 * Runs submitted tasks on one shared pool of five daemon threads. Both getters return the same
 * instance, and both execute methods queue onto that pool.
 */
package com.galtavex.beisu.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 后台线程池：网络请求等耗时任务
 */
public class BackgroundExecutor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();
    /**
     * At most five tasks run at once. Further tasks wait in the fixed pool's unbounded queue
     * instead of being rejected.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(5, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "background");
            // Daemon threads do not keep the process alive, so queued or running work can be
            // abandoned at exit.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public static BackgroundExecutor getThreadPool() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }

    public void executeTask(Runnable task) {
        execute(task);
    }
}
