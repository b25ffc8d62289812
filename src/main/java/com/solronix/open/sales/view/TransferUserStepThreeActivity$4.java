package com.solronix.open.sales.view;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;

import com.solronix.open.sales.R;
import com.solronix.open.sales.utils.FilterOnClickEvent;
import com.solronix.open.sales.widget.SignatureView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TransferUserStepThreeActivity$4 implements View.OnClickListener {
    public final TransferUserStepThreeActivity activity;
    public TransferUserStepThreeActivity$4(TransferUserStepThreeActivity activity) {this.activity = activity;}

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(TransferUserStepThreeActivity$4.clickPointcut, this, this, v);
        aroundOnClick(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Does nothing when the activity has not created the signature dialog yet.
     */
    public static final void clearSignature(TransferUserStepThreeActivity$4 anonSelf, View v, JoinPoint joinPoint) {if(anonSelf.activity.mDialogSignature != null) {
        // Finds the signature widget inside the dialog on every click instead of caching it, so it
        // always acts on the dialog's current view.
        SignatureView signatureView = ButterKnife.findById(anonSelf.activity.mDialogSignature, R.id.signatureView_dialog_signature);
        signatureView.clear();
    }
    }

    /**
     * 过滤重复点击，间隔足够时才执行点击
     */
    public static final void aroundOnClick(TransferUserStepThreeActivity$4 anonSelf, View v, JoinPoint joinPoint, FilterOnClickEvent event, ProceedingJoinPoint proceedingJoinPoint) {
        // A fast double tap on clear runs the wipe only once; the second tap is only logged.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                // If the lookup or clear throws, the Throwable is printed and the click ends
                // quietly.
                clearSignature(anonSelf, v, proceedingJoinPoint);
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
        Factory factory = new org.aspectj.runtime.reflect.Factory("TransferUserStepThreeActivity.java", TransferUserStepThreeActivity$4.class);
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.TransferUserStepThreeActivity$4", "android.view.View", "v", "", "void"), 357);
    }
}
