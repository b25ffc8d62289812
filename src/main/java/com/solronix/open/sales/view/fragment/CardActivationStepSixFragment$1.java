/*
 * Click listener for the confirm button of the pay dialog built by CardActivationStepSixFragment,
 * with repeated taps filtered out. onClick builds an AspectJ join point from the static pointCut
 * and hands it to filterClick. filterClick runs handleConfirm only if enough time has passed since
 * the last click recorded in FilterOnClickEvent. handleConfirm asks the presenter to show the
 * agreement and then closes the dialog.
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
 * 确认支付对话框的确定按钮，过滤重复点击
 */

public class CardActivationStepSixFragment$1 implements View.OnClickListener {
    /**
     * Set once by the static initializer through initPointCut; onClick passes it to Factory.makeJP
     * on every click.
     */
    public static JoinPoint.StaticPart pointCut = null;
    /**
     * The owning fragment, whose presenter and pay dialog handleConfirm uses.
     */
    public final com.solronix.open.sales.view.fragment.CardActivationStepSixFragment fragment;

    @Override
    public void onClick(View v) {
        JoinPoint pt = Factory.makeJP(pointCut, this, this, v);
        CardActivationStepSixFragment$1.filterClick(this, v, pt, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) pt);
    }

    public CardActivationStepSixFragment$1(CardActivationStepSixFragment inst) {
        this.fragment = inst;
    }

    static {
        initPointCut();
    }

    public static void initPointCut() {
        Factory factory = new Factory("CardActivationStepSixFragment.java", CardActivationStepSixFragment$1.class);
        pointCut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.fragment.CardActivationStepSixFragment$1", "android.view.View", "v", "", "void"), 324);
    }

    public static final void handleConfirm(CardActivationStepSixFragment$1 this_, View v, JoinPoint jp) {
        // The agreement is requested before the dialog is dismissed, so it is asked for while the
        // dialog is still showing.
        this_.fragment.mPresenter.showAgreement();
        this_.fragment.mPayDialog.dismiss();
        return;
    }

    public static final void filterClick(CardActivationStepSixFragment$1 this_, View v, JoinPoint jp, FilterOnClickEvent singleClick, ProceedingJoinPoint proceedingJoinPoint) {
        // Example: with an interval of 500 ms, a last click at 1000 and now 1300, the gap is 300,
        // so the click is dropped; at 1500 it passes.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The timestamp is read and written through FilterOnClickEvent rather than this
            // listener, so the cancel listener shares it and one filters the other.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                handleConfirm(this_, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Any failure in the handler is printed and swallowed, so it never leaves onClick.
                throwable.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }
}
