/*
 * onClick wraps the tap in a join point and sends it through the filtering method. That method
 * checks and then updates the last click time shared by every FilterOnClickEvent listener before
 * running the payment body. The body closes the pay dialog and asks the presenter, through
 * selectDeposit, for the deposit of the level read from the screen's radio buttons at tap time.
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
 * Alipay entry of the pay dialog. It closes the dialog and pays the deposit of the level picked on
 * the screen (2 platinum, 3 VIP) with Alipay.
 */
public class DepositActivity$4 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final DepositActivity activity;

    static {
        ajc$preClinit();
    }

    public DepositActivity$4(DepositActivity activity) {
        this.activity = activity;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("DepositActivity.java", DepositActivity$4.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.DepositActivity$4", "android.view.View", "v", "", "void"), 256);
    }

    public static final void payByAliPay_aroundBody0(final DepositActivity$4 listener, View v, JoinPoint joinPoint) {
        DepositActivity activity = listener.activity;
        activity.mDialogPay.dismiss();
        // Only the platinum button is tested. When it is not checked, whatever else is selected or
        // if nothing is, level "3" is sent. A checked platinum button gives "2".
        activity.mPresenter.selectDeposit(activity.mRadioButtonPlatinum.isChecked() ? "2" : "3");
    }

    // Runs the click only when the filter interval has passed since the last accepted click
    public static final void onClick_aroundBody1$advice(DepositActivity$4 listener, View v, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // Example: with an interval of 500 ms and the last accepted tap at 2 000 ms, a tap at 2
        // 300 fails this test and is only logged.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                payByAliPay_aroundBody0(listener, v, proceedingJoinPoint);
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
