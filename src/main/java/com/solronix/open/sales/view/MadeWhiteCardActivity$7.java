/*
 * A confirm tap on the give-up dialog runs giveUp_aroundBody0 only after the duplicate-click check
 * in the advice method. The static block fills ajc$tjp_0 at class load, and onClick builds a join
 * point from it for each tap. The advice compares the elapsed-time clock with the last accepted
 * click time shared through FilterOnClickEvent. An accepted tap closes the dialog and finishes the
 * screen, with no presenter call.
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
 * Confirm button of the give-up dialog. It closes the dialog and the screen.
 */
public class MadeWhiteCardActivity$7 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * This is the enclosing screen; both the give-up dialog and finish are reached through it.
     */
    public final MadeWhiteCardActivity this$0;

    static {
        ajc$preClinit();
    }

    public MadeWhiteCardActivity$7(MadeWhiteCardActivity activity) {
        this.this$0 = activity;
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("MadeWhiteCardActivity.java", MadeWhiteCardActivity$7.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.MadeWhiteCardActivity$7", "android.view.View", "v", "", "void"), 199);
    }

    public static final void giveUp_aroundBody0(final MadeWhiteCardActivity$7 listener, View v, JoinPoint joinPoint) {
        listener.this$0.mDialogGiveUp.dismiss();
        // The dialog is closed before the screen finishes, so no dialog is left showing on a
        // finished activity.
        listener.this$0.finish();
    }

    // Runs the click only when the filter interval has passed since the last accepted click
    public static final void onClick_aroundBody1$advice(MadeWhiteCardActivity$7 listener, View v, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                giveUp_aroundBody0(listener, v, proceedingJoinPoint);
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
