/*
 * Click listener for the title bar's give-up button, whose onClickBody opens the activity's
 * give-up dialog. onClick wraps each click in an AspectJ join point and passes it to
 * onClickAround. onClickAround checks the click time shared through FilterOnClickEvent and only
 * then runs onClickBody. The static join-point description is built in the static initializer, so
 * it already exists when the first click reaches onClick.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MadeWhiteCardActivity$1 implements View.OnClickListener {

    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final MadeWhiteCardActivity this$0;

    static {
        initStaticPart();
    }

    public MadeWhiteCardActivity$1(MadeWhiteCardActivity activity)
    {
        this$0 = activity;
    }

    public static void initStaticPart()
    {
        Factory factory;
        // Describes the intercepted method once per class, and every click reuses that
        // description.
        onClickStaticPart = (factory = new Factory("MadeWhiteCardActivity.java", MadeWhiteCardActivity$1.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.MadeWhiteCardActivity$1",
                "android.view.View", "v", "", "void"), 98);
    }

    public static final void onClickBody(MadeWhiteCardActivity$1 listener, View view, JoinPoint joinPoint)
    {
        listener.this$0.showGiveUpDialog();
    }

    // Drops clicks that arrive before the filter interval has passed since the last accepted one
    public static final void onClickAround(MadeWhiteCardActivity$1 listener, View view, JoinPoint joinPoint,
            FilterOnClickEvent aspect, ProceedingJoinPoint proceedingJoinPoint)
    {
        // Last click time and interval are static on FilterOnClickEvent, so a click accepted by
        // any listener using them holds back the others. Example with a 500 ms interval: accepted
        // at 10000 ms, a click at 10300 ms gives 300 < 500 and is dropped.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is stored before the body runs, so a second click during the body is
            // measured from this one.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            // Any Throwable from the body is printed and swallowed, so onClick never throws back
            // into the view.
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
