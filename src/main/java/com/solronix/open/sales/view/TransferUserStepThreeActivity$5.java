package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TransferUserStepThreeActivity$5 implements View.OnClickListener {
    public final TransferUserStepThreeActivity activity;
    public TransferUserStepThreeActivity$5(TransferUserStepThreeActivity activity) {this.activity = activity;}

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(TransferUserStepThreeActivity$5.clickPointcut, this, this, v);
        aroundOnClick(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * The dialog is dismissed first, then the checkbox state is reconciled.
     */
    public static final void cancelSignature(TransferUserStepThreeActivity$5 anonSelf, View v, JoinPoint joinPoint) {anonSelf.activity.mDialogSignature.dismiss();
        // The image stays hidden until a signature has been captured, so cancelling before signing
        // undoes the agreement. setChecked(false) fires the activity's checked-change handler,
        // which reruns checkCanSubmit and can disable the submit button.
        if(anonSelf.activity.mImageViewSignature.getVisibility() != View.VISIBLE) {
            anonSelf.activity.mCheckBox.setChecked(false);
        }
    }

    /**
     * 过滤重复点击，间隔足够时才执行点击
     */
    public static final void aroundOnClick(TransferUserStepThreeActivity$5 anonSelf, View v, JoinPoint joinPoint, FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // Clicks inside the filter interval are dropped, so a double tap does not dismiss twice.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                cancelSignature(anonSelf, v, proceedingJoinPoint);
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
        Factory factory = new org.aspectj.runtime.reflect.Factory("TransferUserStepThreeActivity.java", TransferUserStepThreeActivity$5.class);
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.TransferUserStepThreeActivity$5", "android.view.View", "v", "", "void"), 366);
    }
}
