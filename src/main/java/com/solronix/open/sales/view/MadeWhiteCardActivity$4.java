/*
 * Click listener that bleStateChanged installs on the title's device button when the link is
 * reported as connected; its body opens DeviceManagerActivity. onClick creates a join point from
 * the description built in the static initializer. It passes the join point to onClickAround,
 * which throttles clicks using the static last-click time and interval on FilterOnClickEvent. That
 * throttle state is shared with every other listener that goes through FilterOnClickEvent.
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

public class MadeWhiteCardActivity$4 implements View.OnClickListener {

    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final MadeWhiteCardActivity this$0;

    static {
        initStaticPart();
    }

    public MadeWhiteCardActivity$4(MadeWhiteCardActivity activity)
    {
        this$0 = activity;
    }

    public static void initStaticPart()
    {
        Factory factory;
        // Prepared once when the class loads and shared by every instance of this listener.
        onClickStaticPart = (factory = new Factory("MadeWhiteCardActivity.java", MadeWhiteCardActivity$4.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.MadeWhiteCardActivity$4",
                "android.view.View", "v", "", "void"), 173);
    }

    public static final void onClickBody(MadeWhiteCardActivity$4 listener, View view, JoinPoint joinPoint)
    {
        MadeWhiteCardActivity activity = listener.this$0;
        activity.startActivity(new Intent(activity.mAppContext, DeviceManagerActivity.class));
    }

    // Drops clicks that arrive before the filter interval has passed since the last accepted one
    public static final void onClickAround(MadeWhiteCardActivity$4 listener, View view, JoinPoint joinPoint,
            FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint)
    {
        // A click accepted through FilterOnClickEvent in any of these listeners moves the shared
        // last time. So after a give-up tap at 5000 ms with a 500 ms interval, a tap here at 5300
        // ms is dropped.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Setting the time before the body runs keeps a rapid second tap from opening the
            // device screen twice.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            // The body's Throwable is printed and swallowed, so the click handler always returns
            // normally.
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
    public void onClick(View view)
    {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        onClickAround(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
