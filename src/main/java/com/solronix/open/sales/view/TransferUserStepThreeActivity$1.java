/*
 * Handles the title bar's back button by finishing the owning activity, but only for clicks that
 * pass a duplicate-click filter. onClick wraps each click in an AspectJ join point and hands it to
 * aroundOnClick. aroundOnClick compares the current uptime with a last-click time kept behind
 * FilterOnClickEvent's static accessors. Because that time is static, it is shared with every
 * other listener in this screen that uses the filter.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TransferUserStepThreeActivity$1 implements View.OnClickListener {
    public final TransferUserStepThreeActivity activity;
    public TransferUserStepThreeActivity$1(TransferUserStepThreeActivity activity) {this.activity = activity;}

    @Override
    public void onClick(View view) {
        // clickPointcut is already set by the static initializer before any instance can exist, so
        // the join point always carries the same static part.
        JoinPoint joinPoint = Factory.makeJP(TransferUserStepThreeActivity$1.clickPointcut, this, this, view);
        aroundOnClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void finishActivity(TransferUserStepThreeActivity$1 anonSelf, View view, JoinPoint joinPoint) {
        anonSelf.activity.finish();
    }

    /**
     * 过滤重复点击，间隔足够时才执行点击
     */
    public static final void aroundOnClick(TransferUserStepThreeActivity$1 anonSelf, View view, JoinPoint joinPoint, FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // Example with an interval of 500: if the last accepted click was at 1000, a click at 1300
        // gives 300 and is dropped, while one at 1500 gives 500 and runs.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is stored before the action runs, so an action that throws still starts a
            // new interval.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                finishActivity(anonSelf, view, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static JoinPoint.StaticPart clickPointcut = null;
    static {
        initClickPointcut();
    }

    public static void initClickPointcut() {
        Factory factory = new org.aspectj.runtime.reflect.Factory("TransferUserStepThreeActivity.java", TransferUserStepThreeActivity$1.class);
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.TransferUserStepThreeActivity$1", "android.view.View", "view", "", "void"), 275);
    }
}
