/*
 * Click listener that finishes its NewWithdrawActivity. The activity uses it as the title bar's
 * back button. onClick builds an AspectJ join point from the static part prepared once when the
 * class loads. It passes that join point to onClickWithFilter, which runs onClickBody only when
 * enough time has passed since the last accepted click. The last click time and the interval are
 * read and written through static methods of FilterOnClickEvent, so this listener shares one
 * throttle with every other caller of those methods.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class NewWithdrawActivity$2 implements View.OnClickListener {
    public static JoinPoint.StaticPart joinPointStaticPart;
    public final NewWithdrawActivity activity;

    public NewWithdrawActivity$2(NewWithdrawActivity newWithdrawActivity) {
        this.activity = newWithdrawActivity;
    }

    public static void initStaticPart() {
        Factory factory = new Factory("NewWithdrawActivity.java", NewWithdrawActivity$2.class);
        // Describes the intercepted method as a public void onClick(View view) on this class, so
        // every join point made from this static part carries that signature.
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.NewWithdrawActivity$2", "android.view.View", "view", "", "void"), 183);
    }

    public static final void onClickBody(NewWithdrawActivity$2 listener, View view, JoinPoint joinPoint) {
        listener.activity.finish();
    }

    // Drops clicks that come faster than the filter's interval
    public static final void onClickWithFilter(NewWithdrawActivity$2 listener, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        // elapsedRealtime counts from boot and ignores wall-clock changes; if the interval were
        // 500 ms, a tap 300 ms after the last accepted one would be logged and dropped.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The timestamp is stored before the body runs, so a click whose body throws still
            // starts a new throttle window.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                onClickBody(listener, view, proceedingJoinPoint);
                return;
            } catch (Throwable th) {
                th.printStackTrace();
                return;
            }
        }
        Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
    }

    static {
        initStaticPart();
    }

    @Override
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(joinPointStaticPart, this, this, view);
        onClickWithFilter(this, view, makeJP, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) makeJP);
    }
}
