package com.solronix.open.sales.utils;

/**
 * The click filter aspect. The listeners of this tree carry its advice woven in (the
 * {@code X$N.java} listeners): before running a click they read {@link #getLastClickTime()} and
 * {@link #getClickInterval()}, drop the click when it comes sooner than the interval after the
 * last accepted one, and otherwise store the click time with {@link #setLastClickTime(long)}.
 * The last click time is static, so one accepted click blocks every filtered listener for the
 * interval. Times are {@code SystemClock.elapsedRealtime()} values.
 */
public class FilterOnClickEvent {

    /**
     * Minimum time between two accepted clicks, in milliseconds.
     */
    private static final long CLICK_INTERVAL = 500L;

    private static final FilterOnClickEvent INSTANCE = new FilterOnClickEvent();

    /**
     * Time of the last accepted click. Before any click it lies one interval before the clock's
     * start, so the first click passes however soon after boot it comes.
     */
    private static long lastClickTime = -CLICK_INTERVAL;

    /**
     * @return the aspect instance the woven listeners hand to their advice
     */
    public static FilterOnClickEvent aspectOf() {
        return INSTANCE;
    }

    /**
     * Forgets the last accepted click, so the next click passes.
     */
    public static void init() {
        lastClickTime = -CLICK_INTERVAL;
    }

    public static long getLastClickTime() {
        return lastClickTime;
    }

    public static void setLastClickTime(long time) {
        lastClickTime = time;
    }

    public static long getClickInterval() {
        return CLICK_INTERVAL;
    }
}
