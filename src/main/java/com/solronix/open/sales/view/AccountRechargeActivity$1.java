/*
 * Listener for the recharge screen's right title text. onClick builds an AspectJ join point and
 * passes it to filterClick_aroundBody2. That method ignores the click if less than
 * FilterOnClickEvent's interval has passed since the last accepted click. Otherwise it records the
 * time and opens RechargeHistoryActivity from the owning activity. The last-click time is static
 * in FilterOnClickEvent, so the other click filters share it.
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

public class AccountRechargeActivity$1 implements View.OnClickListener {
    public AccountRechargeActivity$1(AccountRechargeActivity activity) {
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
        Factory factory = new Factory("AccountRechargeActivity.java", AccountRechargeActivity$1.class);
        // Runs once from the static block, so every onClick reuses this static part.
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.AccountRechargeActivity$1", "android.view.View", "v", "", "void"), 89);
    }

    public static JoinPoint.StaticPart joinPointStaticPart;

    //跳转到充值记录页面
    public static final void openRechargeHistory_aroundBody0(AccountRechargeActivity$1 thiz, View v, JoinPoint joinPoint) {
        // The owning activity is the Intent's context, so the history screen opens on top of the
        // recharge screen.
        thiz.activity.startActivity(new Intent(thiz.activity, RechargeHistoryActivity.class));
    }

    /** 过滤快速重复点击，间隔足够时才执行点击逻辑 */
    public static final void filterClick_aroundBody2(AccountRechargeActivity$1 thiz, View v, JoinPoint joinPoint, FilterOnClickEvent aspect, ProceedingJoinPoint joinPoint1) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
            return;
        } else {
            // Stamped before navigating, so a second tap within the interval is dropped even while
            // the new screen is still starting.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                openRechargeHistory_aroundBody0(thiz, v, joinPoint1);
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
            return;
        }
    }
}
