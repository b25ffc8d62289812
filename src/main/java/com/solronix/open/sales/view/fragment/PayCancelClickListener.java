/*
 * Closes OpenCardStepSixFragment's pay dialog when its cancel button is clicked, subject to a
 * click-interval filter. onClick builds a join point from the static onClickStaticPart and hands
 * it to filterClick. filterClick calls performClick only if enough time has passed since the last
 * accepted click.
 */
package com.solronix.open.sales.view.fragment;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PayCancelClickListener implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final OpenCardStepSixFragment fragment;

    public PayCancelClickListener(OpenCardStepSixFragment fragment) {
        this.fragment = fragment;
    }

    public static final void performClick(PayCancelClickListener listener, View view, JoinPoint joinPoint) {
        // Needs mPayDialog to still be set; any Throwable raised here is caught and printed by
        // filterClick.
        listener.fragment.mPayDialog.dismiss();
    }

    // Drops clicks that arrive within the filter interval of the previous one
    public static final void filterClick(PayCancelClickListener listener, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        // The last-click time lives in FilterOnClickEvent statics, so every click that passes
        // through them restarts the window. With a 500 ms interval and a last click at 1000 ms, a
        // click at 1300 ms is dropped and one at 1600 ms runs.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                performClick(listener, view, proceedingJoinPoint);
                return;
            } catch (Throwable th) {
                th.printStackTrace();
                return;
            }
        }
        Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
    }

    static {
        Factory factory = new Factory("OpenCardStepSixFragment.java", PayCancelClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.fragment.OpenCardStepSixFragment$2", "android.view.View", "v", "", "void"), 296);
    }

    @Override
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(onClickStaticPart, (Object) this, (Object) this, view);
        filterClick(this, view, makeJP, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) makeJP);
    }
}
