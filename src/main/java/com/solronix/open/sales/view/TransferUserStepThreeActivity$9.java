package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TransferUserStepThreeActivity$9 implements View.OnClickListener {
    public final TransferUserStepThreeActivity activity;
    public TransferUserStepThreeActivity$9(TransferUserStepThreeActivity activity) {this.activity = activity;}

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(TransferUserStepThreeActivity$9.clickPointcut, this, this, v);
        aroundOnClick(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Acts on the activity's cached dialog, the same object the activity reuses each time the
     * device is found disconnected.
     */
    public static final void dismissDisconnectDialog(TransferUserStepThreeActivity$9 anonSelf, View v, JoinPoint joinPoint) {anonSelf.activity.mDialogDeviceDisconnect.dismiss();}

    /**
     * 过滤重复点击，间隔足够时才执行点击
     */
    public static final void aroundOnClick(TransferUserStepThreeActivity$9 anonSelf, View v, JoinPoint joinPoint, FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // Taps closer together than the interval skip the dismiss and are logged.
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
     * Called once from the static block; the static part it stores is reused for every click on
     * any instance.
     */
    public static void initClickPointcut() {
        Factory factory = new org.aspectj.runtime.reflect.Factory("TransferUserStepThreeActivity.java", TransferUserStepThreeActivity$9.class);
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.TransferUserStepThreeActivity$9", "android.view.View", "v", "", "void"), 426);
    }
}
