/*
 * Click listener that closes its PopularizeCommercialActivity, guarded by the duplicate-click
 * filter in FilterOnClickEvent. onClick builds an AspectJ join point from the static part prepared
 * when the class loads. It passes that join point to filterDuplicateClick, which checks the last
 * click time and the interval kept by FilterOnClickEvent before running the body.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PopularizeCommercialActivity$1 implements View.OnClickListener {
    /**
     * Filled once by the static initializer and shared by the join points of every instance.
     */
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final PopularizeCommercialActivity activity;

    static {
        initJoinPointStaticPart();
    }

    public PopularizeCommercialActivity$1(PopularizeCommercialActivity this$0) {
        this.activity = this$0;
    }

    public static void initJoinPointStaticPart() {
        Factory factory = new Factory("PopularizeCommercialActivity.java", PopularizeCommercialActivity$1.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.PopularizeCommercialActivity$1", "android.view.View", "view", "", "void"), 62);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        filterDuplicateClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Click body: finishes the owning activity.
     */
    public static final void finishActivity_aroundBody0(PopularizeCommercialActivity$1 listener, View view, JoinPoint joinPoint) {
        listener.activity.finish();
    }

    // Runs the click body only if enough time has passed since the last accepted click
    public static final void filterDuplicateClick(PopularizeCommercialActivity$1 listener, View view, JoinPoint aroundClosure, FilterOnClickEvent monitor, ProceedingJoinPoint proceedingJoinPoint) {
        // With an interval of 500 and a last click at 1000, a click at 1400 is dropped and one at
        // 1500 runs; the last time is read through static calls, so it is shared with every other
        // listener using the same filter.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is stored before the body runs, so a body that throws still starts a new
            // interval.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                finishActivity_aroundBody0(listener, view, proceedingJoinPoint);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
