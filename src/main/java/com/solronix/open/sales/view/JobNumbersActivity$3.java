/*
 * Closes the delete-confirmation dialog from its left button, behind the shared click throttle.
 * The listener keeps both the activity and the dialog it was built for; onClick builds an AspectJ
 * join point from the static part prepared at class load, and the advice dismisses the dialog only
 * if the minimum interval since the last accepted click, stored in FilterOnClickEvent, has passed.
 */
package com.solronix.open.sales.view;

import android.app.Dialog;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class JobNumbersActivity$3 implements View.OnClickListener{
    public static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * The dialog this listener closes; it is fixed at construction, so each dialog needs its own
     * listener.
     */
    public final Dialog dialog;
    public final JobNumbersActivity activity;

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        dismissDialogAdvice(this, v, joinPoint,FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public JobNumbersActivity$3(JobNumbersActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    // Runs the click body only if the minimum interval since the last accepted click has passed
    public static final void dismissDialogAdvice(JobNumbersActivity$3 jobNumbersActivity$3, View view, JoinPoint joinPoint, FilterOnClickEvent i, ProceedingJoinPoint proceedingJoinPoint) {
        long lastClickTime = FilterOnClickEvent.getLastClickTime();
        long time = SystemClock.elapsedRealtime();
        // A dropped click leaves the dialog open, and because showDeleteDialog makes it
        // non-cancelable the user has to tap again after the interval.
        if (time - lastClickTime >= FilterOnClickEvent.getClickInterval()) {
            // The accepted time is shared, so this tap also blocks other throttled controls
            // briefly.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                dismissDialog(jobNumbersActivity$3, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    static {
        initStaticParts();
    }

    public static final void dismissDialog(JobNumbersActivity$3 jobNumbersActivity$4, View view, JoinPoint joinPoint) {
        // Only dismisses; no state of the activity is changed.
        jobNumbersActivity$4.dialog.dismiss();
    }

    public static void initStaticParts() {
        Factory factory = new Factory("JobNumbersActivity.java", JobNumbersActivity$3.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.JobNumbersActivity$3", "android.view.View", "view", "", "void"), 126);
    }
}
