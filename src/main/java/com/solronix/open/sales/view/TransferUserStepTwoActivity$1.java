/*
 * Closes the activity from the title bar's left button, with rapid repeat taps filtered out.
 * onClick wraps each tap in an AspectJ join point built from clickStaticPart and passes it to
 * onClickFiltered, which either drops the tap or calls finishActivity on the held activity. The
 * static part is created once, when the class loads.
 */
package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TransferUserStepTwoActivity$1 implements View.OnClickListener {
    public final TransferUserStepTwoActivity activity;

    public TransferUserStepTwoActivity$1(TransferUserStepTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
        onClickFiltered(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void finishActivity(TransferUserStepTwoActivity$1 act, View view, JoinPoint joinPoint) {
        act.activity.finish();
    }

    static {
        // Runs at class load, so clickStaticPart exists before any onClick builds a join point
        // from it.
        initClickPointcut();
    }

    // Drops a click that comes within the filter interval of the previous one
    public static final void onClickFiltered(TransferUserStepTwoActivity$1 clickListener,
                                             View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        long nowTime = SystemClock.elapsedRealtime();
        // Elapsed realtime counts from boot and ignores wall-clock changes; with a 500 ms interval
        // and the last accepted tap at 10,000 ms, a tap at 10,300 ms is dropped.
        if (nowTime - FilterOnClickEvent.getLastClickTime() < FilterOnClickEvent.getClickInterval()) {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        } else {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                finishActivity(clickListener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any Throwable from finishing is printed and swallowed, so it never leaves
                // onClick.
                e.printStackTrace();
            }
        }
    }

    public static JoinPoint.StaticPart clickStaticPart;

    public static void initClickPointcut() {
        Factory factory = new Factory("TransferUserStepTwoActivity.java", TransferUserStepTwoActivity$1.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.TransferUserStepTwoActivity$1", "android.view.View", "view", "", "void"), 152);
    }
}
