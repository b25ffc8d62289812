package com.solronix.open.sales.utils;

import android.os.SystemClock;

/**
 * Click filter that a screen calls itself at the top of its click method. It keeps its own last
 * click time, apart from the one FilterOnClickEvent shares between the woven listeners, and uses
 * the same interval.
 */
public class ViewClickFilter {

    /**
     * Time of the last accepted click. Before any click, and after reset(), it lies one interval
     * before the clock's start, so the next click passes.
     */
    private static long lastClickTime = -FilterOnClickEvent.getClickInterval();

    /**
     * @return true when this click comes sooner than the interval after the last accepted one and
     * must be dropped; false when it is accepted, in which case its time is stored
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < FilterOnClickEvent.getClickInterval()) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Forgets the last accepted click, so the first click of the next screen passes.
     */
    public static void reset() {
        lastClickTime = -FilterOnClickEvent.getClickInterval();
    }
}
