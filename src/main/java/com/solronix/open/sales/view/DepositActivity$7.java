/*
 * A tap on this cancel button passes a duplicate-click check before it acts on the deposit screen
 * it holds. The static block prepares ajc$tjp_0. onClick turns it into an AspectJ join point and
 * hands that to the advice method. The advice compares the elapsed-time clock with the last
 * accepted click time kept in FilterOnClickEvent. Only when the interval has passed does it run
 * cancelUpgrade_aroundBody0, which dismisses the upgrade dialog and calls the presenter's
 * refreshDeposit.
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
 * Cancel button of the upgrade dialog, shown only for the user's own upgrade. It closes the dialog
 * and has the presenter close the open deposit order.
 */
public class DepositActivity$7 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final DepositActivity activity;

    static {
        // This must run before any onClick, because onClick builds its join point from ajc$tjp_0,
        // which is null until preClinit sets it.
        ajc$preClinit();
    }

    public DepositActivity$7(DepositActivity activity) {
        this.activity = activity;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("DepositActivity.java", DepositActivity$7.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.DepositActivity$7", "android.view.View", "v", "", "void"), 302);
    }

    public static final void cancelUpgrade_aroundBody0(final DepositActivity$7 listener, View v, JoinPoint joinPoint) {
        listener.activity.mDialogUpgrade.dismiss();
        listener.activity.mPresenter.refreshDeposit();
    }

    // Runs the click only when the filter interval has passed since the last accepted click
    public static final void onClick_aroundBody1$advice(DepositActivity$7 listener, View v, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // The last click time is read and written through FilterOnClickEvent's static methods, so
        // an accepted click on another control that uses them also blocks this one within the
        // interval.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is stored before the body runs, so a tap inside the interval is still
            // dropped even if the body throws.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                cancelUpgrade_aroundBody0(listener, v, proceedingJoinPoint);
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
