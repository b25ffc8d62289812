/*
 * Handles the Clear button in the signature dialog. It erases the strokes in the dialog's
 * SignatureView and leaves the fragment's confirmed preview and upload state unchanged. As with
 * the other dialog listeners, onClick builds a JoinPoint from the static part and routes it
 * through aroundClick, which applies FilterOnClickEvent's shared click interval before
 * clearSignature runs.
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

public class SignatureClearClickListener implements View.OnClickListener {

    public static JoinPoint.StaticPart joinPointStaticPart = null;

    public final OpenUnicomCardStepTwoFragment fragment;

    public SignatureClearClickListener(OpenUnicomCardStepTwoFragment fragment) {
        this.fragment = fragment;
    }

    static {
        initJoinPointStaticPart();
    }
    
    public static void initJoinPointStaticPart() {
        Factory factory = new Factory("OpenUnicomCardStepTwoFragment.java", SignatureClearClickListener.class);
        // Built once when the class loads. It describes the onClick method that this JoinPoint
        // represents.
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.fragment.OpenUnicomCardStepTwoFragment$3", "android.view.View", "v", "", "void"), 478);
    }
    
    public static final void clearSignature(SignatureClearClickListener signatureClearClickListener, View view, JoinPoint joinPoint) {
        // The guard skips the call when the dialog does not exist. Otherwise the SignatureView is
        // looked up inside the dialog, not taken from the fragment's mSignatureView, because that
        // field is set only after a signature is confirmed.
        if (signatureClearClickListener.fragment.mDialogSignature != null) {
            ((SignatureView) ButterKnife.findById(signatureClearClickListener.fragment.mDialogSignature, R.id.signatureView_dialog_signature)).clear();
        }
    }
    
    // 防止重复点击
    public static final void aroundClick(SignatureClearClickListener signatureClearClickListener, View view, JoinPoint joinPoint, FilterOnClickEvent aspect, ProceedingJoinPoint joinPoint1) {
        // Uses elapsedRealtime, which keeps counting through device sleep and ignores wall-clock
        // changes. The interval check compares against the last click recorded by any filtered
        // listener.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                // The action runs only for accepted clicks, and any exception it throws is printed
                // rather than rethrown.
                clearSignature(signatureClearClickListener, view, joinPoint1);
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
