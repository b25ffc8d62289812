package com.solronix.open.sales.view.fragment;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Confirm button of the pay dialog. Every click goes through the FilterOnClickEvent interval check
 * before payByBalance runs.
 */
public class PayConfirmClickListener implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final OpenCardStepSixFragment fragment;

    public PayConfirmClickListener(OpenCardStepSixFragment fragment) {
        this.fragment = fragment;
    }

    public static final void performClick(PayConfirmClickListener listener, View view, JoinPoint joinPoint) {
        listener.fragment.mPresenter.payByBalance();
        // The dialog is dismissed only after payByBalance returns. If payByBalance throws,
        // filterClick swallows the error and the dialog stays open.
        listener.fragment.mPayDialog.dismiss();
    }

    // Drops clicks that arrive within the filter interval of the previous one
    public static final void filterClick(PayConfirmClickListener listener, View view, JoinPoint joinPoint, FilterOnClickEvent filterOnClickEvent, ProceedingJoinPoint proceedingJoinPoint) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is stored before the action runs and is shared with PayCancelClickListener,
            // so a recent cancel click also blocks a confirm.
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
        Factory factory = new Factory("OpenCardStepSixFragment.java", PayConfirmClickListener.class);
        // Built once per class and reused for the join point of every click.
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.fragment.OpenCardStepSixFragment$1", "android.view.View", "v", "", "void"), 289);
    }

    @Override
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(onClickStaticPart, (Object) this, (Object) this, view);
        filterClick(this, view, makeJP, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) makeJP);
    }
}
