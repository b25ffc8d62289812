/*
 * Handles clicks on the read-card-failure dialog's button by dismissing that dialog, after a
 * time-based filter drops repeated clicks. onClick builds an AspectJ join point from the static
 * pointcut and hands it, with this listener, to filterDuplicateClick, which runs the dismissal
 * only when enough time has passed since the last accepted click.
 */
package com.solronix.open.sales.view.fragment;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class OpenCardStepTwoFragment$1 implements View.OnClickListener {
    /**
     * Fragment whose read-fail dialog this listener dismisses; fixed at construction.
     */
    public final OpenCardStepTwoFragment fragment;

    public OpenCardStepTwoFragment$1(OpenCardStepTwoFragment outer) {
        fragment = outer;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(pointcut,this, this, v);
        FilterOnClickEvent filterOnClickEvent =   FilterOnClickEvent.aspectOf();
        filterDuplicateClick(this, v, joinPoint,filterOnClickEvent , (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Must stay above the static block: static initializers run in textual order, so putting this
     * null assignment after it would wipe the value initPointcut sets.
     */
    public static JoinPoint.StaticPart pointcut = null;
    static {
        initPointcut();
    }
    public static void initPointcut() {
        Factory factory = new Factory("OpenCardStepTwoFragment.java",  OpenCardStepTwoFragment$1.class);
        pointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("1","onClick","com.solronix.open.sales.view.fragment.OpenCardStepTwoFragment$1","android.view.View","view","",
                        "void"), 259);
    }

    public static final void filterDuplicateClick(OpenCardStepTwoFragment$1 anonymous, View v, JoinPoint joinPoint,
                                                   FilterOnClickEvent filterOnClickEvent,
                                                   ProceedingJoinPoint aspectLinerJoinPoint) {
        long lastClickTime = FilterOnClickEvent.getLastClickTime();
        long clickInterval =FilterOnClickEvent.getClickInterval();
        // Times come from elapsedRealtime, which counts from boot and ignores wall-clock changes.
        // E.g. with a stored time of 10000 and an interval of 500, a click at 10300 is dropped and
        // one at 10600 runs and is stored.
        if (SystemClock.elapsedRealtime() - lastClickTime >= clickInterval) {
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                dismissReadCardFailDialog(anonymous, v, aspectLinerJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void dismissReadCardFailDialog(OpenCardStepTwoFragment$1 anonymous, View v, JoinPoint joinPoint) {
        anonymous.fragment.mDialogReadCardFail.dismiss();
    }
}
