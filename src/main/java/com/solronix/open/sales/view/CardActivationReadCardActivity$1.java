/*
 * Back-button click handler for the card-reading screen. Each click passes through a time-based
 * filter and, if accepted, finishes the owning activity. The static initializer builds
 * joinPointStaticPart once, and onClick wraps each click in a JoinPoint made from it.
 * onClickFiltered then checks the time since the last accepted click against FilterOnClickEvent's
 * interval before calling finishActivity.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CardActivationReadCardActivity$1 implements View.OnClickListener {
    /**
     * Filled once by initJoinPoint from the static block, so it is set before any onClick can run.
     */
    public static JoinPoint.StaticPart joinPointStaticPart = null;
    public final CardActivationReadCardActivity activity;

    public CardActivationReadCardActivity$1(CardActivationReadCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
        onClickFiltered(this,v,joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void onClickFiltered(CardActivationReadCardActivity$1 target, View view, JoinPoint joinPoint, FilterOnClickEvent event, ProceedingJoinPoint jp) {
        // The click is accepted only when at least the interval has passed since the last accepted
        // one. For example, with a last time of 1000 ms and an interval of 500 ms, a click at 1300
        // ms is dropped and one at 1500 ms runs.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                finishActivity(target,view,jp);
            } catch (Throwable throwable) {
                // Any Throwable from finishing is printed and swallowed, so it never leaves
                // onClick.
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void finishActivity(CardActivationReadCardActivity$1 target, View view, JoinPoint joinPoint) {
        target.activity.finish();
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("CardActivationReadCardActivity.java", CardActivationReadCardActivity$1.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.CardActivationReadCardActivity$1", "android.view.View", "view", "", "void"), 72);
    }

    static {
        initJoinPoint();
    }

}
