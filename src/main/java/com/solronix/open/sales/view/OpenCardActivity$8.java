/*
 * Ends the open card flow on a confirm click, gated by the shared click throttle. onClick hands a
 * fresh join point to the advice, which records the new time and runs giveUp_aroundBody0 only when
 * the interval since the last accepted click has passed. That time is held statically in
 * FilterOnClickEvent.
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
 * Confirm button of the give-up dialog. Like a back press outside the dialog, it leaves the open
 * card flow and closes the screen.
 */
public class OpenCardActivity$8 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final OpenCardActivity activity;

    static {
        ajc$preClinit();
    }

    public OpenCardActivity$8(OpenCardActivity activity) {
        this.activity = activity;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("OpenCardActivity.java", OpenCardActivity$8.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.OpenCardActivity$8", "android.view.View", "v", "", "void"), 367);
    }

    public static final void giveUp_aroundBody0(final OpenCardActivity$8 listener, View v, JoinPoint joinPoint) {
        // The dialog is dismissed first, so it is no longer showing while the activity finishes;
        // then the presenter state is reset and the screen closed.
        listener.activity.mDialogGiveUp.dismiss();
        listener.activity.mPresenter.resetState();
        listener.activity.finish();
    }

    // Runs the click only when the filter interval has passed since the last accepted click
    public static final void onClick_aroundBody1$advice(OpenCardActivity$8 listener, View v, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // A double tap within the interval runs this once, so resetState and finish are not
        // repeated.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                giveUp_aroundBody0(listener, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Printed only; because finish follows resetState in the body, an error in
                // resetState means finish is never reached.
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
