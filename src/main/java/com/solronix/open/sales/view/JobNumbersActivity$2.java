/*
 * Handles the back action on the job number list by finishing the activity, behind the same click
 * throttle as the other listeners shown. onClick wraps the click in an AspectJ join point built
 * from the static part prepared at class load, and the advice runs finishActivity only when enough
 * elapsed realtime has passed since the last accepted click stored in FilterOnClickEvent.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class JobNumbersActivity$2 implements View.OnClickListener{
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final JobNumbersActivity activity;

    public JobNumbersActivity$2(JobNumbersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        // The aspect instance argument is passed but not read by the advice.
        finishActivityAdvice(this, v, joinPoint,FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static void initStaticParts() {
        Factory factory = new Factory("JobNumbersActivity.java", JobNumbersActivity$2.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.JobNumbersActivity$2", "android.view.View", "view", "", "void"), 67);
    }

    // Runs the click body only if the minimum interval since the last accepted click has passed
    public static final void finishActivityAdvice(JobNumbersActivity$2 jobNumbersActivity$2, View view, JoinPoint joinPoint, FilterOnClickEvent i, ProceedingJoinPoint proceedingJoinPoint) {
        long lastClickTime = FilterOnClickEvent.getLastClickTime();
        long time = SystemClock.elapsedRealtime();
        if (time - lastClickTime >= FilterOnClickEvent.getClickInterval()) {
            // Recording the time before finishing means a quick second tap, on this or another
            // throttled control, is filtered.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                finishActivity(jobNumbersActivity$2, view, proceedingJoinPoint);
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

    public static final void finishActivity(JobNumbersActivity$2 jobNumbersActivity$3, View view, JoinPoint joinPoint) {
        // Ends the outer activity held in the activity field.
        jobNumbersActivity$3.activity.finish();
    }
}
