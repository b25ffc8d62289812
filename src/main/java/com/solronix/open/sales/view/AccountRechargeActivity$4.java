/*
 * Listener for the left button of the payment confirmation dialog. onClick builds an AspectJ join
 * point and runs filterClick_aroundBody2, which drops the click if it comes within
 * FilterOnClickEvent's interval of the last accepted one. Otherwise it stamps the time and
 * dismisses the dialog.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AccountRechargeActivity$4  implements View.OnClickListener {
    public AccountRechargeActivity$4(AccountRechargeActivity activity) {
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
        Factory factory = new Factory("AccountRechargeActivity.java", AccountRechargeActivity$4.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.AccountRechargeActivity$4", "android.view.View", "v", "", "void"), 120);
    }

    public static JoinPoint.StaticPart joinPointStaticPart;

    public static final void dismissPayDialog_aroundBody0(AccountRechargeActivity$4 thiz, View v, JoinPoint joinPoint) {
        // mPayDialog is assigned in showPayDialog before this listener is attached to a button
        // inside it, so it is set whenever this runs.
        thiz.activity.mPayDialog.dismiss();
    }

    /** 过滤快速重复点击，间隔足够时才执行点击逻辑 */
    public static final void filterClick_aroundBody2(AccountRechargeActivity$4 thiz, View v, JoinPoint joinPoint, FilterOnClickEvent aspect, ProceedingJoinPoint joinPoint1) {
        // The check is strictly less-than, so a click exactly one interval after the last one is
        // accepted.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
            return;
        } else {
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                // Any Throwable from dismissing is printed and swallowed.
                dismissPayDialog_aroundBody0(thiz, v, joinPoint1);
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
            return;
        }
    }
}
