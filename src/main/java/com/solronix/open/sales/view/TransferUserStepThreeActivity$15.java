package com.solronix.open.sales.view;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TransferUserStepThreeActivity$15 implements View.OnClickListener {
    public final TransferUserStepThreeActivity activity;
    public TransferUserStepThreeActivity$15(TransferUserStepThreeActivity activity) {this.activity = activity;}

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(TransferUserStepThreeActivity$15.clickPointcut, this, this, view);
        aroundOnClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * The dialog is dismissed before the activity finishes, so it is not left attached to a window
     * that is going away.
     */
    public static final void returnToHome(TransferUserStepThreeActivity$15 anonSelf, View view, JoinPoint joinPoint) {anonSelf.activity.mDialogTransferUserSuccess.dismiss();
        // The home screen is started from the activity's stored application context rather than
        // the activity itself.
        anonSelf.activity.startActivity(new Intent(anonSelf.activity.mAppContext, HomeActivity.class));
        anonSelf.activity.finish();
    }

    /**
     * 过滤重复点击，间隔足够时才执行点击
     */
    public static final void aroundOnClick(TransferUserStepThreeActivity$15 anonSelf, View view, JoinPoint joinPoint, FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // For example, with an interval of 800 and a last accepted click at 2000, a second tap at
        // 2500 gives 500 and only logs a warning. This keeps the home screen from being started
        // twice.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                returnToHome(anonSelf, view, proceedingJoinPoint);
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
        Factory factory = new org.aspectj.runtime.reflect.Factory("TransferUserStepThreeActivity.java", TransferUserStepThreeActivity$15.class);
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.TransferUserStepThreeActivity$15", "android.view.View", "view", "", "void"), 542);
    }
}
