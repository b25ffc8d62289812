/*
 * Back-button listener for ChangePhoneNumStepOneActivity that finishes the activity behind a
 * time-based repeat-click filter. Each click builds a join point from the static part set at class
 * load and passes it to onClickAround. onClickAround reads and updates the last accepted click
 * time, which FilterOnClickEvent stores statically. That time is shared with other listeners using
 * the same accessors, such as the one in CashDepositActivity$1, so a click accepted there can
 * suppress one here.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ChangePhoneNumStepOneActivity$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final ChangePhoneNumStepOneActivity activity;

    static {
        // Runs once at class load, so the static part exists before the first click uses it.
        initStaticParts();
    }

    public ChangePhoneNumStepOneActivity$1(ChangePhoneNumStepOneActivity activity) {
        this.activity = activity;
    }

    public static void initStaticParts() {
        Factory factory;
        onClickStaticPart = (factory = new Factory("ChangePhoneNumStepOneActivity.java",
                ChangePhoneNumStepOneActivity$1.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.ChangePhoneNumStepOneActivity$1",
                "android.view.View", "view", "", "void"), 55);
    }

    public static final void onClickBody(ChangePhoneNumStepOneActivity$1 listener, View view, JoinPoint joinPoint) {
        listener.activity.finish();
    }

    // Runs the click body only if enough time has passed since the last accepted click
    public static final void onClickAround(ChangePhoneNumStepOneActivity$1 listener, View view, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // Elapsed time is read twice, once for this check and again for the stored stamp, so the
        // recorded time can be slightly later than the one compared.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime()
                >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                // Any Throwable from finishing is printed and swallowed, so the click handler
                // itself never throws.
                onClickBody(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAround(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
