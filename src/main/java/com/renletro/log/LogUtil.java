package com.renletro.log;

import android.util.Log;

/**
 * Log lines tagged with the simple name of the class that writes them.
 */
public class LogUtil {
    public static void debug(Class<?> owner, String message) {
        Log.d(owner.getSimpleName(), message);
    }

    public static void info(Class<?> owner, String message) {
        Log.i(owner.getSimpleName(), message);
    }
}
