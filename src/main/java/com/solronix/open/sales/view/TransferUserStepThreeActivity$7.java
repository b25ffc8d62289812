package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TransferUserStepThreeActivity$7 implements View.OnClickListener {
    public final TransferUserStepThreeActivity activity;
    public TransferUserStepThreeActivity$7(TransferUserStepThreeActivity activity) {this.activity = activity;}

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(TransferUserStepThreeActivity$7.clickPointcut, this, this, v);
        aroundOnClick(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Dismisses the dialog cached in mDialogDeviceDisconnect. The activity keeps and reuses that
     * same object when the dialog is shown again.
     */
    public static final void dismissDisconnectDialog(TransferUserStepThreeActivity$7 anonSelf, View v, JoinPoint joinPoint) {anonSelf.activity.mDialogDeviceDisconnect.dismiss();}

    /**
     * 过滤重复点击，间隔足够时才执行点击
     */
    public static final void aroundOnClick(TransferUserStepThreeActivity$7 anonSelf, View v, JoinPoint joinPoint, FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // For example, with an interval of 500, a tap 200 after the previous accepted one is only
        // logged.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                dismissDisconnectDialog(anonSelf, v, proceedingJoinPoint);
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

    /**
     * Runs once from the static block, so clickPointcut is set before onClick can read it.
     */
    public static void initClickPointcut() {
        Factory factory = new org.aspectj.runtime.reflect.Factory("TransferUserStepThreeActivity.java", TransferUserStepThreeActivity$7.class);
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.TransferUserStepThreeActivity$7", "android.view.View", "v", "", "void"), 411);
    }
}
