/*
 * Runs background work on one shared cached pool, which reuses idle threads and otherwise creates
 * new ones without limit.
 */
package com.dalrerio.library.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void runAsync(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
