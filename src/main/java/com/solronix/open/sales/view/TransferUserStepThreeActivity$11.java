package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TransferUserStepThreeActivity$11 implements View.OnClickListener {
    public final TransferUserStepThreeActivity activity;
    public TransferUserStepThreeActivity$11(TransferUserStepThreeActivity activity) {this.activity = activity;}

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(TransferUserStepThreeActivity$11.clickPointcut, this, this, view);
        aroundOnClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Dismisses the dialog the activity cached in mDialogReadCardFail. The same dialog object is
     * reused on later failures.
     */
    public static final void dismissReadCardFailDialog(TransferUserStepThreeActivity$11 anonSelf, View view, JoinPoint joinPoint) {anonSelf.activity.mDialogReadCardFail.dismiss();}

    /**
     * 过滤重复点击，间隔足够时才执行点击
     */
    public static final void aroundOnClick(TransferUserStepThreeActivity$11 anonSelf, View view, JoinPoint joinPoint, FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            // The accepted time is recorded first, so a double tap closes the dialog once and the
            // second tap is only logged.
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                dismissReadCardFailDialog(anonSelf, view, proceedingJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static JoinPoint.StaticPart clickPointcut = null;
    static {
        initClickPointcut();
    }

    public static void initClickPointcut() {
        Factory factory = new org.aspectj.runtime.reflect.Factory("TransferUserStepThreeActivity.java", TransferUserStepThreeActivity$11.class);
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.TransferUserStepThreeActivity$11", "android.view.View", "view", "", "void"), 447);
    }
}
