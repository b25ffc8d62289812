/*
 * Back-button listener for WithdrawDetailActivity that finishes the activity while filtering out
 * rapid repeat taps. onClick builds a join point from the class-wide static part and routes it
 * through aroundOnClick. There the elapsed-time check against FilterOnClickEvent decides between
 * finishOnClick and a logged warning.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class WithdrawDetailActivity$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final WithdrawDetailActivity activity;

    public WithdrawDetailActivity$1(WithdrawDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        View view1 = view;
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view1);
        aroundOnClick(this, view1, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Ignores the view and join point; it only finishes the activity held by the listener.
     */
    public static final void finishOnClick(WithdrawDetailActivity$1 listener, View view, JoinPoint joinPoint) {
        listener.activity.finish();
    }

    public static void initStaticPart() {
        Factory factory = new Factory("WithdrawDetailActivity.java", WithdrawDetailActivity$1.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.WithdrawDetailActivity$1", "android.view.View", "view", "", "void"), 74);
    }

    // Runs the click only if enough time has passed since the last accepted click.
    public static final void aroundOnClick(WithdrawDetailActivity$1 listener, View view, JoinPoint joinPoint, FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Uses the monotonic elapsedRealtime clock, so changing the device time neither blocks nor
        // releases clicks.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Stamped before finishOnClick runs, so the filter window starts even if the finish
            // call throws; any Throwable is printed, not rethrown.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));

            try {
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
