/*
 * Click listener for the share screen's back control, which closes the activity unless the tap
 * comes too soon after the previous one. onClick builds a join point from the static part prepared
 * when the class loads. filterDuplicateClick then compares the elapsed time with the last click
 * time kept in FilterOnClickEvent, and only then calls finishActivity.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ShareActivity$1 implements View.OnClickListener {
    /**
     * Filled once by the static initializer and needed by makeJP on every click.
     */
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final ShareActivity activity;

    static {
        initJoinPoints();
    }

    public ShareActivity$1(ShareActivity activity) {
        this.activity = activity;
    }

    public static void initJoinPoints() {
        Factory jp = new Factory("ShareActivity.java", ShareActivity$1.class);
        onClickStaticPart = jp.makeSJP("method-execution",
                jp.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ShareActivity$1", "android.view.View", "view", "", "void"), 80);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        filterDuplicateClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void finishActivity(ShareActivity$1 listener, View view, JoinPoint joinPoint) {
        listener.activity.finish();
    }

    /* 两次点击间隔不足时忽略本次点击 */
    public static final void filterDuplicateClick(ShareActivity$1 listener, View view, JoinPoint joinPoint, FilterOnClickEvent aspect, ProceedingJoinPoint joinPoint1) {
        // Example: with a 500 ms interval and a last click at 1000 ms, a tap at 1300 ms is dropped
        // and logged, while one at 1600 ms passes and records 1600.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Stored before finishing, so the click counts toward the interval even if finish
            // throws.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                finishActivity(listener, view, joinPoint1);
                return;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                return;
            }
        }
        Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
    }
}
