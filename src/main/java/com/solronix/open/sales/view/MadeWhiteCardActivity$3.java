/*
 * Click listener for the title's device button while the BLE link is down, set up by setBleStatus;
 * its body opens DeviceManagerActivity. Each click passes through onClick, which builds a join
 * point, and then through onClickAround. onClickAround lets the body run only when the shared
 * FilterOnClickEvent interval has passed since the last accepted click. The join-point description
 * is built in the static initializer before any instance can receive a click.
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

public class MadeWhiteCardActivity$3 implements View.OnClickListener {

    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final MadeWhiteCardActivity this$0;

    static {
        initStaticPart();
    }

    public MadeWhiteCardActivity$3(MadeWhiteCardActivity activity)
    {
        this$0 = activity;
    }

    public static void initStaticPart()
    {
        Factory factory;
        // Created once per class at load time; every click's join point refers to this same
        // description.
        onClickStaticPart = (factory = new Factory("MadeWhiteCardActivity.java", MadeWhiteCardActivity$3.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.MadeWhiteCardActivity$3",
                "android.view.View", "v", "", "void"), 120);
    }

    public static final void onClickBody(MadeWhiteCardActivity$3 listener, View view, JoinPoint joinPoint)
    {
        MadeWhiteCardActivity activity = listener.this$0;
        activity.startActivity(new Intent(activity.mAppContext, DeviceManagerActivity.class));
    }

    // Drops clicks that arrive before the filter interval has passed since the last accepted one
    public static final void onClickAround(MadeWhiteCardActivity$3 listener, View view, JoinPoint joinPoint,
            FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint)
    {
        // The comparison uses elapsedRealtime, which keeps counting through deep sleep, on both
        // sides. Example: with last click 8000 and interval 500, a click at 8499 is dropped and a
        // click at 8500 passes, since the test is >=.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // Recorded before the body so that a double tap during the launch is filtered as well.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            // Exceptions from startActivity are printed here instead of propagating out of
            // onClick.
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
