/*
 * Handles the signature dialog's cancel button: after the shared click throttle, it dismisses the
 * signature dialog and, when no signature image is visible on the fragment, unchecks the agreement
 * box. Unchecking fires the fragment's onChecked handler, which re-evaluates whether the next-step
 * button may be enabled.
 */
package com.solronix.open.sales.view.fragment;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class OpenCardStepTwoFragment$3 implements View.OnClickListener {
    public final OpenCardStepTwoFragment fragment;

    public OpenCardStepTwoFragment$3(OpenCardStepTwoFragment outer) {
        fragment = outer;
    }

    @Override
    public void onClick(View v) {
        // The join point records this listener as both this and target, with the clicked view as
        // argument, matching the signature built in initPointcut.
        JoinPoint joinPoint = Factory.makeJP(pointcut,this, this, v);
        FilterOnClickEvent filterOnClickEvent =   FilterOnClickEvent.aspectOf();
        filterDuplicateClick(this, v, joinPoint,filterOnClickEvent , (ProceedingJoinPoint) joinPoint);
    }

    public static final void filterDuplicateClick(OpenCardStepTwoFragment$3 anonymous, View v, JoinPoint joinPoint,
                                             FilterOnClickEvent filterOnClickEvent,
                                             ProceedingJoinPoint aspectLinerJoinPoint) {
        long lastClickTime = FilterOnClickEvent.getLastClickTime();
        long clickInterval =FilterOnClickEvent.getClickInterval();
        // A click counts only when at least the configured interval has passed since the last
        // accepted one, measured on the elapsedRealtime clock.
        if (SystemClock.elapsedRealtime() - lastClickTime >= clickInterval) {
            FilterOnClickEvent.setLastClickTime(SystemClock.elapsedRealtime());
            try {
                dismissSignatureAndUncheck(anonymous, v, aspectLinerJoinPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void dismissSignatureAndUncheck(OpenCardStepTwoFragment$3 anonymous, View v, JoinPoint joinPoint) {
        anonymous.fragment.mDialogSignature.dismiss();
        // mPiv is made visible by applySignature; if no signature was applied, the agreement
        // cannot stay checked, which also keeps checkCanBeUploaded from enabling the next step.
        if (anonymous.fragment.mPiv.getVisibility() != View.VISIBLE) {
            anonymous.fragment.mCheckBox.setChecked(false);
        }
    }

    public static JoinPoint.StaticPart pointcut = null;
    static {
        initPointcut();
    }
    public static void initPointcut() {
        Factory factory = new Factory("OpenCardStepTwoFragment.java",  OpenCardStepTwoFragment$3.class);
        pointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("1","onClick","com.solronix.open.sales.view.fragment.OpenCardStepTwoFragment$3","android.view.View","v","",
                        "void"), 439);
    }
}
