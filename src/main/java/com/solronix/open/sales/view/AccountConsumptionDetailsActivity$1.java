/*
 * Back-button listener for the consumption details screen. A click becomes an AspectJ join point
 * built from joinPointStaticPart. filterClick_aroundBody2 then compares elapsed real time with the
 * last accepted click held in FilterOnClickEvent. A click inside the interval is logged and
 * dropped. Otherwise the time is stored and the activity is finished.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AccountConsumptionDetailsActivity$1 implements View.OnClickListener {
    public AccountConsumptionDetailsActivity$1(AccountConsumptionDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        filterClick_aroundBody2(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Captured at construction so the static finish helper can reach the owning screen.
     */
    public final AccountConsumptionDetailsActivity activity;

    static {
        // Sets joinPointStaticPart when the class loads, before onClick can use it.
        initJoinPoint();
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("AccountConsumptionDetailsActivity.java", AccountConsumptionDetailsActivity$1.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.AccountConsumptionDetailsActivity$1", "android.view.View", "view", "", "void"), 43);
    }

    public static JoinPoint.StaticPart joinPointStaticPart;

    public static final void finishActivity_aroundBody0(AccountConsumptionDetailsActivity$1 thiz, View view, JoinPoint joinPoint) {
        thiz.activity.finish();
    }

    /** 过滤快速重复点击，间隔足够时才执行点击逻辑 */
    public static final void filterClick_aroundBody2(AccountConsumptionDetailsActivity$1 thiz, View view, JoinPoint joinPoint, FilterOnClickEvent aspect, ProceedingJoinPoint joinPoint1) {
        // elapsedRealtime counts from boot, including deep sleep, so changing the wall clock
        // neither opens nor closes the window.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
            return;
        } else {
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                finishActivity_aroundBody0(thiz, view, joinPoint1);
            }
            catch (Throwable e) {
                // Errors from finish are printed and swallowed, and the stored click time stays
                // updated.
                e.printStackTrace();
            }
            return;
        }
    }
}
