/*
 * Back action for the withdraw screen's title bar: it finishes WithdrawActivity, guarded by a
 * repeat-click filter. onClick builds a JoinPoint from the static part set at class load and hands
 * it to onClickFiltered, which runs finishActivity only when the time since FilterOnClickEvent's
 * last recorded click reaches its interval.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class WithdrawActivity$2 implements View.OnClickListener {
    public final WithdrawActivity activity;

    public WithdrawActivity$2(WithdrawActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        onClickFiltered(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    static{initStaticPart();}

    
    public static void initStaticPart() {
        Factory factory = new Factory("WithdrawActivity.java", WithdrawActivity$2.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.WithdrawActivity$2", "android.view.View", "v", "", "void"), 419);
    }

    public static final void finishActivity(WithdrawActivity$2 listener, View view, JoinPoint jp) {
        listener.activity.finish();
    }

    // 过滤重复点击：距上次点击不足间隔时忽略
    public static final void onClickFiltered(WithdrawActivity$2 listener, View view, JoinPoint jp, FilterOnClickEvent onClickEvent, ProceedingJoinPoint point) {
        long elapsed = SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime();
        if (elapsed >= FilterOnClickEvent.getClickInterval()) {
            // A fresh clock reading is stored before the action runs, so even an action that
            // throws starts a new interval.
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
