/*
 * Click listener for the signature dialog that closes it and, unless the presenter reports
 * isBackPhotoUploaded, unchecks the agreement box. Each click first passes the same static
 * FilterOnClickEvent time check used by the clear and save buttons, and only then does
 * dismissSignatureAndUncheck run. Any Throwable from that call is printed and swallowed.
 */
package com.solronix.open.sales.view.fragment;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.solronix.open.sales.utils.FilterOnClickEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SignUpUploadDataStepTwoPersonalFragment$7 implements View.OnClickListener {


    /**
     * Built once when the class loads and reused for every click.
     */
    public static final JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("SignUpUploadDataStepTwoPersonalFragment.java", SignUpUploadDataStepTwoPersonalFragment$7.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.fragment.SignUpUploadDataStepTwoPersonalFragment$7", "android.view.View", "v", "", "void"), 414);
    }

    public final SignUpUploadDataStepTwoPersonalFragment fragment;


    public SignUpUploadDataStepTwoPersonalFragment$7(SignUpUploadDataStepTwoPersonalFragment o) {
        fragment = o;
    }

    @Override
    public void onClick(final View v) {
        final JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        debounceClick(this, v, joinPoint, FilterOnClickEvent.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Drops clicks that follow the previous one faster than the allowed interval
    public static final void debounceClick(SignUpUploadDataStepTwoPersonalFragment$7 own, View v, JoinPoint joinPoint,
            FilterOnClickEvent event, ProceedingJoinPoint pjp) {
        // The last-click time is shared with the clear and save listeners, so tapping this button
        // right after save inside the interval is dropped.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                dismissSignatureAndUncheck(own, v, pjp);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.w("FilterOnClickEvent", "Duplicate clicks have been filtered");
        }
    }

    public static final void dismissSignatureAndUncheck(SignUpUploadDataStepTwoPersonalFragment$7 own, final View v,JoinPoint joinPoint) {
        // Also works when the dialog is already hidden, because dismissSignatureDialog checks
        // isShowing first.
        own.fragment.dismissSignatureDialog();
        // isBackPhotoUploaded tracks the signature upload, so once a signature is uploaded the box
        // stays checked after cancelling.
        if (!own.fragment.mPresenter.isBackPhotoUploaded()) {
            // Unchecking fires the fragment's onCheckedChanged with false, which does nothing, so
            // the dialog is not reopened. The unchecked box keeps validate from enabling submit
            // the next time validate runs.
            own.fragment.mCheckBoxAgreeAgreement.setChecked(false);
        }
    }

}
