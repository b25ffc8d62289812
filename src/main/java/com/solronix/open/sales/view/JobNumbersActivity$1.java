/*
 * Handles the add action on the job number list by opening AddJobNumberActivity behind a click
 * throttle. onClick builds an AspectJ join point from the static part prepared in the static
 * initializer and hands it to the advice method, which compares elapsed realtime with the last
 * accepted click time held by FilterOnClickEvent. The last-click time is shared with the other
 * throttled listeners shown here.
 */
package com.solronix.open.sales.view;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class JobNumbersActivity$1 implements View.OnClickListener{
    /**
     * Set by initStaticParts from the static initializer, so it is filled before any onClick runs.
     */
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final JobNumbersActivity activity;

    public JobNumbersActivity$1(JobNumbersActivity activity) {
        this.activity = activity;
    }

    // Runs the click body only if the minimum interval since the last accepted click has passed
    public static final void startAddJobNumberActivityAdvice(JobNumbersActivity$1 jobNumbersActivity$1, View view, JoinPoint joinPoint, FilterOnClickEvent i, ProceedingJoinPoint proceedingJoinPoint) {
        long lastClickTime = FilterOnClickEvent.getLastClickTime();
        long time = SystemClock.elapsedRealtime();
        // If the interval were 1000 ms and the last accepted click was at 10000 ms, a click at
        // 10600 is dropped and one at 11000 runs.
        if (time - lastClickTime >= FilterOnClickEvent.getClickInterval()) {
            // The time is recorded before the body runs, so a body that throws still counts as an
            // accepted click.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                startAddJobNumberActivity(jobNumbersActivity$1, view, proceedingJoinPoint);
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

    public static final void startAddJobNumberActivity(JobNumbersActivity$1 jobNumbersActivity$1, View view, JoinPoint joinPoint) {
        // The intent is built with the outer activity's mAppContext but started through the
        // activity itself.
        jobNumbersActivity$1.activity.startActivity(new Intent(jobNumbersActivity$1.activity.mAppContext, AddJobNumberActivity.class));
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        // The same join point is passed both as JoinPoint and as ProceedingJoinPoint; the aspect
        // instance argument is not read by the advice.
        startAddJobNumberActivityAdvice(this, v, joinPoint,FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static void initStaticParts() {
        Factory factory = new Factory("JobNumbersActivity.java", JobNumbersActivity$1.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.JobNumbersActivity$1", "android.view.View", "view", "", "void"), 73);
    }
}
