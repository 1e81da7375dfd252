/*
 * Static logger for the app's own log lines, written to android.util.Log. Calls without a tag
 * use the tag "Logger"; log is the debug level, info, warn and error map to Log.i, Log.w and
 * Log.e. Every message goes through String.valueOf, so a null message (for example a
 * Throwable.getMessage() that returned null) is logged as "null" instead of failing.
 */
package com.izuiyou.log.core;

import android.util.Log;

public class Logger {

    private static final String TAG = "Logger";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * The message is any object, such as a StringBuilder, and is logged through its toString.
     */
    public static void log(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * The string is the message, logged under the default tag together with the throwable's
     * stack trace.
     */
    public static void warn(String msg, Throwable tr) {
        Log.w(TAG, String.valueOf(msg), tr);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Like warn, the string is the message and the throwable's stack trace follows it.
     */
    public static void error(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }

    /**
     * The stack trace carries the throwable's class and message, so no separate message is added.
     */
    public static void error(Throwable tr) {
        Log.e(TAG, "", tr);
    }
}
