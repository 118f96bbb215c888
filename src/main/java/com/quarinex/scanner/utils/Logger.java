package com.quarinex.scanner.utils;

import android.util.Log;

/**
 * The app's log: every level writes to android.util.Log under the caller's tag. Exceptions and
 * reported warnings go to the error log with their stack trace.
 */
public final class Logger {

    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /** Logs at debug level; with report set the message is also logged as an exception. */
    public static void debugWithFlag(String tag, String message, boolean report) {
        debug(tag, message);
        if (report) logException(tag, new RuntimeException(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        info(tag, message);
    }

    public static void log(String tag, String message) {
        info(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    /** Logs a warning; with report set the message is also logged as an exception. */
    public static void warn(String tag, String message, boolean report) {
        warn(tag, message);
        if (report) logException(tag, new RuntimeException(message));
    }

    public static void warning(String tag, String message) {
        warn(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    public static void logWithException(String tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }

    public static void logException(Throwable throwable) {
        logException(TAG, throwable);
    }

    public static void logException(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    /** Logs a named state flag. */
    public static void logBoolean(String key, boolean value) {
        Log.d(TAG, key + "=" + value);
    }

    /** Logs a named state value. */
    public static void logValue(String key, String value) {
        Log.d(TAG, key + "=" + value);
    }
}
