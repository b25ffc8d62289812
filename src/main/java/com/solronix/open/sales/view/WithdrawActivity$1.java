/*
 * Opens the withdrawal history screen when the title bar's right text is tapped, but drops taps
 * that come too soon after the last accepted one. onClick wraps the call in an AspectJ JoinPoint
 * built from the static part made at class load, then onClickFiltered compares
 * SystemClock.elapsedRealtime with the last-click time kept through FilterOnClickEvent's static
 * accessors.
 */
package com.solronix.open.sales.view;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class WithdrawActivity$1 implements View.OnClickListener {
    public final WithdrawActivity activity;

    public WithdrawActivity$1(WithdrawActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        onClickFiltered(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    static{initStaticPart();}

    
    public static void initStaticPart() {
        Factory factory = new Factory("WithdrawActivity.java", WithdrawActivity$1.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.WithdrawActivity$1", "android.view.View", "v", "", "void"), 425);
    }

    public static final void openWithdrawHistory(WithdrawActivity$1 listener, View view, JoinPoint jp) {
        // Started from the activity itself, so no new-task flag is needed; mAppContext only names
        // the target component.
        listener.activity.startActivity(new Intent(listener.activity.mAppContext, WithdrawHistoryActivity.class));
    }

    // 过滤重复点击：距上次点击不足间隔时忽略
    public static final void onClickFiltered(WithdrawActivity$1 listener, View view, JoinPoint jp, FilterOnClickEvent onClickEvent, ProceedingJoinPoint point) {
        // Example with a 500 ms interval: last accepted click at 10000, a tap at 10300 gives 300
        // and is dropped, a tap at 10600 gives 600 and passes.
        long elapsed = SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime();
        if (elapsed >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                openWithdrawHistory(listener, view, point);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

	/**
	 * Assigned only by the static initializer; the declaration has no initializer because static
	 * initializers run in textual order and one here would overwrite the value set above.
	 */
	public static JoinPoint.StaticPart clickJoinPoint;
}
