/*
 * Click handler for the cancel button in FeedbackActivity's call-service dialog; it dismisses that
 * dialog. onClick builds a join point and sends it through aroundOnClick. aroundOnClick applies
 * the shared FilterOnClickEvent throttle before the dismiss body runs.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

public class FeedbackActivity$3 implements android.view.View.OnClickListener {

    /**
     * Activity whose mDialog is dismissed.
     */
    public final FeedbackActivity activity;

    public FeedbackActivity$3(FeedbackActivity activity) {
                this.activity = activity;
            }

    /**
     * The static part, filled once in the static initializer and passed to makeJP on each click.
     */
    public static JoinPoint.StaticPart clickStaticPart = null;

     static {
        initStaticPart();
    }

    public static void initStaticPart() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("FeedbackActivity.java", FeedbackActivity$3.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.FeedbackActivity$3", "android.view.View", "v", "", "void"), 86);
    }

    @Override
    public void onClick(View v) {
        // The join point records this listener and the clicked view.
        JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(clickStaticPart, this, this, v);
        com.solronix.open.sales.view.FeedbackActivity$3.aroundOnClick(this, v, joinPoint, com.solronix.open.sales.utils.FilterOnClickEvent.aspectOf(), (org.aspectj.lang.ProceedingJoinPoint) joinPoint);
    }

    /**
     * mDialog is non-null here because this listener is attached only inside showDialog, after the
     * dialog has been created.
     */
    public static final void dismissDialog_aroundBody0(FeedbackActivity$3 listener, View v, JoinPoint joinPoint) {
        listener.activity
                .mDialog.dismiss();
    }

    public static final void aroundOnClick(FeedbackActivity$3 listener, View view, JoinPoint joinPoint, com.solronix.open.sales.utils.FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint p) {
        // The throttle uses the static last-click time shared with every listener in these files.
        // A cancel tap right after the tap that opened the dialog can therefore be dropped if it
        // falls within the interval.
        if (SystemClock.elapsedRealtime() - com.solronix.open.sales.utils.FilterOnClickEvent.getLastClickTime() >= com.solronix.open.sales.utils.FilterOnClickEvent.getClickInterval()) {
            // The timestamp is recorded before dismiss runs.
            com.solronix.open.sales.utils.FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                dismissDialog_aroundBody0(listener, view, p);
            } catch (Throwable e) {
                // Errors from dismiss are printed and swallowed.
                e.printStackTrace();
            }
        } else {
            android.util.Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
