/*
 * Click listener for the title's device button while the BLE link is up; its body starts
 * DeviceManagerActivity from the owning activity. onClick builds an AspectJ join point from the
 * static description prepared in the static initializer. onClickAround then runs the body only if
 * enough time has passed since the last click accepted through FilterOnClickEvent. That last-click
 * time is shared with the other listeners that use FilterOnClickEvent.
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

public class MadeWhiteCardActivity$2 implements View.OnClickListener {

    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final MadeWhiteCardActivity this$0;

    static {
        initStaticPart();
    }

    public MadeWhiteCardActivity$2(MadeWhiteCardActivity activity)
    {
        this$0 = activity;
    }

    public static void initStaticPart()
    {
        Factory factory;
        // Built once when the class loads and reused for every click, so onClick never sees it
        // null.
        onClickStaticPart = (factory = new Factory("MadeWhiteCardActivity.java", MadeWhiteCardActivity$2.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.MadeWhiteCardActivity$2",
                "android.view.View", "v", "", "void"), 110);
    }

    public static final void onClickBody(MadeWhiteCardActivity$2 listener, View view, JoinPoint joinPoint)
    {
        MadeWhiteCardActivity activity = listener.this$0;
        // The Intent is built from the activity's mAppContext field, but the launch itself goes
        // through the activity.
        activity.startActivity(new Intent(activity.mAppContext, DeviceManagerActivity.class));
    }

    // Drops clicks that arrive before the filter interval has passed since the last accepted one
    public static final void onClickAround(MadeWhiteCardActivity$2 listener, View view, JoinPoint joinPoint,
            FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint)
    {
        // The stored time is global, not per button. With a 500 ms interval, a tap on the give-up
        // button at 10000 ms makes a tap here at 10200 ms fail this test.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Stamping before the body means a tap that arrives while the new screen is opening is
            // measured from this accepted tap.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            // Failures in the body are printed rather than rethrown, so a failed launch never
            // reaches the view's click dispatch.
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
