/*
 * Finishes WithdrawHistoryActivity when its registered view is clicked, subject to the same
 * repeat-click filter. The static part prepared at class load feeds each join point that onClick
 * creates. aroundOnClick then compares elapsed time with the interval from FilterOnClickEvent and
 * either runs finishOnClick or logs.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class WithdrawHistoryActivity$1 implements View.OnClickListener {
    /**
     * Null until the static block calls initStaticPart; onClick assumes it is already set.
     */
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final WithdrawHistoryActivity activity;

    public WithdrawHistoryActivity$1(WithdrawHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        View view1 = view;
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view1);
        aroundOnClick(this, view1, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void finishOnClick(WithdrawHistoryActivity$1 listener, View view, JoinPoint joinPoint) {
        listener.activity.finish();
    }

    public static void initStaticPart() {
        Factory factory = new Factory("WithdrawHistoryActivity.java", WithdrawHistoryActivity$1.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.WithdrawHistoryActivity$1", "android.view.View", "v", "", "void"), 67);
    }

    // Runs the click only if enough time has passed since the last accepted click.
    public static final void aroundOnClick(WithdrawHistoryActivity$1 listener, View view, JoinPoint joinPoint, FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // A gap exactly equal to the interval passes; e.g. an interval of 500 and a last click at
        // 2000 admit a click at 2500 but drop one at 2499.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));

            try {
                // A Throwable from finishing is printed and swallowed, so the click handler never
                // propagates it.
                finishOnClick(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    static {
        initStaticPart();
    }
}
