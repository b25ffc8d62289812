/*
 * A confirm tap on the pay dialog reaches payByBalance_aroundBody0 only through the
 * duplicate-click check in the advice method. The static block prepares ajc$tjp_0 at class load,
 * and onClick builds this tap's join point from it. The advice compares the elapsed-time clock
 * with FilterOnClickEvent's last accepted click time. An accepted tap dismisses mPayDialog and
 * then asks the presenter to pay from the balance.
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
 * Confirm button of the pay dialog. It closes the dialog and pays the order from the account
 * balance.
 */
public class MadeCardPayActivity$7 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final MadeCardPayActivity activity;

    static {
        ajc$preClinit();
    }

    public MadeCardPayActivity$7(MadeCardPayActivity activity) {
        this.activity = activity;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("MadeCardPayActivity.java", MadeCardPayActivity$7.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.MadeCardPayActivity$7", "android.view.View", "v", "", "void"), 230);
    }

    public static final void payByBalance_aroundBody0(final MadeCardPayActivity$7 listener, View v, JoinPoint joinPoint) {
        listener.activity.mPayDialog.dismiss();
        // This runs only after the pay dialog is dismissed. If it throws, the exception is caught
        // and printed in the advice, with the dialog already closed.
        listener.activity.mPresenter.payByBalance();
    }

    // Runs the click only when the filter interval has passed since the last accepted click
    public static final void onClick_aroundBody1$advice(MadeCardPayActivity$7 listener, View v, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The stored time comes from a second clock read, slightly later than the one tested.
            // It is written before paying, so a repeated tap within the interval is dropped
            // instead of paying again.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                payByBalance_aroundBody0(listener, v, proceedingJoinPoint);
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
