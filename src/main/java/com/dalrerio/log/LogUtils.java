/*
 * Info messages go through write, which discards them, while debug and warn reach Logcat under the
 * tag LogUtils.
 */
package com.dalrerio.log;

import android.util.Log;

public class LogUtils {
    // Does not output anything.
    public static void write(String prefix, String log) {

    }

    public static void info(String log) {
        write("LogUtils", log);
    }

    public static void debug(String log) {
        Log.d("LogUtils", log);
    }

    public static void warn(String log) {
        Log.w("LogUtils", log);
    }
}
