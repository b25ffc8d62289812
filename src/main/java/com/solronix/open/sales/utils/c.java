/*
 * Loads the native library named encrypt when the class is first used and exposes one shared
 * instance, created on first access to Holder. The four methods are implemented in that library
 * and synchronized on the instance, so calls run one at a time.
 */
package com.solronix.open.sales.utils;

import android.content.Context;

/**
 *  密钥接口
 */

public class c {

    static {
        // Throws UnsatisfiedLinkError if the library cannot be loaded.
        System.loadLibrary("encrypt");
    }

    public static class Holder{
        public static final c INSTANCE = new c();

        public static c getInstance(){
            return INSTANCE;
        }
    }

    public static c getInstance(){
        return Holder.getInstance();
    }

    public synchronized native String g(Context context);

    public synchronized native String b(Context context, String plain);

    public synchronized native String c(Context context, String plain);

    public synchronized native String a(Context context, String url, String body, long time);
}
