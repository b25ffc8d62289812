/*
 * Handles the Cancel button in the signature dialog. It follows the same path as the other dialog
 * listeners: onClick builds a JoinPoint, and aroundClick applies the shared click interval from
 * FilterOnClickEvent before dismissSignature runs. Cancelling closes the dialog and unchecks the
 * agreement box when no confirmed signature preview is showing.
 */
package com.solronix.open.sales.view.fragment;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SignatureCancelClickListener implements View.OnClickListener {

    public static JoinPoint.StaticPart joinPointStaticPart = null;
    
    public final OpenUnicomCardStepTwoFragment fragment;

    public SignatureCancelClickListener(OpenUnicomCardStepTwoFragment fragment) {
        this.fragment = fragment;
    }
    
    static {
        initJoinPointStaticPart();
    }
    
    public static void initJoinPointStaticPart() {
        Factory factory = new Factory("OpenUnicomCardStepTwoFragment.java", SignatureCancelClickListener.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.fragment.OpenUnicomCardStepTwoFragment$4", "android.view.View", "v", "", "void"), 487);
    }

    public static final void dismissSignature(SignatureCancelClickListener signatureCancelClickListener, View view, JoinPoint joinPoint) {
        signatureCancelClickListener.fragment.mDialogSignature.dismiss();
        // The preview is visible only after a signature has been confirmed. Without one, the
        // agreement cannot stay checked. Unchecking fires onChecked(false) on the fragment, which
        // dismisses the dialog again and re-runs checkCanBeUploaded, so the next-step button stays
        // disabled.
        if (signatureCancelClickListener.fragment.mPiv.getVisibility() != View.VISIBLE) {
            signatureCancelClickListener.fragment.mCheckBox.setChecked(false);
        }
    }
    
    // 防止重复点击
    public static final void aroundClick(SignatureCancelClickListener signatureCancelClickListener, View view, JoinPoint joinPoint, FilterOnClickEvent aspect, ProceedingJoinPoint joinPoint1) {
        // Shares the last-click time with every other FilterOnClickEvent-filtered listener. A
        // click within the interval of any of them is only logged.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                // Any exception from the action is printed and swallowed, so a failed dismiss
                // never propagates out of onClick.
                dismissSignature(signatureCancelClickListener, view, joinPoint1);
            } catch(Throwable throwable) {
                throwable.printStackTrace();
            }
        } else Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
    }
    
    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        aroundClick(this, view, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
    
}
