package com.cyrelio.sdk.utils;

import android.util.Log;

/**
 * Log output of the reader SDK. d() and debug() print only while debug output is on
 * (setDebug); info, warn and error always print. The caller's method name goes in front of each
 * debug line so that the many empty messages still say where they come from.
 */
public class LogUtils {
    public static final String TAG = "ReaderSdk";

    public static boolean debug = false;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void d() {
        d("");
    }

    public static void d(String message) {
        if (debug) {
            Log.d(TAG, caller() + " " + message);
        }
    }

    public static void debug(String message) {
        d(message);
    }

    public static void verbose(String message) {
        if (debug) {
            Log.v(TAG, caller() + " " + message);
        }
    }

    public static void info(String message) {
        Log.i(TAG, caller() + " " + message);
    }

    public static void warn(String message) {
        Log.w(TAG, caller() + " " + message);
    }

    public static void error(String message) {
        Log.e(TAG, caller() + " " + message);
    }

    /**
     * Class and method of the code that called into LogUtils.
     */
    private static String caller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        for (StackTraceElement element : trace) {
            if (!element.getClassName().equals(LogUtils.class.getName())) {
                String className = element.getClassName();
                return className.substring(className.lastIndexOf('.') + 1) + "." + element.getMethodName();
            }
        }
        return "";
    }
}
