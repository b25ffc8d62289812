/*
 * Click listener for the cancel button of the pay dialog built by CardActivationStepSixFragment,
 * with repeated taps filtered out. onClick builds an AspectJ join point from the static pointCut
 * and passes it to filterClick. filterClick checks the time since the last click recorded in
 * FilterOnClickEvent and, if the interval has passed, runs handleCancel. handleCancel only
 * dismisses the fragment's pay dialog, which is not cancelable any other way.
 */
package com.solronix.open.sales.view.fragment;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 确认支付对话框的取消按钮，过滤重复点击
 */

public class CardActivationStepSixFragment$2 implements View.OnClickListener {
    /**
     * Filled once by the static initializer calling initPointCut before any click can reach
     * onClick.
     */
    public static JoinPoint.StaticPart pointCut = null;
    public final com.solronix.open.sales.view.fragment.CardActivationStepSixFragment fragment;

    @Override
    public void onClick(View v) {
        JoinPoint pt = Factory.makeJP(pointCut, this, this, v);
        CardActivationStepSixFragment$2.filterClick(this, v, pt, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) pt);
    }

    public CardActivationStepSixFragment$2(CardActivationStepSixFragment inst) {
        this.fragment = inst;
    }

    static {
        initPointCut();
    }

    public static void initPointCut() {
        Factory factory = new Factory("CardActivationStepSixFragment.java", CardActivationStepSixFragment$2.class);
        pointCut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.fragment.CardActivationStepSixFragment$2", "android.view.View", "v", "", "void"), 331);
    }

    public static final void handleCancel(CardActivationStepSixFragment$2 this_, View v, JoinPoint jp) {
        // Only closes the dialog. It keeps the dialog object in the fragment, so showPayDialog can
        // show it again.
        this_.fragment.mPayDialog.dismiss();
        return;
    }

    public static final void filterClick(CardActivationStepSixFragment$2 this_, View v, JoinPoint jp, FilterOnClickEvent singleClick, ProceedingJoinPoint proceedingJoinPoint) {
        // The same time gate as the confirm listener: the click runs only when now minus the
        // shared last-click time is at least the click interval.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The time is recorded before the handler runs, so a second tap during handling is
            // already filtered.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                handleCancel(this_, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            // Filtered clicks only log a warning and have no other effect.
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
