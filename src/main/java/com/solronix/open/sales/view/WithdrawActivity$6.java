/*
 * Done action of the withdrawal-success dialog: it finishes WithdrawActivity through the same
 * click filter as the title-bar listeners. FilterOnClickEvent's accessors are called with nothing
 * that identifies the listener, so an accepted click on any of these listeners also holds back the
 * others until the interval passes.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class WithdrawActivity$6 implements View.OnClickListener {
    public final WithdrawActivity activity;

    public WithdrawActivity$6(WithdrawActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        onClickFiltered(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    static{initStaticPart();}

    
    public static void initStaticPart() {
        Factory factory = new Factory("WithdrawActivity.java", WithdrawActivity$6.class);
        // Runs from the static initializer at class load, so clickJoinPoint is set before any
        // instance can receive a click.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.WithdrawActivity$6", "android.view.View", "view", "", "void"), 520);
    }

    public static final void finishActivity(WithdrawActivity$6 listener, View view, JoinPoint jp) {
        listener.activity.finish();
    }

    // 过滤重复点击：距上次点击不足间隔时忽略
    public static final void onClickFiltered(WithdrawActivity$6 listener, View view, JoinPoint jp, FilterOnClickEvent onClickEvent, ProceedingJoinPoint point) {
        long elapsed = SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime();
        // Elapsed time equal to the interval already counts as a new click; only a strictly
        // smaller gap is filtered and logged.
        if (elapsed >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                finishActivity(listener, view, point);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

	public static JoinPoint.StaticPart clickJoinPoint;
}
