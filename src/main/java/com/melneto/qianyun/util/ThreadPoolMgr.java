package com.melneto.qianyun.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the events, in the order they come. A task given between shutdown and
 * onResume is dropped.
 */
public class ThreadPoolMgr {
    private static ThreadPoolMgr instance;
    private ExecutorService pool = Executors.newSingleThreadExecutor();

    private ThreadPoolMgr() {
    }

    public static synchronized ThreadPoolMgr getInstance() {
        if (instance == null) {
            instance = new ThreadPoolMgr();
        }
        return instance;
    }

    public synchronized void sumbit(Runnable task) {
        // The check and the execute happen under the same lock as shutdown, so a task is dropped
        // here rather than rejected by the pool.
        if (!pool.isShutdown()) {
            pool.execute(task);
        }
    }

    /**
     * Runs the task once in the background.
     */
    public void scheduleExe(Runnable task) {
        sumbit(task);
    }

    public synchronized void shutdown() {
        pool.shutdown();
    }

    public synchronized void onResume() {
        if (pool.isShutdown()) {
            // Only a shut-down pool is replaced. The old pool still finishes its queued tasks, so
            // those can run alongside the new pool's.
            pool = Executors.newSingleThreadExecutor();
        }
    }
}
