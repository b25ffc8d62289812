/*
 * Closes the owning PersonalInfoSupplementActivity when the title bar's left back control is
 * clicked, but only after a time-based duplicate-click check. A JoinPoint.StaticPart describing
 * onClick is built once when the class loads. Each onClick builds a JoinPoint and hands it, with
 * the FilterOnClickEvent aspect, to onClickFiltered, which decides whether onClickBody runs. The
 * last-click time it reads and writes is static on FilterOnClickEvent, so every listener that uses
 * the same filter shares it.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PersonalInfoSupplementActivity$1 implements View.OnClickListener {
    /**
     * Set by the static initializer before any instance exists; onClick reads it to build each
     * per-click join point.
     */
    public static JoinPoint.StaticPart onClickStaticPart = null;

    public final PersonalInfoSupplementActivity activity;

    static {
        initStaticParts();
    }

    public PersonalInfoSupplementActivity$1(PersonalInfoSupplementActivity activity) {
        this.activity = activity;
    }

    public static void initStaticParts() {
        Factory factory = new Factory("PersonalInfoSupplementActivity.java", PersonalInfoSupplementActivity$1.class);
        onClickStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.PersonalInfoSupplementActivity$1", "android.view.View", "v", "", "void"), 97);
    }

    public static final void onClickBody(PersonalInfoSupplementActivity$1 listener, View view, JoinPoint joinPoint) {
        listener.activity.finish();
    }

    // Runs the click body only if the previous click is older than the filter interval
    public static final void onClickFiltered(PersonalInfoSupplementActivity$1 listener, View view, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // elapsedRealtime counts from boot and is not moved by wall-clock changes. If the interval
        // were 500 ms and the last accepted click was at 10,000 ms, a click at 10,300 ms is
        // dropped and a click at 10,500 ms runs.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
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
        onClickFiltered(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
