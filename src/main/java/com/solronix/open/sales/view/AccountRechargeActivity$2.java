/*
 * Back-button listener for the recharge screen. A click is wrapped in an AspectJ join point and
 * routed through filterClick_aroundBody2. That method checks the elapsed time since the last
 * accepted click, which FilterOnClickEvent stores statically. It finishes the activity only when
 * at least the interval has passed.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AccountRechargeActivity$2 implements View.OnClickListener {
    public AccountRechargeActivity$2(AccountRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
        filterClick_aroundBody2(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public final AccountRechargeActivity activity;

    static {
        initJoinPoint();
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("AccountRechargeActivity.java", AccountRechargeActivity$2.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.AccountRechargeActivity$2", "android.view.View", "v", "", "void"), 83);
    }

    public static JoinPoint.StaticPart joinPointStaticPart;

    /**
     * Reached only through filterClick_aroundBody2 once a click has passed the time check.
     */
    public static final void finishActivity_aroundBody0(AccountRechargeActivity$2 thiz, View v, JoinPoint joinPoint) {
        thiz.activity.finish();
    }

    /** 过滤快速重复点击，间隔足够时才执行点击逻辑 */
    public static final void filterClick_aroundBody2(AccountRechargeActivity$2 thiz, View v, JoinPoint joinPoint, FilterOnClickEvent aspect, ProceedingJoinPoint joinPoint1) {
        // If the last accepted click were at 2000 ms and the interval 1000 ms, a tap at 3200 ms
        // gives 1200, which is not less than 1000, so it proceeds.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
            return;
        } else {
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                finishActivity_aroundBody0(thiz, v, joinPoint1);
            }
            catch (Throwable e) {
                // A failure in finish is printed rather than rethrown, so the click callback
                // itself never throws.
                e.printStackTrace();
            }
            return;
        }
    }
}
