/*
 * Closes the balance-payment confirmation dialog when its left (cancel) button is tapped.
 * MadeWhiteCardPayActivity.showPayDialog wires this listener to that button. onClick builds an
 * AspectJ join point from the static part made at class load. throttleClick lets the dismissal run
 * only if the shared last-click time is at least the interval in the past.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class DismissPayDialogClickListener implements View.OnClickListener {
    public final MadeWhiteCardPayActivity activity;

    public DismissPayDialogClickListener(MadeWhiteCardPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked button is the join point's argument, and this listener is this and target.
        JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, v);
        throttleClick(this, v, point, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) point);
    }

    public static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("MadeWhiteCardPayActivity.java", DismissPayDialogClickListener.class);
        // The static part describes the execution of a public void onClick(View).
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "onClick",
                "com.solronix.open.sales.view.MadeWhiteCardPayActivity$8",
                "android.view.View",
                "v",
                "",
                "void"), 259);
    }

    public static final void dismissPayDialog(DismissPayDialogClickListener dismissPayDialogClickListener, View v, JoinPoint point) {
        // This needs mPayDialog to be non-null. showPayDialog creates the dialog before attaching
        // this listener, so that holds.
        dismissPayDialogClickListener.activity.mPayDialog.dismiss();
    }

    // 过滤短时间内的重复点击
    public static final void throttleClick(final DismissPayDialogClickListener o, View v, JoinPoint point, FilterOnClickEvent singleClick, ProceedingJoinPoint proceedingJoinPoint) {
        // Because the dialog cannot be cancelled, a filtered tap here leaves it open until the
        // user taps again after the interval.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Recording the time first also throttles a pay tap on the screen just after a cancel.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                dismissPayDialog(o, v, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
