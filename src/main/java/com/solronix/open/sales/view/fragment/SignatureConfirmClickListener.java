/*
 * Handles the Confirm button in the signature dialog. If the SignatureView has been drawn on, it
 * copies the bitmap to the fragment's preview, starts its upload as image type 3 and closes the
 * dialog. Otherwise it shows a toast and leaves the dialog open. The upload result later arrives
 * at the fragment's handler, which sets the preview progress to 4 or -1. Clicks pass through
 * aroundClick's shared interval check first.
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

public class SignatureConfirmClickListener implements View.OnClickListener {

    public static JoinPoint.StaticPart joinPointStaticPart = null;

    public final OpenUnicomCardStepTwoFragment fragment;

    public SignatureConfirmClickListener(OpenUnicomCardStepTwoFragment fragment) {
        this.fragment = fragment;
    }
    
    static {
        initJoinPointStaticPart();
    }
    
    public static void initJoinPointStaticPart() {
        Factory factory = new Factory("OpenUnicomCardStepTwoFragment.java", SignatureConfirmClickListener.class);
        // Created once in the static initializer and reused by every onClick to build that click's
        // JoinPoint.
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.solronix.open.sales.view.fragment.OpenUnicomCardStepTwoFragment$5", "android.view.View", "v", "", "void"), 495);
    }
    
    public static final void confirmSignature(SignatureConfirmClickListener signatureConfirmClickListener, View view, JoinPoint joinPoint) {
        if (signatureConfirmClickListener.fragment.mDialogSignature != null) {
            // Storing the view on the fragment lets clearUi erase it when the identity card is
            // read again.
            signatureConfirmClickListener.fragment.mSignatureView = (SignatureView) ButterKnife.findById(signatureConfirmClickListener.fragment.mDialogSignature, R.id.signatureView_dialog_signature);
            // getTouched decides whether anything was drawn. An untouched pad is never uploaded,
            // so the preview and its progress stay unchanged.
            if (signatureConfirmClickListener.fragment.mSignatureView.getTouched()) {
                signatureConfirmClickListener.fragment.mPiv.setVisibility(View.VISIBLE);
                // Progress 0, together with the disabled button, keeps the step incomplete until
                // the upload succeeds. Success sets the progress to 4 through onPhotoUploaded(3),
                // and only then can checkCanBeUploaded enable the button again.
                signatureConfirmClickListener.fragment.mPiv.setProgress(0);
                signatureConfirmClickListener.fragment.mButtonNextStep.setEnabled(false);
                signatureConfirmClickListener.fragment.mPiv.setImageBitmap(signatureConfirmClickListener.fragment.mSignatureView.getBitmap());
                signatureConfirmClickListener.fragment.mTextViewSignNotice.setVisibility(View.VISIBLE);
                // Type 3 marks this upload as the signature, so the fragment updates mPiv rather
                // than a photo view when the result message arrives.
                signatureConfirmClickListener.fragment.mPresenter.uploadPhoto(3, signatureConfirmClickListener.fragment.mSignatureView.getBitmap());
                signatureConfirmClickListener.fragment.mDialogSignature.dismiss();
            } else {
                signatureConfirmClickListener.fragment.showToast(R.string.you_have_not_written_your_signature_yet);
            }
        }
    }
    
    // 防止重复点击
    public static final void aroundClick(SignatureConfirmClickListener signatureConfirmClickListener, View view, JoinPoint joinPoint, FilterOnClickEvent aspect, ProceedingJoinPoint joinPoint1) {
        // A click that comes within the shared interval after any filtered click is logged and
        // dropped, so one tap cannot start two uploads.
        if (SystemClock.elapsedRealtime() - FilterOnClickEvent.getLastClickTime() >= FilterOnClickEvent.getClickInterval()) {
            FilterOnClickEvent.setLastClickTime(Long.valueOf(SystemClock.elapsedRealtime()));
            try {
                // Exceptions from confirming the signature are printed and swallowed, and the
                // dialog stays in whatever state it reached.
                confirmSignature(signatureConfirmClickListener, view, joinPoint1);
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
