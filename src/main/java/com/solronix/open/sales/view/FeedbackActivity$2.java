/*
 * Click handler for the title bar's back text in FeedbackActivity; it finishes the activity.
 * onClick wraps the click in a join point for aroundOnClick. aroundOnClick runs the close body
 * only when the static FilterOnClickEvent interval has passed since the last accepted click, and
 * otherwise logs and drops the click.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

public class FeedbackActivity$2 implements android.view.View.OnClickListener {

    /**
     * Activity that the close body finishes.
     */
    public final FeedbackActivity activity;

    public FeedbackActivity$2(FeedbackActivity activity) {
                this.activity = activity;
            }

    /**
     * The join point's static part, set once when the class is loaded.
     */
    public static JoinPoint.StaticPart clickStaticPart = null;

    /**
     * Static Block
     */
     static {
        initStaticPart();
    }

    public static void initStaticPart() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("FeedbackActivity.java", FeedbackActivity$2.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.FeedbackActivity$2", "android.view.View", "v", "", "void"), 59);
    }

    @Override
    public void onClick(View v) {
        // A new join point per click, holding this listener and the view.
        JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(clickStaticPart, this, this, v);
        com.solronix.open.sales.view.FeedbackActivity$2.aroundOnClick(this, v, joinPoint, com.solronix.open.sales.utils.FilterOnClickEvent.aspectOf(), (org.aspectj.lang.ProceedingJoinPoint) joinPoint);
    }

    /**
     * Close body. It ignores its view and join point arguments and finishes the activity.
     */
    public static final void closeActivity_aroundBody0(FeedbackActivity$2 listener, View v, JoinPoint joinPoint) {
        listener.activity
                .finish();
    }

    public static final void aroundOnClick(FeedbackActivity$2 listener, View view, JoinPoint joinPoint, com.solronix.open.sales.utils.FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint p) {
        // Clicks within the shared interval of any earlier accepted click, from any listener using
        // FilterOnClickEvent, are dropped.
        if (SystemClock.elapsedRealtime() - com.solronix.open.sales.utils.FilterOnClickEvent.getLastClickTime() >= com.solronix.open.sales.utils.FilterOnClickEvent.getClickInterval()) {
            // Stored before finishing, so a double tap cannot run finish twice.
            com.solronix.open.sales.utils.FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                closeActivity_aroundBody0(listener, view, p);
            } catch (Throwable e) {
                // Exceptions from finish are printed, not rethrown.
                e.printStackTrace();
            }
        } else {
            android.util.Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
