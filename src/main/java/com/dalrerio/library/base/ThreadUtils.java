/*
 * Sends work either to the shared background pool or to the main thread's queue.
 */
package com.dalrerio.library.base;

public class ThreadUtils {
    public static void execute(Runnable runnable) {
        TaskExecutor.runAsync(runnable);
    }

    public static void executeOnMain(Runnable runnable) {
        HandlerUtils.post(runnable);
    }
}
