/*
 * A tap reaches onClick, which builds a join point from the static part and hands it to the
 * filtering method. That method checks the click time shared through FilterOnClickEvent and only
 * then runs the recharge body. The static part is set in the class initializer, before any click
 * can build a join point from it. Because the time is shared, a tap on any other filtered button
 * within the interval also blocks this one.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Confirm button of the pay dialog. It closes the dialog and recharges the amount typed, paid with
 * Alipay (pay type 1).
 */
public class AccountRechargeActivity$3 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final AccountRechargeActivity activity;

    static {
        ajc$preClinit();
    }

    public AccountRechargeActivity$3(AccountRechargeActivity activity) {
        this.activity = activity;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("AccountRechargeActivity.java", AccountRechargeActivity$3.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.AccountRechargeActivity$3", "android.view.View", "v", "", "void"), 105);
    }

    public static final void recharge_aroundBody0(final AccountRechargeActivity$3 listener, View v, JoinPoint joinPoint) {
        AccountRechargeActivity activity = listener.activity;
        // The dialog is closed before the recharge call, so it is already gone when the presenter
        // starts its work.
        activity.mPayDialog.dismiss();
        activity.mPresenter.recharge(activity.mEditText.getText().toString(), "1");
    }

    // Runs the click only when the filter interval has passed since the last accepted click
    public static final void onClick_aroundBody1$advice(AccountRechargeActivity$3 listener, View v, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is stored before the body runs, so a body that throws still counts as an
            // accepted click. Example: with an interval of 500 ms and the last accepted click at
            // 10 000 ms, a tap at 10 400 is dropped, and one at 10 500 passes because the test is
            // >=.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                recharge_aroundBody0(listener, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClick_aroundBody1$advice(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
