/*
 * Each call reaches the matching android.util.Log level only while the shared enabled flag is on;
 * most methods are aliases that fill in the default tag and forward to debug, info, warn or error.
 */
package com.dalrerio.log;

import android.util.Log;

/**
 * The app's one logger: android.util.Log behind an on/off switch that BaseApplication sets.
 */
public class Logger {
    private static final String TAG = "Logger";
    /**
     * volatile so a switch made on one thread is seen by logging calls on other threads; logging
     * is on until setEnabled(false) is called.
     */
    private static volatile boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void v(String tag, String msg) {
        // String.valueOf logs a null message as the text null.
        if (enabled) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg, Object... extra) {
        // Extras are appended after the message, each preceded by a space: debug(t, "x", 1, null)
        // logs "x 1 null".
        StringBuilder text = new StringBuilder(String.valueOf(msg));
        // The text is built even while logging is off; only the final debug call checks the flag.
        for (Object o : extra) {
            text.append(' ').append(o);
        }
        debug(tag, text.toString());
    }

    public static void debugEvent(String tag, String event, String msg) {
        debug(tag, event + ": " + msg);
    }

    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        debug(tag, msg);
    }

    public static void print(String msg) {
        debug(TAG, msg);
    }

    public static void i(String msg) {
        info(TAG, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        if (enabled) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (enabled) Log.e(tag, String.valueOf(msg));
    }

    /** Logs where it was called from. */
    public static void printError() {
        // The new Throwable is never thrown; it only carries the current stack trace, which Log.e
        // prints under the default tag.
        if (enabled) Log.e(TAG, "error", new Throwable());
    }
}
