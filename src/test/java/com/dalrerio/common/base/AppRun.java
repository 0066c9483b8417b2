package com.dalrerio.common.base;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Waits for the app's own background work while the main looper keeps running. */
public final class AppRun {
    private AppRun() {
    }

    /**
     * Joins the thread that BaseApplication.onCreate starts (crash reporting, then
     * onCrashReportReady). A thread that has just been started shows no frames yet: it is waited
     * for until it runs.
     */
    public static void awaitStartup() throws InterruptedException {
        long end = System.nanoTime() + 30_000_000_000L;
        boolean pending = true;
        while (pending && System.nanoTime() < end) {
            pending = false;
            for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                Thread thread = entry.getKey();
                if (entry.getValue().length == 0 && thread.isAlive() && thread.getName().matches("Thread-\\d+")) {
                    pending = true;
                }
                for (StackTraceElement frame : entry.getValue()) {
                    if (frame.getClassName().equals(BaseApplication.class.getName())
                            && frame.getMethodName().equals("initCrashReporting")) {
                        thread.join(30000);
                        break;
                    }
                }
            }
            if (pending) {
                Thread.sleep(10);
            }
        }
    }

    /** Runs the main looper, its clock moving on, until the condition holds; fails after 60 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 60_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not reached in 60 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
