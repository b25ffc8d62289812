/*
 * Click listener installed by writeCardSuccess as the title's close button; its body opens
 * HomeActivity and finishes the card screen. onClick builds a join point from the description
 * prepared in the static initializer. It passes the join point to onClickAround, which runs the
 * body only if the interval held in FilterOnClickEvent has passed since the last accepted click.
 * This listener shares that last-click state with the other listeners that use FilterOnClickEvent.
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

public class MadeWhiteCardActivity$6 implements View.OnClickListener {

    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final MadeWhiteCardActivity this$0;

    static {
        initStaticPart();
    }

    public MadeWhiteCardActivity$6(MadeWhiteCardActivity activity)
    {
        this$0 = activity;
    }

    public static void initStaticPart()
    {
        Factory factory;
        // Prepared once per class so that each close click only needs the cheap per-call join
        // point.
        onClickStaticPart = (factory = new Factory("MadeWhiteCardActivity.java", MadeWhiteCardActivity$6.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.MadeWhiteCardActivity$6",
                "android.view.View", "v", "", "void"), 257);
    }

    public static final void onClickBody(MadeWhiteCardActivity$6 listener, View view, JoinPoint joinPoint)
    {
        MadeWhiteCardActivity activity = listener.this$0;
        // Home is started before finish, so a new screen is already requested when this one goes
        // away.
        activity.startActivity(new Intent(activity.getAppContext(), HomeActivity.class));
        // Finishing removes the completed card screen from the back stack, so Back from home
        // cannot return to it.
        listener.this$0.finish();
    }

    // Drops clicks that arrive before the filter interval has passed since the last accepted one
    public static final void onClickAround(MadeWhiteCardActivity$6 listener, View view, JoinPoint joinPoint,
            FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint)
    {
        // Shared static timing: with a 500 ms interval, a close tap at 3300 ms right after a tap
        // on another of these buttons at 3000 ms is dropped.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is stamped before the body, so a second tap during the transition is
            // filtered.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            // Any Throwable from starting home or finishing is printed and not rethrown.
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
