/*
 * Clears the handwritten signature pad in the signature dialog when that dialog's clear button is
 * clicked, after the same click throttle the other dialog listeners use. onClick wraps the click
 * in an AspectJ join point and calls filterDuplicateClick, which reads and updates the last
 * accepted click time through static FilterOnClickEvent calls, so an accepted click here also
 * holds back clicks on the other listeners that use them.
 */
package com.solronix.open.sales.view.fragment;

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

/**
 * 清除手写签名
 */
@SuppressWarnings("ConstantConditions")
public class OpenCardStepTwoFragment$2 implements View.OnClickListener {
    public final OpenCardStepTwoFragment fragment;

    public OpenCardStepTwoFragment$2(OpenCardStepTwoFragment outer) {
        fragment = outer;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(pointcut,this, this, v);
        FilterOnClickEvent filterOnClickEvent =   FilterOnClickEvent.aspectOf();
        filterDuplicateClick(this, v, joinPoint,filterOnClickEvent , (ProceedingJoinPoint)
                joinPoint);
    }

    public static final void filterDuplicateClick(OpenCardStepTwoFragment$2 anonymous, View v, JoinPoint joinPoint,
                                             FilterOnClickEvent filterOnClickEvent,
                                             ProceedingJoinPoint aspectLinerJoinPoint) {
        long lastClickTime = FilterOnClickEvent.getLastClickTime();
        long clickInterval =FilterOnClickEvent.getClickInterval();
        if (SystemClock.elapsedRealtime() - lastClickTime >= clickInterval) {
            // The time is stored before the action runs, so a second click still counts as a
            // repeat even if the action throws.
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                clearSignatureView(anonymous, v, aspectLinerJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    /**
     * The pad is looked up by id inside the dialog on each click rather than through
     * mSignatureView, which only the apply listener assigns; with no dialog nothing happens.
     */
    public static final void clearSignatureView(OpenCardStepTwoFragment$2 anonymous, View v, JoinPoint joinPoint) {
        if (anonymous.fragment.mDialogSignature != null) {
            ((SignatureView) ButterKnife.findById(anonymous.fragment.mDialogSignature, R.id.signatureView_dialog_signature)).clear();
        }
    }
    public static JoinPoint.StaticPart pointcut = null;
    static {
        initPointcut();
    }
    public static void initPointcut() {
        Factory factory = new Factory("OpenCardStepTwoFragment.java",  OpenCardStepTwoFragment$2.class);
        pointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("1","onClick","com.solronix.open.sales.view.fragment.OpenCardStepTwoFragment$2","android.view.View","v","",
                        "void"), 430);
    }
}
