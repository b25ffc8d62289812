/*
 * Back-button listener for CashDepositActivity that closes the activity behind a time-based
 * repeat-click filter. onClick builds a join point from the static part prepared at class load and
 * hands it to onClickAround. onClickAround compares the elapsed time with the last accepted click,
 * which FilterOnClickEvent keeps in static state. Only when the interval has passed does it record
 * the new time and call onClickBody, which finishes the activity.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CashDepositActivity$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final CashDepositActivity activity;

    static {
        // Runs once at class load, so onClickStaticPart is already set before any click builds a
        // join point from it.
        initStaticParts();
    }

    public CashDepositActivity$1(CashDepositActivity activity) {
        this.activity = activity;
    }

    public static void initStaticParts() {
        Factory factory;
        onClickStaticPart = (factory = new Factory("CashDepositActivity.java", CashDepositActivity$1.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.CashDepositActivity$1",
                "android.view.View", "view", "", "void"), 60);
    }

    public static final void onClickBody(CashDepositActivity$1 listener, View view, JoinPoint joinPoint) {
        listener.activity.finish();
    }

    // Runs the click body only if enough time has passed since the last accepted click
    public static final void onClickAround(CashDepositActivity$1 listener, View view, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // Example: with an interval of 500 ms and a last click at 10 000 ms, a click at 10 300
        // gives 300 < 500 and is only logged, while one at 10 600 gives 600 and runs. The
        // last-click time is static, so a click accepted through any other listener using these
        // accessors also counts.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime()
                >= FilterOnClickEvent.getClickInterval()) {
            // The time is stamped before the body runs, so even a body that throws counts as an
            // accepted click.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClickBody(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAround(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
